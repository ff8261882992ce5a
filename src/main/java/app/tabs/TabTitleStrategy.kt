package app.tabs

import android.widget.TextView
import app.screens.categoryTitle
import com.matkit.base.fragment.GroupShowcaseFragment

// Titles each tab the mediator creates with its category's name.
class TabTitleStrategy(val fragment: GroupShowcaseFragment, kind: Int) {
    fun getTitle(position: Int): CharSequence = categoryTitle(fragment.categories[position])
    fun onConfigureTab(tab: TextView, position: Int) { tab.text = getTitle(position) }
}
