/*
 * Shows news categories as tabs, one NewsItemFragment page per category in a view pager. initData
 * creates the view model and pager adapter, and initView applies theme colours and tab indicator
 * and text styling. onConstructUnitData calls viewModel.load, sets the title, clears the adapter
 * and re-adds a page per category on every call.
 */
package com.mivebex.shizhihang.units.course_list.page

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseMainFragment
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.news.News
import com.mivebex.shizhihang.units.news.page.NewsItemFragment
import com.mivebex.shizhihang.units.news.viewmodel.NewsViewModel
import com.mivebex.shizhihang.utils.StatusBarHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.loper7.tab_expand.ext.buildIndicator
import com.loper7.tab_expand.ext.buildText
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment : BaseMainFragment() {

    override fun getLayout(): Int = R.layout.fragment_news

    override fun initListener() {
    }

    lateinit var viewModel: NewsViewModel

    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = News()

    override fun initData() {
        viewModel = NewsViewModel()

        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_title.setTextColor(Theme.instance().color(R.color.common333))

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The selected state must come before the empty catch-all set, because ColorStateList uses
        // the first set that matches.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(
            Theme.instance().color(R.color.common333), //选中
            Theme.instance().color(R.color.common666) //未选中
        )
        tabLayout.tabTextColors = ColorStateList(states, colors)

        tabLayout.buildIndicator<LinearIndicator>()
            .setHeight(4.toPx())
            .setWidth(30.toPx())
            .bind()
        tabLayout.buildText<BaseText>()
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .bind()
    }

    override fun loadingTarget(): View = loading_target

    @SuppressLint("SetTextI18n")
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load must run before title and categories are read.
        viewModel.load()
        tv_title.text = viewModel.title

        // Clearing on every call keeps repeated constructs from adding duplicate tabs. When
        // categories is null, no pages are added and the pager and tabs are not reattached.
        adapter.clear()
        viewModel.categories?.let { list ->
            list.forEach {
                // Each page receives the whole category object, and its tab shows the category
                // name.
                adapter.add(NewsItemFragment.newInstance(it), it.name)
            }

            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // Setting the limit to the page count keeps every category page alive once created.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
        }
    }
}
