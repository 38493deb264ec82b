/*
 * Lists the courses of one course group inside the course-list unit: newInstance stores the group
 * id in the arguments, initData reads it back, initView builds the list and its click routing, and
 * each construction of the unit data makes refresh reload the filtered products from the view
 * model. The chosen sort order is kept in the fragment, so a reload without an order reuses it.
 */
package com.mivebex.shizhihang.units.course_list.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment
import com.mivebex.shizhihang.units.course_list.Course_list
import com.mivebex.shizhihang.units.course_list.viewmodel.CourseListViewModel
import com.mivebex.shizhihang.units.stores.adapter.StoresItemAdapter

/**
 * The courses of one course group; a course opens its page, a course package its course list.
 */
class CourseItemFragment : BaseUnitFragment() {
    private lateinit var groupId: String
    private lateinit var adapter: StoresItemAdapter
    private val viewModel = CourseListViewModel()
    private var order: CourseListViewModel.Order.Content? = null

    companion object {
        fun newInstance(groupId: String): CourseItemFragment {
            val fragment = CourseItemFragment()
            fragment.arguments = Bundle().apply { putString("groupId", groupId) }
            return fragment
        }
    }

    override fun unitInstance(): BaseUnit = Course_list()

    override fun getLayout(): Int = R.layout.fragment_list

    override fun initData() {
        // The !! throws if the fragment was made without newInstance, since the group id is then
        // absent.
        groupId = requireArguments().getString("groupId")!!
    }

    override fun initView() {
        adapter = StoresItemAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CourseItemFragment.adapter
        }
        adapter.setOnItemClickListener { position ->
            routeHelper.forwardCourse(adapter.getItem(position))
        }
    }

    override fun initListener() {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        refresh(order)
    }

    /**
     * Lists the group again, in the given order (null: keep the last one).
     */
    fun refresh(order: CourseListViewModel.Order.Content? = null) {
        if (order != null) this.order = order
        // A refresh before initView has no adapter to fill, so it returns after storing the order;
        // a later refresh lists with it.
        if (!::adapter.isInitialized) return
        adapter.clear()
        adapter.addAll(viewModel.getFilterList(groupId, this.order))
    }
}
