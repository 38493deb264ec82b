/*
 * Shows the result of a submitted exercise from the TPConfig passed as the "config" extra. It
 * gives the score line, the counts, the rate, the time and a grid of questions. Both a question
 * tap and the analysis button call analysis. analysis rewrites the same config into an
 * analysis-only one and opens DoExercisesActivity with it.
 */
package com.mivebex.shizhihang.units.do_exercises.page.statistics

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.do_exercises.Do_exercises
import com.mivebex.shizhihang.units.do_exercises.adapter.other.StatisticsSheetAdapter
import com.mivebex.shizhihang.units.do_exercises.model.TPConfig
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.RouteHelper

/**
 * The result of a submitted exercise (extra "config": the config with the server's result): the
 * score, right, wrong and undone counts, the grid of questions; a question, or "view the
 * analysis", opens the questions with their analysis.
 */
class ExerciseStatisticsActivity : BaseActivity() {
    /**
     * An empty config is held until initData replaces it with the parsed extra.
     */
    var config = TPConfig()

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_statistics

    override fun initData(bundle: Bundle?) {
        config = JsonUtil.toJSONObject(intent.getStringExtra("config"), TPConfig::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.btn_analysis).setOnClickListener { analysis(null) }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // A missing result falls back to an empty Result, so the page shows blank scores and zero
        // counts.
        val result = config.result ?: TPConfig.Result()
        findViewById<TextView>(R.id.tv_title).text = config.body.title
        findViewById<TextView>(R.id.tv_score).text = "得分 ${result.score}/${result.totalScore}"
        findViewById<TextView>(R.id.tv_summary).text = "答对${result.right}题  答错${result.wrong}题  未答${result.undone}题"
        // The time is in seconds, so a time of 125 shows as 2分5秒.
        findViewById<TextView>(R.id.tv_rate).text = "正确率 ${result.rate}  用时${result.time / 60}分${result.time % 60}秒"
        val adapter = StatisticsSheetAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.addAll(config.questionGroups)
        // The tapped question's id becomes the start point of the analysis.
        adapter.setOnOperateListener { analysis(it) }
    }

    /** The questions with their analysis, from the question given (else the first). */
    private fun analysis(question: TQuestion?) {
        // "analyze" shows each question's analysis, and the "analysis" submit type hides the
        // sheet's submit button.
        config.action = "analyze"
        config.submit.type = "analysis"
        // commit 0 keeps answers from going to the server. Removing timer menus stops
        // ExercisesMenuAdapter from starting a countdown.
        config.commit = 0
        config.menus = config.menus.filter { it?.type != "timer" }
        // The tapped question opens first. With no question given, the first question of the first
        // group opens, and with no questions at all the value stays null.
        config.body.locationQuestion = question?.id ?: config.questionGroups.firstOrNull()?.questions?.firstOrNull()?.id
        DoExercisesActivity.open(routeHelper, config.toJson())
    }

    override fun reload(options: String?) {
    }

    companion object {
        /**
         * The config travels as a JSON string in the "config" extra, and initData parses it back.
         */
        fun open(routeHelper: RouteHelper, config: String) {
            routeHelper.builder().setCls(ExerciseStatisticsActivity::class.java).addParams("config", config).build().forward()
        }
    }
}
