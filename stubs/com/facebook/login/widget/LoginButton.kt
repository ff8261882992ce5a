// Stand-in for the Facebook login button: knows its Activity and shows its tooltip.
package com.facebook.login.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

class LoginButton(context: Context) : Button(context) {
    val activity: Activity get() {
        var c = context
        while (c !is Activity) c = (c as ContextWrapper).baseContext
        return c
    }
    var tooltip: PopupWindow? = null

    // As on a device, a popup needs the anchor's window: a detached button fails with BadTokenException.
    fun displayToolTip(text: String?) {
        if (windowToken == null) throw android.view.WindowManager.BadTokenException("Unable to add window -- token null is not valid")
        tooltip?.dismiss()
        val label = TextView(context)
        label.text = text
        tooltip = PopupWindow(label, -2, -2).apply { showAsDropDown(this@LoginButton) }
    }
}
