/*
 * Shows the answering screen's menu bar as a list with one cell for each non-null config menu. The
 * first timer menu with a positive time starts a once-a-second countdown as soon as the adapter is
 * built. Each tick lowers timeLeft and redraws that cell on the UI thread, and the last tick
 * reports onTimerFinished. bindQuestion and cover set the page state that onBindViewHolder reads,
 * and each of them redraws every cell. Clicks go to the listener set by setOperateListener, so
 * nothing is reported before it is set.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.do_exercises.model.TPConfig
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.utils.theme.ThemeModel
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 * The menu bar of the answering screen, one cell per menu. A timer menu counts its time down from
 * the start; on a cover page the question menus (collect, share) are hidden.
 */
class ExercisesMenuAdapter(private val context: Context, config: TPConfig) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The menus are filtered once at construction, so positions here are indexes into this list
     * and not into config.menus.
     */
    private val menus = config.menus.filterNotNull()
    private var question: Any? = null
    private var cover = false
    /**
     * Seconds still shown on the timer; it starts at the timer's time and reaches 0 on the last
     * tick.
     */
    private var timeLeft = 0
    private var operateListener: OnOperateListener? = null

    init {
        // The context must be an Activity, because it is cast for runOnUiThread and isFinishing.
        // Only the first matching timer counts down.
        menus.firstOrNull { it.type == "timer" && it.time > 0 }?.let { timer ->
            timeLeft = timer.time
            // ticks come on a background thread; the end is told from there
            Observable.interval(1, TimeUnit.SECONDS).take(timer.time)
                .takeWhile { !(context as Activity).isFinishing }
                .subscribe { tick ->
                    (context as Activity).runOnUiThread {
                        // take(timer.time) gives ticks 0 to time-1, so a 90-second timer shows
                        // 01:30 at first, 01:29 after one second, and 00:00 after the 90th tick.
                        timeLeft--
                        notifyItemChanged(menus.indexOf(timer))
                    }
                    // The listener is called on the interval's thread, not the UI thread. If the
                    // listener is not set yet at that moment, the end goes unreported.
                    if (tick == timer.time - 1L) operateListener?.onTimerFinished(timer)
                }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadTheme() {
        // Rebinds every cell so the colours are read again from ThemeModel.
        notifyDataSetChanged()
    }

    /** The page shown now (a question, or a cover). */
    @SuppressLint("NotifyDataSetChanged")
    fun bindQuestion(question: Any?) {
        this.question = question
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun cover(cover: Boolean) {
        this.cover = cover
        notifyDataSetChanged()
    }

    fun setOperateListener(operateListener: OnOperateListener) {
        this.operateListener = operateListener
    }

    override fun getItemCount(): Int = menus.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exercise_menu, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menu = menus[position]
        val text = holder.itemView.findViewById<TextView>(R.id.tv_name)
        val theme = ThemeModel.instance().exerciseColors
        // A page that is not a TQuestion, such as a cover, never shows a menu as collected.
        val collected = menu.type == "collect" && (question as? TQuestion)?.collect == true
        text.text = when {
            // timeLeft is split into minutes and seconds, so 125 shows as 02:05.
            menu.type == "timer" -> String.format("%02d:%02d", timeLeft / 60, timeLeft % 60)
            collected -> "已收藏"
            else -> menu.name
        }
        text.setTextColor(if (collected) theme.primary else theme.appBarContent)
        // Visibility is set on every bind because holders are recycled and can carry a GONE from a
        // cover page.
        holder.itemView.visibility = if (cover && (menu.type == "collect" || menu.type == "share")) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { operateListener?.onItemClick(menu) }
    }

    interface OnOperateListener {
        fun onItemClick(data: TPConfig.Menu)
        fun onTimerFinished(data: TPConfig.Menu)
    }
}
