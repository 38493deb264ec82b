/*
 * Shows a question's reading materials as pages in a ViewPager2, with a tab strip that is kept in
 * step with the pager in both directions. initView builds the adapter, the tab text colours and
 * the drag handle. loadTheme later recolours the tabs and the handle from the exercise palette.
 * bindData rebuilds the tabs and pages for each question and swaps in a fresh page callback. A tab
 * selection scrolls the pager, and a page selection reselects the tab with the tab listener
 * detached so the two do not feed back into each other.
 */
package com.mivebex.shizhihang.units.do_exercises.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.androidkun.xtablayout.XTabLayout
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.do_exercises.adapter.ExerciseMaterialAdapter
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeModel
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.StackViewTouchListener
import kotlinx.android.synthetic.main.view_do_exercise_material.view.*

class QMaterialView : QWidget {

    // Assigned only in initView, so bindData reaching it earlier would throw
    // UninitializedPropertyAccessException.
    lateinit var adapter: ExerciseMaterialAdapter

    constructor(context: Context) : super(context) {}

    constructor(
        context: Context,
        attributeSet: AttributeSet
    ) : super(context, attributeSet) {
    }

    // Kept as a field so onPageSelected can detach and reattach this same instance.
    var tabSelectedListener:XTabLayout.OnTabSelectedListener=object:XTabLayout.OnTabSelectedListener{
        override fun onTabSelected(tab: XTabLayout.Tab?) {
            // A null tab throws here; the second argument requests an animated scroll.
            viewPager.setCurrentItem(tab!!.position,true)
        }

        override fun onTabUnselected(tab: XTabLayout.Tab?) {

        }

        override fun onTabReselected(tab: XTabLayout.Tab?) {

        }
    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_material
    }

    override fun doBusiness() {

    }

    override fun bindListener() {

    }

    // Sets the same two tab states as initView, but takes the colours from ThemeModel's exercise
    // palette instead of Theme resources.
    override fun loadTheme() {
        tabLayout.setSelectedTabIndicatorColor(ThemeModel.instance().exerciseColors.primary)
        // ColorStateList uses the first state set that matches, so the selected set must come
        // before the empty set, which matches every view; selected tabs get primary and all others
        // common666.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf() // Default state
        )

          val colors = intArrayOf(
                ThemeModel.instance().exerciseColors.primary,
                ThemeModel.instance().exerciseColors.common666
            )

        tabLayout.setTabTextColors(ColorStateList(states, colors))
        btn_drag.background=ThemeShapeUtils.getDrag(context,ThemeModel.instance().exerciseColors.primary)
    }
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each event tells ancestors not to intercept, so parent scrolling containers cannot take
        // over swipes meant for the pager or the drag handle.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    // Remembered so the next bindData can unregister it; otherwise every bind would add another
    // callback to the pager.
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    fun bindData( question: TQuestion){
        // Clears the old tabs first so the tabs match the new material list instead of being
        // appended to it.
        tabLayout.removeAllTabs()
        question.material!!.forEach {
            tabLayout.addTab(tabLayout.newTab().setText(it.label))
        }
        // Two or more materials show the strip; exactly one or none hides it, for example a single
        // material shows just its page with no tab. A null material list throws.
        tabLayout.visibility= if(question.material!!.size>1) View.VISIBLE else View.GONE
        adapter.clear()
        adapter.addAll(question.material)
        tabLayout.setOnTabSelectedListener(tabSelectedListener)
        // Each bindData call replaces the callback of the previous one.
        pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object:ViewPager2.OnPageChangeCallback(){
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabLayout.setOnTabSelectedListener(null)
                // Relies on the tabs and pages both being built from question.material in
                // bindData, so every page position has a tab; a mismatch throws here.
                tabLayout.getTabAt(position)!!.select()
                tabLayout.setOnTabSelectedListener(tabSelectedListener)
            }
        }
        viewPager.registerOnPageChangeCallback(pageChangeCallback!!)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // 创建颜色状态列表
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf() // Default state
        )

        val colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )

        // 为选中和未选中状态设置不同的颜色
        tabLayout.setTabTextColors(ColorStateList(states, colors))

        adapter=ExerciseMaterialAdapter(context)
        viewPager.adapter=adapter
        // The drag listener receives both the handle and frame_material.
        btn_drag.setOnTouchListener(StackViewTouchListener(btn_drag,frame_material))
        btn_drag.background=ThemeShapeUtils.getDrag(context,Theme.instance().color(R.color.primary))
        iv_drag.setImageBitmap(Theme.instance().icon(R.drawable.ic_answer_drag))
    }
}
