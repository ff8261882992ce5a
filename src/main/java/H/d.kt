package H

import android.content.Context
import java.io.File

class d(@JvmField val a: File, @JvmField val b: Int) {
    init { a.mkdirs() }

    companion object {
        @JvmField
        var g_2: d? = null
    }
}

class e @JvmOverloads constructor(val a: Context, val b: String? = "image_manager_disk_cache")
