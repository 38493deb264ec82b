/*
 * Shows the answer sheet as a bottom popup. It lists the given question groups through
 * StatisticsSheetAdapter and offers a submit button. Tapping a question, or tapping submit, closes
 * the popup first and then tells the listener.
 */
package com.mivebex.shizhihang.units.do_exercises.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.do_exercises.adapter.other.StatisticsSheetAdapter
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.model.TQuestionGroup

/**
 * The answer sheet: every question's cell (a tap opens it) and, unless only the analysis is shown,
 * the submit button.
 */
class SheetDialog(
    context: Context,
    private val submitType: String,
    private val groups: List<TQuestionGroup>,
    private val listener: OnOperateListener
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_exercise_sheet

    override fun onCreate() {
        super.onCreate()
        val adapter = StatisticsSheetAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_sheet).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_sheet).adapter = adapter
        adapter.addAll(groups)
        // The tapped question is passed on as it is and may be null, as the interface allows.
        adapter.setOnOperateListener {
            dismiss()
            listener.onItemClick(it)
        }
        findViewById<TextView>(R.id.btn_submit).apply {
            // The submit type "analysis" is the one ExerciseStatisticsActivity sets before opening
            // the analysis, so no submit is offered there.
            visibility = if (submitType == "analysis") View.GONE else View.VISIBLE
            setOnClickListener {
                dismiss()
                listener.onSubmitClick()
            }
        }
    }

    interface OnOperateListener {
        fun onItemClick(question: TQuestion?)
        fun onSubmitClick()
    }
}
