// Stand-in for AndroidX ProfileInstaller's initializer.
package androidx.profileinstaller

import android.content.Context
import java.io.File

class ProfileInstallerInitializer {
    companion object {
        // The deferred install: records for which app update the profile was written.
        @JvmStatic fun a(initializer: ProfileInstallerInitializer?, context: Context?) {
            if (initializer == null || context == null) return
            val time = context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
            File(context.filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat").writeText("$time")
        }
    }
}
