// Stand-in for Jetpack WindowManager's embedding backend.
package androidx.window.embedding

import androidx.core.util.Consumer

class SplitInfo

class ExtensionEmbeddingBackend {
    class SplitListenerWrapper(val callback: Consumer<List<SplitInfo?>>) {
        companion object {
            @JvmStatic fun a(wrapper: SplitListenerWrapper?, splitInfoList: List<SplitInfo?>?) {
                if (wrapper != null && splitInfoList != null) wrapper.callback.accept(splitInfoList)
            }
        }
    }
}
