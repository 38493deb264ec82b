/*
 * Shows one exam's cover, keyed by the se_id param. reload() reloads SpecialCoverViewModel and
 * fills in the title, duration, result, reminder switch and start label. It runs at construct time
 * and again on each resume once the model has an id, so a finished exam's result shows on return.
 * The rank link opens the ranking URL in the webview unit, the switch adds or deletes the exam's
 * id in ExamAlarmHelper, and start opens the exercise as type exam with the exam's qv_no and id.
 */
package com.mivebex.shizhihang.units.special_exam.page

import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.special_exam.Special_exam
import com.mivebex.shizhihang.units.special_exam.viewmodel.ExamAlarmHelper
import com.mivebex.shizhihang.units.special_exam.viewmodel.SpecialCoverViewModel
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.utils.JsonUtil
import kotlinx.android.synthetic.main.activity_special_cover.*

/**
 * 模考封面：the exam, the user's result, its ranking page, the reminder switch, and start (or 补考) through the exercises.
 */
class SpecialCoverActivity : BaseActivity() {

    lateinit var viewModel: SpecialCoverViewModel

    override fun unitInstance(): BaseUnit = Special_exam()

    override fun bindLayout(): Int = R.layout.activity_special_cover

    override fun initData(bundle: Bundle?) {
        viewModel = SpecialCoverViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        reload("")
        // The URL is encoded so its own query characters stay inside the url parameter.
        tv_rank.setOnClickListener { Pdu.cmd.run(context, "openUnit://webview?url=${Uri.encode(viewModel.rankUrl)}") }
        switch_alarm.setOnCheckedChangeListener { _, checked ->
            if (checked) ExamAlarmHelper.getInstance().add(viewModel.id) else ExamAlarmHelper.getInstance().delete(viewModel.id)
        }
        btn_start.setOnClickListener {
            val exam = viewModel.exam ?: return@setOnClickListener
            ApiHelper.getInstance(this).toExercise(routeHelper, mapOf("type" to "exam", "no" to exam.qv_no, "item_no" to exam.id, "title" to exam.name))
        }
    }

    override fun onResume() {
        super.onResume()
        // This refreshes only after the model is created and has an id, so a resume before the
        // first construct call does nothing.
        if (::viewModel.isInitialized && viewModel.id != null) reload("")
    }

    override fun reload(options: String?) {
        viewModel.load(JsonUtil.getJsonData(baseUnit.param, "se_id"))
        titleBar.centerTextView.text = viewModel.title
        // When no exam is found, the title is still set but the rest of the page keeps its earlier
        // contents.
        val exam = viewModel.exam ?: return
        tv_title.text = exam.name
        tv_content.text = "考试时长：${exam.time}分钟\n${exam.result()}"
        // On later reloads the change listener is already attached, so if the stored state
        // differs, this call runs add or delete to match it.
        switch_alarm.isChecked = ExamAlarmHelper.getInstance().isCheck(exam.id)
        btn_start.text = if (exam.bukao) "补考" else "开始考试"
    }
}
