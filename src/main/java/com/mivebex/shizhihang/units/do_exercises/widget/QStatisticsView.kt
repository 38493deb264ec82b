/*
 * Shows a summary of right answers, errors and a rate inside a QWidget. The colours come from two
 * places: `initView` uses Theme resource colours for the three value texts, and `loadTheme`
 * applies the ThemeModel exercise palette to the values, the labels and the background. `bindData`
 * then fills the texts from a TStatistics.
 */
package com.mivebex.shizhihang.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.do_exercises.model.TStatistics
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeModel
import kotlinx.android.synthetic.main.view_do_exercise_statistics.view.*

class QStatisticsView : QWidget {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)


    // Unlike initView, this also colours the three labels and the background of linear_parent, all
    // from the exercise palette.
    override fun loadTheme() {
        linear_parent.setBackgroundColor(ThemeModel.instance().exerciseColors.commonF6)
        tv_right.setTextColor(ThemeModel.instance().exerciseColors.right)
        tv_error.setTextColor(ThemeModel.instance().exerciseColors.error)
        tv_rate.setTextColor(ThemeModel.instance().exerciseColors.rightRate)
        tv_rate_label.setTextColor(ThemeModel.instance().exerciseColors.commonB6)
        tv_right_label.setTextColor(ThemeModel.instance().exerciseColors.commonB6)
        tv_error_label.setTextColor(ThemeModel.instance().exerciseColors.commonB6)
    }

    // Only the right, error and rate values are coloured here, from Theme resource colours; the
    // labels keep their layout colours until loadTheme runs.
    override fun initView() {
        tv_right.setTextColor(Theme.instance().color(R.color.exercise_right))
        tv_error.setTextColor(Theme.instance().color(R.color.exercise_error))
        tv_rate.setTextColor(Theme.instance().color(R.color.active))
    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_statistics
    }

    override fun bindListener() {
    }

    override fun doBusiness() {

    }

    /**
     * 绑定数据
     */
    fun bindData(statistics: TStatistics?) {
        // A null statistics returns early, so whatever was bound before stays on screen.
        if (statistics == null)
            return
        // The whole error row is hidden when the error text is null or empty: error "" gives GONE
        // and error "3" gives VISIBLE.
        linear_error.visibility = if (statistics.error.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_right.text = statistics.right
        tv_error.text = statistics.error
        // A null or empty rate is shown as "-", so the rate slot never appears blank.
        tv_rate.text = if (statistics.rate.isNullOrEmpty()) "-" else statistics.rate
    }
}
