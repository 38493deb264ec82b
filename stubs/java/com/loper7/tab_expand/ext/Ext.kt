// Plain stand-in for the library loperSeven/tablayout-ext (com.loper7.tab_expand), which is not served here.
package com.loper7.tab_expand.ext

import android.content.res.Resources
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText

/** Makes an indicator builder of type [T] for this TabLayout; its bind() applies it. */
inline fun <reified T : LinearIndicator> TabLayout.buildIndicator(): T =
    T::class.java.getDeclaredConstructor().newInstance().also { it.tabLayout = this }

/** Makes a tab-text builder of type [T] for this TabLayout; its bind() applies it. */
inline fun <reified T : BaseText> TabLayout.buildText(): T =
    T::class.java.getDeclaredConstructor().newInstance().also { it.tabLayout = this }

/** dp to px, with the system display density. */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
