// Stand-in for Jetpack WindowManager's sidecar window backend.
package androidx.window.layout.adapter.sidecar

import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo

class SidecarWindowBackend {
    class WindowLayoutChangeCallbackWrapper(val callback: Consumer<WindowLayoutInfo>) {
        companion object {
            @JvmStatic fun a(wrapper: WindowLayoutChangeCallbackWrapper?, info: WindowLayoutInfo?) {
                if (wrapper != null && info != null) wrapper.callback.accept(info)
            }
        }
    }
}
