// Stand-in for Jetpack WindowManager's no-extensions window backend.
package androidx.window.layout.adapter.extensions

import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo

object ExtensionWindowBackendApi0 {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun a(callback: Consumer<*>) = (callback as Consumer<WindowLayoutInfo>).accept(WindowLayoutInfo(emptyList()))
}
