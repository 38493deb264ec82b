/*
 * Shows one subject's question sets as a list inside a tab page. newInstance stores the subject
 * key in the arguments, and initData reads it back. onConstructUnitData builds the adapter from
 * the view model's filtered list and switches the load service between its empty page and success.
 * refresh repeats that fill with an optional order and is called by the hosting screen, so
 * onConstructUnitData must have run first, since refresh uses the adapter and view model set
 * there.
 */
package com.mivebex.shizhihang.units.question_set_list.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment
import com.mivebex.shizhihang.units.course_list.Course_list
import com.mivebex.shizhihang.units.course_list.viewmodel.CourseListViewModel
import com.mivebex.shizhihang.units.question_set_list.adapter.QuestionSetItemAdapter
import com.mivebex.shizhihang.units.question_set_list.viewmodel.QuestionSetListViewModel
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport

class QuestionSetItemFragment: BaseUnitFragment() {

    lateinit var viewModel: QuestionSetListViewModel
    lateinit var subjectKey: String
    lateinit var adapter: QuestionSetItemAdapter

    companion object {
        fun newInstance(subjectKey: String): QuestionSetItemFragment {
            val args = Bundle()
            val fragment = QuestionSetItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }

    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    override fun initData() {
        // The !! throws if the fragment was created without newInstance, because only that path
        // puts the key into the arguments.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        if (loadService != null )
            // Registers the empty page's icon and text on the load service; skipped when no load
            // service exists.
            loadService.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无题集"))
    }

    override fun loadingTarget(): View {
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = QuestionSetListViewModel.getInstance()
        // A new adapter is made and attached on every call, so repeated construction replaces the
        // list instead of appending to it.
        adapter = QuestionSetItemAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@QuestionSetItemFragment.context)
            adapter = this@QuestionSetItemFragment.adapter
        }

        adapter.apply {
            clear()
            // A null order is passed here; refresh passes the one chosen in the hosting screen's
            // dialog.
            addAll(viewModel.getFilterList(subjectKey, null))
        }

        adapter.apply {
            if (count == 0) loadService.showCallback(EmptyCallback::class.java)
            else loadService.showSuccess()
        }

        // The item's no is passed to the question_set unit.
        adapter.setOnItemClickListener { position ->
            Pdu.cmd.run(context, "openUnit://question_set?no=${adapter.getItem(position).no}")
        }
    }

    fun refresh(order: CourseListViewModel.Order.Content? = null) {
        adapter.apply {
            clear()
            addAll(viewModel.getFilterList(subjectKey, order))
        }

        // showSuccess runs first and is then replaced by the empty page when the filtered list is
        // empty, e.g. a subject with zero sets ends on the empty page.
        loadService.showSuccess()
        adapter.apply {
            if (count == 0) loadService.showCallback(EmptyCallback::class.java)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initListener() {
    }
}
