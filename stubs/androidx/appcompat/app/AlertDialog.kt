// Stand-in for AppCompat's AlertDialog.
package androidx.appcompat.app

import android.content.Context

open class AlertDialog(context: Context) : android.app.Dialog(context)
