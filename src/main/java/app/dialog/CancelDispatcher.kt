package app.dialog

import android.content.DialogInterface
import app.scan.ActivityHolder
import com.onesignal.core.internal.permissions.AlertDialogPrepromptForAndroidSettings
import com.shopify.checkoutsheetkit.CheckoutDialog

// kind: 0 = cancel the owning dialog, 1 = finish the held activity,
//       2 = CheckoutDialog cancel handling, any other = preprompt callback cancel handling.
class CancelDispatcher(
    val owner: Any,
    val kind: Int,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        // The owner is cast only when the dialog is cancelled. An owner that does not match its
        // kind throws ClassCastException then, not at construction.
        when (kind) {
            0 -> (owner as CancelableDialog).cancel()
            1 -> (owner as ActivityHolder).activity.finish()
            2 -> CheckoutDialog.e(owner as CheckoutDialog, dialog)
            else -> AlertDialogPrepromptForAndroidSettings.a(owner as AlertDialogPrepromptForAndroidSettings.Callback, dialog)
        }
    }
}
