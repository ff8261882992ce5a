// Stand-in for Shopify Checkout Sheet Kit's dialog: cancelling it tells the event processor.
package com.shopify.checkoutsheetkit

import android.content.DialogInterface

class CheckoutDialog(private val onCheckoutCanceled: () -> Unit) {
    companion object { @JvmStatic fun e(checkoutDialog: CheckoutDialog, dialog: DialogInterface) = checkoutDialog.onCheckoutCanceled() }
}
