// Stand-in for OneSignal's "open settings" permission pre-prompt.
package com.onesignal.core.internal.permissions

import android.content.DialogInterface

object AlertDialogPrepromptForAndroidSettings {
    interface Callback { fun onAccept(); fun onDecline() }
    // Cancelling the prompt declines it.
    @JvmStatic fun a(callback: Callback, dialog: DialogInterface) = callback.onDecline()
}
