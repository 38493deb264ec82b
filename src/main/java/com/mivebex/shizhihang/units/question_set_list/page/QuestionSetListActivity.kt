/*
 * Hosts the question-set screen: a tab strip over a pager with one QuestionSetItemFragment per
 * subject plus a leading tab. initView styles the title, tabs, indicator and order button from the
 * theme. onConstructUnitData loads the view model, fills the title and order button, and builds
 * the pages only once. onResume calls constructUnitData each time, so later calls refresh the
 * existing pages instead. Picking an entry in the order dialog renames the button and refreshes
 * every page with that entry.
 */
package com.mivebex.shizhihang.units.question_set_list.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.course_list.dialog.OrderFilterDialog
import com.mivebex.shizhihang.units.course_list.viewmodel.CourseListViewModel
import com.mivebex.shizhihang.units.question_set_list.Question_set_list
import com.mivebex.shizhihang.units.question_set_list.viewmodel.QuestionSetListViewModel
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.loper7.tab_expand.ext.buildIndicator
import com.loper7.tab_expand.ext.buildText
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_question_set_list.*

class QuestionSetListActivity: BaseActivity() {

    lateinit var viewModel: QuestionSetListViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit {
        return Question_set_list()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_question_set_list
    }

    override fun initData(extras: Bundle?) {
        // A fresh view model per activity; its load() runs in onConstructUnitData before title,
        // order and subjects are read.
        viewModel = QuestionSetListViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // The empty state set matches any state, so it must stay last: selected tabs get common333
        // and all others common666.
        val tabSelectedStates = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(),
        )

        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))

        tabLayout.setTabTextColors(ColorStateList(tabSelectedStates, colors))

        btn_order.setTextColor(Theme.instance().color(R.color.primary))

        tabLayout.buildIndicator<LinearIndicator>().apply {
            setHeight(4.toPx()).setWidth(30.toPx()).bind()
        }

        tabLayout.buildText<BaseText>().apply {
            setSelectTextBold(true).setNormalTextBold(false).bind()
        }

    }

    override fun loadingTarget(): View? {
        return loading_target
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title

        // The button text is reset to the order label on every construction, also on a return to
        // the screen after a choice.
        btn_order.text = viewModel.order.label
        // Elvis binds tighter than >, so a null content counts as zero and hides the button, while
        // e.g. two entries show it.
        btn_order.visibility = if (viewModel.order.content?.size ?: 0 > 0) View.VISIBLE else View.GONE
        btn_order.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                XPopup.Builder(context)
                    .asCustom(
                        OrderFilterDialog(context, viewModel.order.content)
                        .setOnItemSelectedListener(object: OrderFilterDialog.OnItemSelectedListener {
                            override fun onItemSelected(data: CourseListViewModel.Order.Content) {
                                btn_order.text = data.name
                                // The cast holds because every page added below is a
                                // QuestionSetItemFragment.
                                for (fragment in adapter.fragments) (fragment as QuestionSetItemFragment).refresh(data)
                            }
                        })
                    ).show()
            }

        })

        // Only the first construction builds pages; later calls from onResume find the adapter
        // already filled.
        if (adapter.count <=0 ) {
            adapter.apply {
                clear()
                // The leading 全部 tab gets an empty subject key, then each subject gets its own
                // page titled with its name, in the view model's order.
                add(QuestionSetItemFragment.newInstance(""), "全部")
                for (subject in viewModel.subjects) {
                    add(QuestionSetItemFragment.newInstance(subject.key), subject.name)
                }
            }

            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // An offscreen limit equal to the tab count keeps every page alive while swiping
            // between tabs.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
        } else {
            // refresh with no argument refills each page with a null order, whatever the last
            // dialog choice was.
            for (fragment in adapter.fragments)   if (fragment is QuestionSetItemFragment) fragment.refresh()
        }
    }

    override fun reload(options: String?) {

    }

    override fun doBusiness() {
    }

    override fun onResume() {
        super.onResume()
        // Runs unit construction on every resume so the pages are built or refreshed whenever the
        // screen returns.
        constructUnitData()
    }
}
