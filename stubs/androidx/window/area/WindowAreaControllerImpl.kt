// Stand-in for Jetpack WindowManager's window-area controller.
package androidx.window.area

interface WindowAreaSessionCallback {
    fun onSessionEnded(t: Throwable?)
}

interface WindowAreaPresentationSessionCallback {
    fun onSessionEnded(t: Throwable?)
}

class WindowAreaControllerImpl {
    class RearDisplaySessionConsumer(val appCallback: WindowAreaSessionCallback) {
        companion object {
            // The rear-display session ended normally.
            @JvmStatic fun b(consumer: RearDisplaySessionConsumer) = consumer.appCallback.onSessionEnded(null)
        }
    }

    /**
     * Both always fail the session here; WindowManager fails it only when the area is unavailable.
     */
    companion object {
        @JvmStatic fun a(callback: WindowAreaSessionCallback) = callback.onSessionEnded(IllegalStateException("window area unavailable"))
        @JvmStatic fun b(callback: WindowAreaPresentationSessionCallback) = callback.onSessionEnded(IllegalStateException("window area unavailable"))
    }
}
