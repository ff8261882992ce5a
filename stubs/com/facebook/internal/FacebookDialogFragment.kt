// Stand-in for the Facebook SDK's fragment hosting a web dialog.
package com.facebook.internal

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import com.facebook.FacebookException

open class FacebookDialogFragment : DialogFragment() {
    // Dialog completed: the host finishes with OK and the values, or CANCELED on an error.
    fun onCompleteWebDialog(bundle: Bundle?, error: FacebookException?) {
        val host = activity ?: return
        host.setResult(if (error == null) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent().putExtras(bundle ?: Bundle()))
        host.finish()
    }
}
