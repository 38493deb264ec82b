/*
 * Shows course groups as tabs, one CourseItemFragment page per group in a view pager, with a
 * title, optional vip and mine buttons and an order filter button. initData creates the view model
 * and pager adapter, and initView colours the title, buttons and tab layout from Theme.
 * onConstructUnitData calls viewModel.load, fills the views, and builds the pager only while the
 * adapter is empty; later calls refresh the existing pages. A sticky PayResultEvent refreshes the
 * visible page, and each resume after the first calls constructUnitData again.
 */
package com.mivebex.shizhihang.units.course_list.page

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import androidx.core.view.isVisible
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseMainFragment
import com.mivebex.shizhihang.event.PayResultEvent
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.course_list.Course_list
import com.mivebex.shizhihang.units.course_list.dialog.OrderFilterDialog
import com.mivebex.shizhihang.units.course_list.viewmodel.CourseListViewModel
import com.mivebex.shizhihang.utils.StatusBarHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.loper7.tab_expand.ext.buildIndicator
import com.loper7.tab_expand.ext.buildText
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.fragment_course_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseListFragment : BaseMainFragment() {

    override fun getLayout(): Int = R.layout.fragment_course_list

    override fun initListener() {
    }

    lateinit var viewModel: CourseListViewModel

    lateinit var adapter: FragmentTitlePagerAdapter

    /**
     * Counts onResume calls and is never reset, so only the very first resume skips the reload.
     */
    var resumeCount = 0

    override fun unitInstance(): BaseUnit = Course_list()

    override fun initData() {
        viewModel = CourseListViewModel()
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        btn_vip.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_vip))
        btn_mine.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_my))
        btn_order.setTextColor(Theme.instance().color(R.color.primary))

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // Order matters because ColorStateList uses the first state set that matches: the empty
        // set matches every state, so it must come after the selected set as the fallback.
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
        // Selected tab text is bold and the other tabs are plain.
        tabLayout.buildText<BaseText>()
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .bind()
    }

    override fun loadingTarget(): View = loading_target

    @SuppressLint("SetTextI18n")
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load must run first because every viewModel field read below depends on it.
        viewModel.load()
        tv_title.text = viewModel.title

        // The vip button is shown only when identity is non-null, but the click listener is
        // attached either way and reads viewModel.identity at click time.
        btn_vip.isVisible = viewModel.identity != null
        btn_vip.setOnClickListener {
            Pdu.cmd.run(context, viewModel.identity.cmd)
        }
        btn_mine.isVisible = viewModel.mine != null
        btn_mine.setOnClickListener {
            Pdu.cmd.run(context, viewModel.mine.cmd)
        }
        btn_order.text = viewModel.order.label

        btn_order.isVisible = false
        btn_order.setOnClickListener {
            XPopup.Builder(context).asCustom(
                OrderFilterDialog.newInstance(
                    context,
                    viewModel.order.content
                ).setOnItemSelectedListener(
                    object : OrderFilterDialog.OnItemSelectedListener {
                        @SuppressLint("SetTextI18n")
                        override fun onItemSelected(data: CourseListViewModel.Order.Content) {
                            btn_order.text = data.name

                            // Every adapter page is cast to CourseItemFragment and given the
                            // chosen order, so all tabs share one filter.
                            for (f in adapter.fragments) {
                                (f as CourseItemFragment).refresh(data)
                            }
                        }
                    }
                )
            ).show()
        }

        // The pages are built only on the first successful construct, with one page per group.
        // Later constructs, such as those from onResume, keep the pages and call refresh(null) on
        // each. If courseGroups is empty, the adapter stays empty and the next call tries to build
        // again.
        if (adapter.count <= 0) {
            adapter.clear()
            viewModel.courseGroups.forEach {
                adapter.add(CourseItemFragment.newInstance(it.id), it.name)
            }

            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // Setting the limit to the page count keeps every page alive after creation, so the
            // refresh loops reach all of them.
            viewPager.offscreenPageLimit = adapter.count
            // The tab titles come from the adapter's page titles, which are the group names added
            // above.
            tabLayout.setupWithViewPager(viewPager)
        } else {
            for (f in adapter.fragments) {
                if (f is CourseItemFragment) {
                    f.refresh(null)
                }
            }
        }
    }

    /**
     * The subscription is sticky, so an event posted before registration is still delivered.
     * Removing it at once means it is handled only once and is not redelivered on a later
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayResultEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // Only the page currently shown is refreshed.
        val f = adapter.getItem(viewPager.currentItem)
        (f as CourseItemFragment).refresh()
    }

    override fun onResume() {
        super.onResume()
        // Reload unit data on every resume after the first one
        if (resumeCount > 0) {
            constructUnitData()
        }
        resumeCount++
    }
}
