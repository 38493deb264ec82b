/*
 * Hosts a tabbed task page. initData must run first, because it creates the view model and the
 * titled pager adapter that the later callbacks use. initView themes the tab strip.
 * onConstructUnitData then loads the view model, shows its title, and rebuilds the pager with one
 * fragment per tab.
 */
package com.mivebex.shizhihang.units.task.page

import android.os.Bundle
import android.view.View
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.task.Task
import com.mivebex.shizhihang.units.task.viewmodel.TaskViewModel
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.activity_task.*

class TaskActivity : BaseActivity() {
    lateinit var viewModel : TaskViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit {
        return Task()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = TaskViewModel()
        // The `!!` throws if context is null at this point.
        adapter = FragmentTitlePagerAdapter(context!!, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The first colour is for unselected tab text and the second for the selected tab.
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        titleBar.getCenterTextView().text = viewModel.title

        // Clearing first keeps repeated unit data from piling up duplicate pages.
        adapter.clear()

        // Without tabs the pager is left untouched
        val tabs = viewModel.tabs ?: return
        tabs.forEach {
            adapter.add(TaskItemFragment.newInstance(it), it.text)
        }

        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // With three tabs the limit is three, so every page stays alive when the user swipes away.
        viewPager.offscreenPageLimit = adapter.getCount()
        // Tab labels come from the titles passed to adapter.add, which are each tab's text.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun bindLayout(): Int {
       return R.layout.activity_task
    }

    override fun reload(options: String?) {

    }
}
