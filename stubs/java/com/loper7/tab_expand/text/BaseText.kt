// Plain stand-in for the library loperSeven/tablayout-ext (com.loper7.tab_expand), which is not served here.
package com.loper7.tab_expand.text

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/** Makes the selected tab's title bold or normal, and the other tabs' titles likewise. */
open class BaseText {
    lateinit var tabLayout: TabLayout
    private var selectBold = true
    private var normalBold = false

    fun setSelectTextBold(bold: Boolean): BaseText = apply { selectBold = bold }

    fun setNormalTextBold(bold: Boolean): BaseText = apply { normalBold = bold }

    fun bind() {
        for (i in 0 until tabLayout.tabCount) tabLayout.getTabAt(i)?.let { style(it, it.isSelected) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = style(tab, true)
            override fun onTabUnselected(tab: TabLayout.Tab) = style(tab, false)
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun style(tab: TabLayout.Tab, selected: Boolean) {
        val group = tab.view as ViewGroup
        for (i in 0 until group.childCount) {
            val tv = group.getChildAt(i) as? TextView ?: continue
            val bold = if (selected) selectBold else normalBold
            tv.typeface = Typeface.create(tv.typeface, if (bold) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
