/*
 * A click listener that dismisses through the held builder when kind is 1; clicks with any other
 * kind are ignored.
 */
package dialog

import android.view.View
import com.matkit.base.util.MatkitAlertDialogBuilder

class DialogDismissAction(val builder: MatkitAlertDialogBuilder, val kind: Int) : View.OnClickListener {
    // Only variant 1 (dismiss) is used.
    override fun onClick(v: View?) { if (kind == 1) builder.dismiss() }
}
