/*
 * init must run before submit, since the elapsed seconds are measured from the time it records;
 * the object keeps one start time for the whole app, so a new exercise's init replaces it.
 */
package com.mivebex.shizhihang.units.do_exercises

import com.alibaba.fastjson.JSONObject
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.units.do_exercises.model.TPConfig
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.model.TStatistics
import com.mivebex.shizhihang.utils.JsonUtil

/**
 * Sends the answers (do_exercises/submit). A final submit (submit.status 1) takes the server's
 * result into the config: the score, and each question's answer, analysis and statistics.
 */
object SubmitHelper {
    private var startTime = 0L

    /** Starts timing the exercise. */
    fun init(config: TPConfig) {
        startTime = System.currentTimeMillis()
    }

    fun submit(activity: BaseActivity, config: TPConfig, questions: List<TQuestion>, result: ApiResult) {
        val params = JSONObject(config.submit.params)
        params["status"] = config.submit.status
        params["time"] = (System.currentTimeMillis() - startTime) / 1000
        // Only questions with a chosen option are sent; a fill-in sends every blank's text, empty
        // for null, while other types send the marks of the checked options, e.g. checked B and D
        // give [B, D].
        params["answers"] = questions.filter { it.isCheckOptions }.map {
            mapOf("qid" to it.id, "answer" to if (it.type == TQuestion.QuestionType.fillIn) it.options.map { o -> o.content ?: "" }
                else it.options.filter { o -> o.check }.map { o -> o.mark })
        }
        activity.doApi("do_exercises/submit", params.toJSONString(), ApiResult { response ->
            if (config.submit.status == 1) {
                val data = JsonUtil.toJSONObject(JsonUtil.getJsonData(response, "rt.d.data"))
                config.result = data.toJavaObject(TPConfig.Result::class.java)
                val marked = data.getJSONObject("questions")
                for (question in questions) {
                    // Questions the server didn't mark are skipped; a marked one gets
                    // change=false, which makes ExerciseViewAdapter show its analysis, statistics
                    // and notes.
                    val q = marked.getJSONObject(question.id) ?: continue
                    question.answer = q.getJSONArray("answer").toJavaList(String::class.java)
                    question.analyze = q.getObject("analyze", TQuestion.Analyze::class.java)
                    question.statistics = q.getObject("statistics", TStatistics::class.java)
                    question.change = false
                }
            }
            // The caller's result is told of success for both kinds of submit, after any marking
            // is copied.
            result.onSuccess(response)
        })
    }
}
