/*
 * Lists the exams of one group, keyed by the id param. reload() reloads SpecialGroupViewModel and
 * refills the adapter from its group's items. It runs at construct time and on each resume once
 * the model has an id, so scores update after returning from an exam. Tapping a row opens the
 * special_exam unit with that exam's se_id, which selects the cover page.
 */
package com.mivebex.shizhihang.units.special_exam.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.special_exam.Special_exam
import com.mivebex.shizhihang.units.special_exam.adapter.SpecialExamItemAdapter
import com.mivebex.shizhihang.units.special_exam.viewmodel.SpecialGroupViewModel
import com.mivebex.shizhihang.utils.JsonUtil
import kotlinx.android.synthetic.main.activity_list.*

/**
 * 模考分类：the group's exams with the user's status, score and ranking; an exam opens its cover.
 */
class SpecialGroupActivity : BaseActivity() {

    lateinit var viewModel: SpecialGroupViewModel
    lateinit var adapter: SpecialExamItemAdapter

    override fun unitInstance(): BaseUnit = Special_exam()

    override fun bindLayout(): Int = R.layout.activity_list

    override fun initData(bundle: Bundle?) {
        viewModel = SpecialGroupViewModel()
        adapter = SpecialExamItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Pull-to-refresh and load-more are switched off; the whole list comes from the data pool
        // in reload().
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener {
            Pdu.cmd.run(context, "openUnit://special_exam?se_id=${adapter.getItem(it).id}")
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        reload("")
    }

    override fun onResume() {
        super.onResume()
        if (::viewModel.isInitialized && viewModel.id != null) reload("")
    }

    override fun reload(options: String?) {
        viewModel.load(JsonUtil.getJsonData(baseUnit.param, "id"))
        titleBar.centerTextView.text = viewModel.specialGroup?.name
        // Clearing first means each reload replaces the rows. A missing group or item list leaves
        // the list empty and the title blank.
        adapter.clear()
        viewModel.specialGroup?.items?.let { adapter.addAll(it) }
    }
}
