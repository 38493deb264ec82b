/*
 * Builds the wrong-questions screen: the view model loads the title and the tab list, and each tab
 * becomes a page in a pager linked to the tab bar. Tabs keyed question_set get a
 * QuestionSetFragment; every other key, point included, gets a PointFragment.
 */
package com.mivebex.shizhihang.units.wrongs.page

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.wrongs.Wrongs
import com.mivebex.shizhihang.units.wrongs.viewmodel.WrongsViewModel
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.NoScrollViewPager
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 错题本: one tab per u.wrongs.topbar.tab entry, "point" by knowledge point, "question_set" by question set.
 */
class WrongsActivity : BaseActivity() {

    lateinit var viewModel: WrongsViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Wrongs()

    override fun bindLayout(): Int = R.layout.activity_wrongs

    override fun initData(bundle: Bundle?) {
        viewModel = WrongsViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model loads on every call, so the title stays current even when the tabs
        // already exist.
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        // The tabs are built once; each page reloads itself on resume.
        if (adapter.count > 0) return
        for (tab in viewModel.tabs.orEmpty()) {
            val page: Fragment = if (tab.key == "question_set") QuestionSetFragment() else PointFragment()
            adapter.add(page, tab.name)
        }
        val viewPager = findViewById<NoScrollViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
        // Keeping every page alive stops the pager from destroying off-screen tabs. The floor of 1
        // covers a tab list that is empty or null.
        viewPager.offscreenPageLimit = adapter.count.coerceAtLeast(1)
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
    }

    override fun reload(options: String?) {
    }
}
