/*
 * Feeds a ViewPager2 with a flat list built from the question groups: bindQuestionGroup lays out
 * each group's optional cover followed by its questions, and the other bind methods update fields
 * on those questions and redraw every page. Covers and questions use two view types; a question
 * page binds its info, topic, material, options, analysis, statistics and notes views, and a
 * single-choice answer is reported to the listener as a move to the next page or to the answer
 * sheet. A page-change callback lets only the current page keep focus.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.do_exercises.model.TNotes
import com.mivebex.shizhihang.units.do_exercises.model.TPConfig
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.model.TQuestionGroup
import com.mivebex.shizhihang.units.do_exercises.widget.QAnalyzeView
import com.mivebex.shizhihang.units.do_exercises.widget.QBaseInfoView
import com.mivebex.shizhihang.units.do_exercises.widget.QMaterialView
import com.mivebex.shizhihang.units.do_exercises.widget.QNotesView
import com.mivebex.shizhihang.units.do_exercises.widget.QOptionsView
import com.mivebex.shizhihang.units.do_exercises.widget.QStatisticsView
import com.mivebex.shizhihang.units.do_exercises.widget.QTopicView
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.ThemeModel

/**
 * The pages of the answering screen: each group's cover (when it has one), then its questions.
 * A question page shows its analysis, statistics and notes once its answer can't change.
 */
class ExerciseViewAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var title = ""
    private var action = ""
    private var body = TPConfig.Body()
    private var groups: List<TQuestionGroup> = ArrayList()
    /**
     * items mixes Cover and TQuestion objects; methods that need questions filter by type, and
     * adapter positions index this list.
     */
    private val items = ArrayList<Any>()
    private var onOperateListener: OnOperateListener? = null
    private var pager: ViewPager2? = null

    /**
     * title is read only when a page binds, so a change shows on pages bound afterwards, not on
     * ones already drawn.
     */
    fun bindTitle(title: String) {
        this.title = title
    }

    fun bindAction(action: String) {
        this.action = action
    }

    fun bindBodyConfig(body: TPConfig.Body) {
        this.body = body
    }

    @SuppressLint("NotifyDataSetChanged")
    fun bindQuestionGroup(groups: List<TQuestionGroup>) {
        this.groups = groups
        items.clear()
        groups.forEach { group ->
            group.cover?.let { items.add(it) }
            items.addAll(group.questions)
        }
        notifyDataSetChanged()
    }

    /** ids: the collected questions. */
    @SuppressLint("NotifyDataSetChanged")
    fun bindCollect(ids: List<String>?) {
        // A null ids clears every collect flag; == true turns the nullable contains into false.
        getQuestions().forEach { it.collect = ids?.contains(it.id) == true }
        notifyDataSetChanged()
    }

    /** notes: {qid: [note]} */
    @SuppressLint("NotifyDataSetChanged")
    fun bindNotes(notes: String) {
        // A null parse result returns without a redraw; a question missing from the map keeps its
        // old notes.
        val all = JsonUtil.toJSONObject(notes) ?: return
        getQuestions().forEach { q -> all.getJSONArray(q.id)?.let { q.notes = it.toJavaList(TNotes::class.java) } }
        notifyDataSetChanged()
    }

    fun getQuestions(): List<TQuestion> = items.filterIsInstance<TQuestion>()

    fun getItem(position: Int): Any? = items.getOrNull(position)

    fun getAllData(): List<*> = items

    fun getQuestionCount(): Int = getQuestions().size

    /**
     * Undone means no option chosen, e.g. 10 questions with 7 answered give 3.
     */
    fun getUndoCount(): Int = getQuestions().count { !it.isCheckOptions }

    /** The page of a question, or of the question with that id; -1 when there is none. */
    fun getIndex(item: Any?): Int =
        if (item is String) items.indexOfFirst { it is TQuestion && it.id == item } else items.indexOf(item)

    /** false: no answer can be changed any more. */
    @SuppressLint("NotifyDataSetChanged")
    fun enableState(enable: Boolean) {
        getQuestions().forEach { it.enable = enable }
        notifyDataSetChanged()
    }

    fun setOnOperateListener(onOperateListener: OnOperateListener) {
        this.onOperateListener = onOperateListener
    }

    override fun getItemCount(): Int = items.size

    /** Only the current page may hold the focus: the pager lays its pages out around the one holding it. */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Only a RecyclerView placed directly in a ViewPager2 gets the callback; otherwise pager
        // stays null and onBindViewHolder sees no current page.
        pager = recyclerView.parent as? ViewPager2
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until recyclerView.childCount) {
                    // Only laid-out children are visited; pages bound later get their state from
                    // onBindViewHolder.
                    focusable(recyclerView.getChildAt(i), recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) == position)
                }
            }
        })
    }

    private fun focusable(page: View, current: Boolean) {
        (page as ViewGroup).descendantFocusability = if (current) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // A leaving page also drops any focus it still holds.
        if (!current) page.findFocus()?.clearFocus()
    }

    /**
     * 1 is a question page and 0 a cover, the only other kind in items.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is TQuestion) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_exercise_page else R.layout.item_exercise_cover
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // With no pager, currentItem is null, no position matches, and every page blocks focus.
        focusable(view, position == pager?.currentItem)
        val theme = ThemeModel.instance().exerciseColors
        view.setBackgroundColor(theme.background)
        val item = items[position]
        if (item is TQuestionGroup.Cover) {
            view.findViewById<TextView>(R.id.tv_cover_title).apply { text = item.title; setTextColor(theme.common333) }
            view.findViewById<TextView>(R.id.tv_cover_content).apply { text = item.content; setTextColor(theme.common666) }
            return
        }
        val question = item as TQuestion
        view.findViewById<QBaseInfoView>(R.id.q_base_info).apply { loadTheme(); bindData(title, question, groups) }
        view.findViewById<QTopicView>(R.id.q_topic).apply { loadTheme(); bindData(question) }
        view.findViewById<QMaterialView>(R.id.q_material).apply {
            // The material view is bound only when shown, so a question without material skips
            // that work.
            visibility = if (question.material.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (visibility == View.VISIBLE) { loadTheme(); bindData(question) }
        }
        view.findViewById<QOptionsView>(R.id.q_options).apply {
            bindData(question)
            // The options listener is replaced on each bind, so a recycled page reports for the
            // question it now shows.
            onOperateListener = object : QOptionsView.OnOperateListener {
                override fun onOperate(question: TQuestion) {
                    // a single choice is answered with one tap: on to the next page (the sheet after the last)
                    if (question.type != TQuestion.QuestionType.single) return
                    // getIndex finds the question by equality in items; only the last position
                    // opens the sheet, e.g. with 20 items the question at 19.
                    val index = getIndex(question)
                    if (index == items.size - 1) this@ExerciseViewAdapter.onOperateListener?.onOpenSheet()
                    else this@ExerciseViewAdapter.onOperateListener?.onNext(index, question)
                }
            }
        }
        // A question whose change flag is cleared, as a final submit does, shows the three views
        // below; loadTheme and bindData still run on hidden ones.
        val analysed = if (question.change) View.GONE else View.VISIBLE
        view.findViewById<QAnalyzeView>(R.id.q_analyze).apply { visibility = analysed; loadTheme(); bindData(question) }
        view.findViewById<QStatisticsView>(R.id.q_statistics).apply { visibility = analysed; loadTheme(); bindData(question.statistics) }
        view.findViewById<QNotesView>(R.id.q_notes).apply { visibility = analysed; loadTheme(); bindData(question) }
    }

    interface OnOperateListener {
        fun onNext(position: Int, question: TQuestion)
        fun onOpenSheet()
    }
}
