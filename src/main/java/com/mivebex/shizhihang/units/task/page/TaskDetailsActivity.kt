/*
 * Shows one task's details and its daily clock-in grid, taking the task as a serialized TaskBean
 * from the "task" intent extra. initView applies theme colors, and onConstructUnitData fills the
 * static text from the view model and the task, binds the schedule grid, then calls loadData.
 * loadData fetches clock records from "task/task_record" and uses them to set the progress text,
 * the clock button state and all click handlers. Child screens open with forward(0), and a
 * RESULT_OK return runs loadData again, so the counts and button state refresh after a clock-in.
 */
package com.mivebex.shizhihang.units.task.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.task.Task
import com.mivebex.shizhihang.units.task.adapter.TaskSchedulesAdapter
import com.mivebex.shizhihang.units.task.model.TaskBean
import com.mivebex.shizhihang.units.task.util.Utils
import com.mivebex.shizhihang.units.task.viewmodel.TaskDetailsViewModel
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.StringUtils
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.utils.toColorSpan
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class TaskDetailsActivity : BaseActivity() {
    private val viewModel by lazy { TaskDetailsViewModel() }
    /**
     * The cast is non-null, so reading taskInfo throws if the "task" extra is missing or is not a
     * TaskBean.
     */
    private val taskInfo by lazy { intent.getSerializableExtra("task") as TaskBean }
    private val schedulesAdapter by lazy { TaskSchedulesAdapter(context) }

    override fun unitInstance(): BaseUnit {
        return Task()
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_task_details
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<View>(R.id.view_task_bg).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_task_rank).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById<ImageView>(R.id.iv_task_rank), Theme.instance().color(R.color.primary))
        (findViewById<SuperButton>(R.id.btn_clock_result)).setShapeUseSelector(true).setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.2f)).setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f)).setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable, 1f)).setUseShape()
        findViewById<SuperButton>(R.id.btn_clock_result).setTextColor(Theme.instance().color(R.color.primary))
        (findViewById<SuperButton>(R.id.btn_clock)).setShapeUseSelector(true).setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary, 1f)).setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f)).setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable, 1f)).setUseShape()
        findViewById<SuperButton>(R.id.btn_clock).setTextColor(Theme.instance().color(R.color.white))
        // The clock button starts disabled, and only a successful loadData response can enable it.
        findViewById<SuperButton>(R.id.btn_clock).setEnabled(false)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load runs first because title, btn_left and btn_right are read from the view model just
        // after.
        viewModel.load()
        // buildSchedules is called before taskInfo.schedules is read here and in loadData, and
        // before todaySchedule is used.
        taskInfo.buildSchedules()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        findViewById<SuperButton>(R.id.btn_clock_result).text = viewModel.btn_left
        findViewById<SuperButton>(R.id.btn_clock).text = viewModel.btn_right

        findViewById<TextView>(R.id.tv_title).text = taskInfo.title
        findViewById<TextView>(R.id.tv_income).text = taskInfo.buildInCome()
        // The 0..5 range passes the leading positions of each built string to toColorSpan in the
        // common333 color; the same range is used for the frequency and make-up lines.
        findViewById<TextView>(R.id.tv_task_content).text = toColorSpan(taskInfo.buildContent(), 0..5, Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_task_frequency).text = toColorSpan(taskInfo.buildFrequency(), 0..5, Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_task_make_up).text = toColorSpan(taskInfo.buildMakeUpTips(), 0..5, Theme.instance().color(R.color.common333))

        // Six columns, so the schedule days wrap every six items.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 6)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = schedulesAdapter
        schedulesAdapter.addAll(taskInfo.schedules)
        loadData()
    }

    override fun reload(options: String?) {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            loadData()
        }
    }

    private fun loadData() {
        val params = LinkedHashMap<String, String>()
        // The task id is the only request parameter, serialized as a JSON object string.
        params["id"] = taskInfo.id
        doApi("task/task_record", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                // The clock records are read as a string array from the "rt.d.data" path of the
                // response, and the adapter marks its days from them.
                val clocks = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), String::class.java)
                schedulesAdapter.buildClockData(clocks)
                // A null or empty list counts as 0 days.
                val count = if (clocks.isNullOrEmpty()) {
                    0
                } else {
                    clocks.size
                }
                // "已累计打卡" is five characters, so index 5 is the first digit of the count; with
                // count 12 and 30 schedules the text reads 已累计打卡12/30天 and the range is 5..7.
                findViewById<TextView>(R.id.tv_clock_tips).text = toColorSpan("已累计打卡$count/${taskInfo.schedules.size}天", 5..(count.toString().length + 5), Theme.instance().color(R.color.primary))

                // The start date is tested first, then the end date, and only inside that window
                // does today's schedule decide the button, so exactly one branch sets its text and
                // enabled state.
                if (Utils.isAfter(StringUtils.conversionTime(taskInfo.starttime, "yyyy-MM-dd"))) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务未开始"
                    findViewById<SuperButton>(R.id.btn_clock).setEnabled(false)
                } else if (Utils.isBefore(StringUtils.conversionTime(taskInfo.endtime, "yyyy-MM-dd"))) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务已结束"
                    findViewById<SuperButton>(R.id.btn_clock).setEnabled(false)
                } else {

                    // Inside the window, a missing schedule for today leaves the button disabled
                    // with an error label.
                    if (taskInfo.todaySchedule() == null) {
                        findViewById<SuperButton>(R.id.btn_clock).text = "任务异常"
                        findViewById<SuperButton>(R.id.btn_clock).setEnabled(false)
                    } else if (taskInfo.todaySchedule().clock) {
                        // Today is already clocked, so the button stays disabled.
                        findViewById<SuperButton>(R.id.btn_clock).text = "今日已完成"
                        findViewById<SuperButton>(R.id.btn_clock).setEnabled(false)
                    } else {
                        findViewById<SuperButton>(R.id.btn_clock).text = "立即打卡"
                        findViewById<SuperButton>(R.id.btn_clock).setEnabled(true)
                    }

                }
                // todaySchedule is read again at click time; the button is enabled only in the
                // branch where it was non-null.
                findViewById<SuperButton>(R.id.btn_clock).setOnClickListener {
                    routeHelper.builder()
                            .setCls(ClockInActivity::class.java)
                            .addParams("title", "${taskInfo.todaySchedule().month}月${taskInfo.todaySchedule().day}日打卡")
                            .addParams("time", taskInfo.todaySchedule().millisecond)
                            .addParams("id", taskInfo.id)
                            .build()
                            .forward(0)
                }
                // Opens the result screen for this task id; on a RESULT_OK return, loadData
                // refreshes the screen.
                findViewById<SuperButton>(R.id.btn_clock_result).setOnClickListener {
                    routeHelper.builder()
                            .setCls(TaskResultActivity::class.java)
                            .addParams("id", taskInfo.id)
                            .build()
                            .forward(0)
                }
                findViewById<TextView>(R.id.tv_task_rank).setOnClickListener {
                    // The rank text and the rank icon run the same command, opening the rank URL
                    // for this task in a webview unit.
                    Pdu.cmd.run(context, "openUnit://webview?url=${viewModel.buildRankUrl(taskInfo.id)}")
                }
                findViewById<ImageView>(R.id.iv_task_rank).setOnClickListener {
                    Pdu.cmd.run(context, "openUnit://webview?url=${viewModel.buildRankUrl(taskInfo.id)}")
                }
                // Past days without a clock-in can be made up when the task allows it
                schedulesAdapter.setOnItemClickListener {
                    // Days for which isAfter is true get no action.
                    if (!schedulesAdapter.getItem(it).isAfter()) {
                        // retroactive is compared to the string "1"; any other value leaves every
                        // day without a click action.
                        if (taskInfo.retroactive == "1") {
                            // Days already clocked open nothing, so only missed days lead to a
                            // make-up clock-in.
                            if (!schedulesAdapter.getItem(it).clock) {
                                // Uses the clicked day's date and time rather than today's, with
                                // the same ClockInActivity and task id as the main button.
                                routeHelper.builder()
                                        .setCls(ClockInActivity::class.java)
                                        .addParams("title", "${schedulesAdapter.getItem(it).month}月${schedulesAdapter.getItem(it).day}日打卡")
                                        .addParams("time", schedulesAdapter.getItem(it).millisecond)
                                        .addParams("id", taskInfo.id)
                                        .build()
                                        .forward(0)
                            }
                        }
                    }
                }
            }

            override fun onError(error: String?) {
                // On failure only an alert is shown; the button keeps its last state, which is
                // disabled if no load has yet succeeded.
                Alert.open("打卡数据获取失败，请退出重试")
            }

        })
    }

}
