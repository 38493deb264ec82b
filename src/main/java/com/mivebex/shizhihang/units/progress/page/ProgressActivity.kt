/*
 * Shows the user's study progress and its actions. onConstructUnitData loads ProgressViewModel,
 * fills in the counts and button texts, and wires the buttons. Continue and reset both take the
 * last exercise's parameters through last(): continue adds the title and opens the exercise, while
 * reset posts them to do_exercises/resetSchedule. Each of the four bottom buttons is shown only
 * when the view model supplies it, and each runs its own command.
 */
package com.mivebex.shizhihang.units.progress.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.ApiStructure
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.progress.Progress
import com.mivebex.shizhihang.units.progress.viewmodel.ProgressViewModel
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.utils.JsonUtil
import kotlinx.android.synthetic.main.activity_progress.*

/**
 * 学习进度：bought question sets and the question total; continue or reset the last exercise
 * (l.questions.current's submit params); the bottom buttons run their commands.
 */
class ProgressActivity : BaseActivity() {

    // Created in initData; because it is lateinit, reading it before then throws.
    lateinit var viewModel: ProgressViewModel

    override fun unitInstance(): BaseUnit = Progress()

    override fun bindLayout(): Int = R.layout.activity_progress

    override fun initData(bundle: Bundle?) {
        viewModel = ProgressViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        tv_question_set_total.text = "已购题库 ${viewModel.questionSetTotal} 套"
        tv_question_total.text = "题目总数 ${viewModel.questionTotal} 题"
        btn_continue.text = viewModel.continueBtn.text
        btn_reset.text = viewModel.resetBtn.text
        btn_continue.setOnClickListener {
            // last() returns a mutable map, so the title can be added to the same params before
            // they go to the exercise.
            val params = last() ?: return@setOnClickListener
            params["title"] = JsonUtil.getJsonData(Pdu.dp["l.questions.current"], "body.title")
            ApiHelper.getInstance(this).toExercise(routeHelper, params)
        }
        btn_reset.setOnClickListener {
            val params = last() ?: return@setOnClickListener
            // The callback is empty, so nothing on this page, including the counts, is refreshed
            // after a reset.
            doApi("do_exercises/resetSchedule", JSON.toJSONString(params), ApiResult { })
        }
        bind(btn_collect, viewModel.collect)
        bind(btn_mark, viewModel.mark)
        bind(btn_mistake, viewModel.mistake)
        bind(btn_question, viewModel.question)
    }

    /** The last exercise's {type, no, item_no}, or null (with a note) when there is none. */
    private fun last(): MutableMap<String, Any>? {
        val params = JsonUtil.toJSONObject(JsonUtil.getJsonData(Pdu.dp["l.questions.current"], "submit.params"))
        // An empty object counts as no record. For example, submit.params of {} shows the note and
        // returns null, so neither button acts.
        if (params == null || params.isEmpty()) {
            Alert.open("暂无练习记录")
            return null
        }
        return params
    }

    private fun bind(view: TextView, button: ApiStructure.Button?) {
        // A null button only hides the view; its text and listener are left as they were.
        view.visibility = if (button == null) View.GONE else View.VISIBLE
        if (button == null) return
        view.text = button.text
        view.setOnClickListener { Pdu.cmd.run(context, button.cmd) }
    }

    override fun reload(options: String?) {
    }
}
