/*
 * Fills the exercise header with the title, the question type, and the question's position within
 * its group written as "n/total". Only the n part of the position is drawn in the primary colour.
 * Colours come from ThemeModel in loadTheme.
 */
package com.mivebex.shizhihang.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.model.TQuestionGroup
import com.mivebex.shizhihang.utils.StringUtils
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeModel

class QBaseInfoView : QWidget {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_base_info
    }

    override fun doBusiness() {
    }

    override fun initView() {

    }

    override fun loadTheme() {
        findViewById<LinearLayout>(R.id.linear_parent).setBackgroundColor(ThemeModel.instance().exerciseColors.commonF6)
        findViewById<TextView>(R.id.tv_base_title).setTextColor(ThemeModel.instance().exerciseColors.common666)
        findViewById<TextView>(R.id.tv_base_question_type).setTextColor(ThemeModel.instance().exerciseColors.common666)
        findViewById<TextView>(R.id.tv_base_progress).setTextColor(ThemeModel.instance().exerciseColors.common666)
    }

    override fun bindListener() {

    }

    fun bindData(title: String, question: TQuestion, groups: List<TQuestionGroup>) {
        findViewById<TextView>(R.id.tv_base_title).text = title
        findViewById<TextView>(R.id.tv_base_question_type).text = question.typeName
        // When no group contains the question, these defaults produce "1/0".
        var positionInQGroup = 1
        var countOfQGroup = 0
        // Membership and position both use the question's equality check. If several groups
        // contain the question, the last matching group sets the values.
        groups
                .filter { group ->
                    group.questions.contains(question)
                }
                .forEach { group ->
                    positionInQGroup = group.questions.indexOf(question) + 1
                    // Example: the third of ten questions gives positionInQGroup 3 and
                    // countOfQGroup 10, so the text is "3/10".
                    countOfQGroup = group.questions.size
                }
        // The coloured range runs from 0 to the length of the position digits, so for "12/40" it
        // covers "12".
        findViewById<TextView>(R.id.tv_base_progress).text = StringUtils.changeColor(
                "$positionInQGroup/${countOfQGroup}",
                0,
                "$positionInQGroup".length,
                Theme.instance().color(R.color.primary)
        )
    }
}
