/*
 * Offers the sort orders as a bottom popup: the caller passes the order entries and a listener,
 * onCreate adds one tappable text row per entry to the layout's list, and a tap closes the popup
 * before handing the chosen entry to the listener.
 */
package com.mivebex.shizhihang.units.course_list.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.course_list.viewmodel.CourseListViewModel
import com.mivebex.shizhihang.utils.DisplayUtil

/**
 * 排序: the orders to choose from.
 */
class OrderFilterDialog(context: Context, private val content: List<CourseListViewModel.Order.Content>) : BottomPopupView(context) {
    private var listener: OnItemSelectedListener? = null

    companion object {
        /**
         * The context must not be null: the !! throws here rather than inside the popup.
         */
        fun newInstance(context: Context?, content: List<CourseListViewModel.Order.Content>) = OrderFilterDialog(context!!, content)
    }

    /**
     * Returns the dialog itself so the listener can be set in a call chain after newInstance.
     */
    fun setOnItemSelectedListener(listener: OnItemSelectedListener): OrderFilterDialog {
        this.listener = listener
        return this
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_bottom_list

    override fun onCreate() {
        val list = findViewById<LinearLayout>(R.id.ll_list)
        val padding = DisplayUtil.dip2px(context, 14f)
        content.forEach { item ->
            val row = TextView(context)
            row.text = item.name
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener {
                // Dismisses first, then reports; with no listener set, a tap only closes the
                // popup.
                dismiss()
                listener?.onItemSelected(item)
            }
            list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(data: CourseListViewModel.Order.Content)
    }
}
