/*
 * Shows the subject groups and their majors in a list, and saves the tapped major. The adapter
 * must exist before data is built, because onConstructUnitData fills it. Each build loads a fresh
 * SubjectGroupViewModel, sets the title, and replaces every row. A tap posts the major's key to
 * settings/upadteUserInfo and runs the command carried in the reply.
 */
package com.mivebex.shizhihang.units.subjectgroup.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.SubjectGroupBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.subjectgroup.Subjectgroup
import com.mivebex.shizhihang.units.subjectgroup.adapter.SubjectGroupAdapter
import com.mivebex.shizhihang.units.subjectgroup.viewmodel.SubjectGroupViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 选择专业: the groups of p.subjectgroup with their majors; the picked major goes to the user's profile.
 */
class SubjectGroupActivity : BaseActivity() {
    /**
     * Set in initView. Reading it before then throws, so unit data can only be built after the
     * view exists.
     */
    private lateinit var adapter: SubjectGroupAdapter

    override fun unitInstance(): BaseUnit {
        return Subjectgroup()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_subject_group
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        adapter = SubjectGroupAdapter(context)
        // Only the child (the major) is used; the group argument is ignored.
        adapter.setOnSubjectGroupClickListener { _, child -> save(child) }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val viewModel = SubjectGroupViewModel()
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        // Clearing first means a reload replaces the rows instead of adding the same groups again.
        adapter.clear()
        adapter.addAll(viewModel.list)
    }

    private fun save(child: SubjectGroupBean.ChildBean) {
        // The request body is a one-key object, serialised as {"subjectgroup": <the major's key>}.
        val p = hashMapOf("subjectgroup" to child.key)
        doApi("settings/upadteUserInfo", JSON.toJSONString(p), object : ApiResult {
            override fun onSuccess(data: String) {
                // What follows a save is not fixed here: it is whatever command the reply holds at
                // rt.d.cmd.
                Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(data), "rt.d.cmd"))
            }
        })
    }

    /**
     * The options are not read; the page is simply rebuilt through constructUnitData.
     */
    override fun reload(options: String?) {
        constructUnitData()
    }
}
