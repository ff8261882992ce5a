/*
 * Holds the quick add-to-cart bottom sheet fragment for callbacks.
 */
package cart

import com.matkit.base.fragment.QuickAddToCartBottomSheetFragment

class QuickAddCallback(val fragment: QuickAddToCartBottomSheetFragment)
