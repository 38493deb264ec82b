/*
 * Shows an exam's cover page. The exam and its product come from the "no" and "pno" extras. When
 * the unit data is built, do_exercises/examInfo is asked for the exam's name, time, question count
 * and score, and they are filled in. Start asks ApiHelper to open the exercise with type exam and
 * the same two values.
 */
package com.mivebex.shizhihang.units.do_exercises.page.cover

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.do_exercises.Do_exercises
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.utils.JsonUtil

/**
 * An exam's page (extras no: the exam, pno: its product): name, time, questions and score
 * (do_exercises/examInfo); start fetches the exam and opens it.
 */
class ExamCoverActivity : BaseActivity() {
    var no: String? = ""
    var pno: String? = ""

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exam_cover

    override fun initData(bundle: Bundle?) {
        // Both extras are read only here. A missing extra leaves the field null.
        no = intent.getStringExtra("no")
        pno = intent.getStringExtra("pno")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.btn_start).setOnClickListener {
            // no and pno must both be present, because the !! throws on null. The map matches
            // Submit.params' keys: type, no and item_no.
            ApiHelper.getInstance(this).toExercise(routeHelper, mapOf("type" to "exam", "no" to no!!, "item_no" to pno!!))
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The request sends no as "no" and pno as "item_no". The reply's time is shown in minutes,
        // with the count as questions and the score in points.
        doApi("do_exercises/examInfo", JSON.toJSONString(mapOf("no" to no, "item_no" to pno)), ApiResult { response ->
            findViewById<TextView>(R.id.tv_title).text = JsonUtil.getJsonData(response, "rt.d.data.name")
            findViewById<TextView>(R.id.tv_content).text = "考试时长：${JsonUtil.getJsonData(response, "rt.d.data.time")}分钟\n" +
                    "题目数量：${JsonUtil.getJsonData(response, "rt.d.data.count")}题\n" +
                    "试卷总分：${JsonUtil.getJsonData(response, "rt.d.data.score")}分"
        })
    }

    override fun reload(options: String?) {
    }
}
