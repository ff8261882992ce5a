// Stand-in for Material's TabLayout and TabLayoutMediator: a scrolling strip (child 0) of tab views with text.
package com.google.android.material.tabs

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.tabs.TabTitleStrategy

class TabLayout(context: Context) : HorizontalScrollView(context) {
    companion object { const val MODE_SCROLLABLE = 0; const val MODE_FIXED = 1 }

    val strip = LinearLayout(context).also { addView(it) }
    private val indicator = Paint()
    private var colors: ColorStateList? = null
    var tabMode = MODE_FIXED; private set

    fun setTabTextColors(normalColor: Int, selectedColor: Int) {
        colors = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(selectedColor, normalColor))
        tabs().forEach { (it.getChildAt(0) as TextView).setTextColor(colors) }
    }
    fun setSelectedTabIndicatorColor(color: Int) { indicator.color = color; invalidate() }
    fun setTabMode(mode: Int) { tabMode = mode; isFillViewport = mode == MODE_FIXED; tabs().forEach { it.layoutParams = params() } }
    private fun params() = if (tabMode == MODE_FIXED) LinearLayout.LayoutParams(0, -1, 1f) else LinearLayout.LayoutParams(-2, -1)
    private fun tabs() = (0 until strip.childCount).map { strip.getChildAt(it) as ViewGroup }

    // Adds a tab view holding one TextView, returned to be titled; the first tab is the selected one.
    fun addTab(): TextView {
        val label = TextView(context).apply { colors?.let { setTextColor(it) }; isSelected = strip.childCount == 0 }
        strip.addView(LinearLayout(context).apply { addView(label) }, params())
        return label
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        tabs().firstOrNull { it.getChildAt(0).isSelected }?.let { canvas.drawRect(it.left.toFloat(), height - 6f, it.right.toFloat(), height.toFloat(), indicator) }
    }
}

// The pager is the app's own: one tab per item of its getAdapter(), titled by the strategy.
class TabLayoutMediator(private val tabLayout: TabLayout, private val viewPager: Any, private val strategy: TabTitleStrategy) {
    fun attach() {
        tabLayout.strip.removeAllViews()
        val count = (viewPager.javaClass.getMethod("getAdapter").invoke(viewPager) as? android.widget.Adapter)?.count ?: 0
        repeat(count) { strategy.onConfigureTab(tabLayout.addTab(), it) }
    }
}
