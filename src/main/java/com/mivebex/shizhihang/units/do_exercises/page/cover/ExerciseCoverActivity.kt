/*
 * Shows the cover of the exercise stored under l.questions.current, with its title and content.
 * Start opens DoExercisesActivity and then goes back from this page, so the questions take its
 * place.
 */
package com.mivebex.shizhihang.units.do_exercises.page.cover

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.do_exercises.Do_exercises
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity
import com.mivebex.shizhihang.utils.JsonUtil

/**
 * The cover of the current exercise (l.questions.current's cover: title and content); start opens
 * the questions in its place.
 */
class ExerciseCoverActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_cover

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.btn_start).setOnClickListener {
            // The forward comes before the backward, so the questions are already being opened
            // when this cover leaves.
            routeHelper.builder().setCls(DoExercisesActivity::class.java).build().forward()
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Reads the shared exercise config from Pdu.dp, not from an extra. The cover shows only
        // what was stored there before this page opened.
        val config = Pdu.dp["l.questions.current"]
        findViewById<TextView>(R.id.tv_title).text = JsonUtil.getJsonData(config, "cover.title")
        findViewById<TextView>(R.id.tv_content).text = JsonUtil.getJsonData(config, "cover.content")
    }

    override fun reload(options: String?) {
    }
}
