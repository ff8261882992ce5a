package app.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.FacebookException
import com.facebook.internal.FacebookDialogFragment

// Kind 0 hands the result to the fragment; any other kind finishes the host activity
// with the result extras.
class DialogResultCallback(
    val fragment: FacebookDialogFragment,
    val kind: Int,
) : DialogResultListener {
    /**
     * Kind 0 passes both bundle and error on. The other kinds read only the bundle.
     */
    override fun onDialogResult(bundle: Bundle?, error: FacebookException?) {
        when (kind) {
            0 -> {
                fragment.onCompleteWebDialog(bundle, error)
            }

            else -> {
                val host = fragment.activity
                // A fragment that is not attached has no activity, so the result is dropped.
                if (host != null) {
                    val intent = Intent()
                    // A null bundle becomes an empty one, so the host still gets an intent, just
                    // with no extras.
                    intent.putExtras(bundle ?: Bundle())
                    host.setResult(Activity.RESULT_OK, intent)
                    host.finish()
                }
            }
        }
    }
}
