/*
 * Callback holders, each keeping a reference to the fragment it belongs to.
 */
package callbacks

import android.app.Fragment
import com.matkit.base.fragment.CommonShippingFragment

class ErrorMessageCallback(val fragment: Fragment)

class DialogMessageCallback(val fragment: Fragment)

class ShippingSelectionCallback(val fragment: CommonShippingFragment)
