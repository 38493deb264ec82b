// Plain stand-in for the library loperSeven/tablayout-ext (com.loper7.tab_expand), which is not served here.
package com.loper7.tab_expand.indicator

import android.graphics.drawable.GradientDrawable
import com.google.android.material.tabs.TabLayout

/** A selected-tab indicator bar of a given height and, when set, a fixed width centred under the tab. */
open class LinearIndicator {
    lateinit var tabLayout: TabLayout
    private var height = -1
    private var width = 0

    fun setHeight(px: Int): LinearIndicator = apply { height = px }

    fun setWidth(px: Int): LinearIndicator = apply { width = px }

    fun bind() {
        if (width > 0) {
            val w = width
            // The TabLayout sets the bounds to the whole tab and tints with its indicator colour.
            tabLayout.setSelectedTabIndicator(object : GradientDrawable() {
                override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
                    val c = (left + right) / 2
                    super.setBounds(c - w / 2, top, c + w - w / 2, bottom)
                }
            })
        }
        if (height >= 0) tabLayout.setSelectedTabIndicatorHeight(height)
    }
}
