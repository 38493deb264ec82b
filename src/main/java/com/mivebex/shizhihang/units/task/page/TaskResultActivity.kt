/*
 * Shows task results in a pager with one TaskResultItemFragment page per tab from
 * TaskResultViewModel. Every page gets the "id" extra from the launching intent. initData must run
 * before onConstructUnitData, which loads the view model, takes the title from it and rebuilds the
 * adapter.
 */
package com.mivebex.shizhihang.units.task.page

import android.os.Bundle
import android.view.View
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.task.Task
import com.mivebex.shizhihang.units.task.viewmodel.TaskResultViewModel
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.activity_task.*

class TaskResultActivity : BaseActivity() {
    lateinit var viewModel: TaskResultViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Task()

    override fun bindLayout(): Int = R.layout.activity_task

    override fun initData(bundle: Bundle?) {
        viewModel = TaskResultViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title

        // Clearing first means a repeat call rebuilds the pages instead of adding more.
        adapter.clear()
        // With no tabs, the pager is never given an adapter.
        if (viewModel.tabs == null) return
        for (tab in viewModel.tabs) {
            val id = intent.getStringExtra("id")
            // If the intent has no "id" extra, null is added as that tab's fragment.
            adapter.add(id?.let { TaskResultItemFragment.newInstance(it, tab) }, tab.text)
        }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Keeps every page alive off screen, so switching tabs does not rebuild them. For example,
        // three tabs give a limit of 3.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun reload(options: String?) {
    }
}
