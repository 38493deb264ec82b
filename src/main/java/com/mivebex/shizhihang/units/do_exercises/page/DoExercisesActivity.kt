/*
 * Runs an exercise session: a horizontal toolbar of menu actions above a ViewPager2 of question
 * and cover pages, all driven by a TPConfig JSON that the companion open() stores in Pdu.dp and
 * initData reads back. initView builds the adapters from that config, and onConstructUnitData
 * fills them, requests collect and note data, moves to a starting page and wires the menu,
 * page-change and page-action listeners. The activity shares config, indexPosition and
 * cutdownTimeOver across these callbacks. When config.commit is 1, leaving or finishing goes
 * through SubmitHelper, and routeHelper.backward() runs only from its onSuccess. Page lifecycle
 * hooks register for EventBus messages and post a sticky ExercisesEvent when the page is
 * destroyed.
 */
package com.mivebex.shizhihang.units.do_exercises.page

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import cn.net.liantigou.pdu.Pdu

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.event.PayResultEvent
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.do_exercises.Do_exercises
import com.mivebex.shizhihang.units.do_exercises.SubmitHelper
import com.mivebex.shizhihang.units.do_exercises.adapter.ExerciseViewAdapter
import com.mivebex.shizhihang.units.do_exercises.adapter.ExercisesMenuAdapter
import com.mivebex.shizhihang.units.do_exercises.dialog.DraftDialog
import com.mivebex.shizhihang.units.do_exercises.dialog.MoreDialog
import com.mivebex.shizhihang.units.do_exercises.dialog.SheetDialog
import com.mivebex.shizhihang.units.do_exercises.model.TNotes
import com.mivebex.shizhihang.units.do_exercises.model.TPConfig
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.model.TQuestionGroup
import com.mivebex.shizhihang.units.do_exercises.page.cover.ExerciseCoverActivity
import com.mivebex.shizhihang.units.do_exercises.page.statistics.ExerciseStatisticsActivity
import com.mivebex.shizhihang.units.do_exercises.viewmodel.DoExerciseViewModel
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.RouteHelper
import com.mivebex.shizhihang.utils.StatusBarHelper
import com.mivebex.shizhihang.utils.theme.ThemeModel
import com.mivebex.shizhihang.widget.dialog.HAlertDialog
import com.mivebex.shizhihang.widget.dialog.ShareDialog
import com.lxj.xpopup.XPopup
import com.zhidian.rtk3.app.event.ExercisesEvent

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_do_exercises.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.schedulers.Schedulers

/**
 * 描述：答题
 */
class DoExercisesActivity : BaseActivity() {

    /**
     * Created in initData. It loads collect and note data for the bound questions and toggles the
     * collect state of one question.
     */
    lateinit var viewModel: DoExerciseViewModel

    /**
     * Toolbar adapter built from config in initView. It is rebound to the current page item on
     * every page change and again after collect data arrives.
     */
    lateinit var menuAdapter: ExercisesMenuAdapter

    /**
     * Holds every page, including cover items and TQuestion items. It is the source for
     * getQuestions(), getIndex() and getItem() calls used in navigation and submission.
     */
    lateinit var doExerciseAdapter: ExerciseViewAdapter

    /**
     * Starts as an empty TPConfig and is replaced in initData. The submit paths change
     * submit.status on this same object before it is handed to SubmitHelper.
     */
    var config: TPConfig = TPConfig()

    /**
     * The last page reported by onPageSelected. onActivityResult uses it to find the question that
     * receives a returned note.
     */
    private var indexPosition = 0

    /**
     * Set only by onTimerFinished. Once true, backTips no longer submits quietly and instead shows
     * a submit dialog that cannot be cancelled.
     */
    var cutdownTimeOver = false

    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = DoExerciseViewModel(this)
        // Reads the raw config that the companion open() wrote under the same key just before
        // navigating here.
        val configStr = Pdu.dp["l.questions.current"]
        // A missing, empty or "{}" config means there is nothing to show, so the page closes; the
        // view code still runs, on the default (empty) config.
        if (configStr.isNullOrEmpty() || configStr == "{}") {
            Alert.open("获取题目数据错误")
            finish()
            return
        }
        //解析题目配置
        config = JsonUtil.toJSONObject(configStr, TPConfig::class.java)
        // SubmitHelper receives the parsed config here, before any submit call this activity
        // makes.
        SubmitHelper.init(config)
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n", "UseSparseArrays")
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        StatusBarHelper.setStatusBar(activity, -101)
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        //初始化工具栏
        menuAdapter = ExercisesMenuAdapter(context, config)
        recycler_menu.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_menu.adapter = menuAdapter
        //初始化试题内容
        doExerciseAdapter = ExerciseViewAdapter(context)
        viewPager.adapter = doExerciseAdapter
        // Keeps two pages on each side of the current one built, so neighbouring questions are
        // ready when the user swipes.
        viewPager.offscreenPageLimit = 2
        //返回
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { backTips() }
        loadTheme()
    }

    /**
     * Runs at the end of initView and again after the theme dialog changes the theme. The full
     * notifyDataSetChanged rebinds every page so that existing pages take the new colours.
     */
    override fun loadTheme() {
        super.loadTheme()
        //获取主题颜色
        val theme = ThemeModel.instance().exerciseColors
        //设置状态栏和头部颜色
        view_status_bar.setBackgroundColor(theme.appBar)
        linear_app_bar.setBackgroundColor(theme.appBar)
        linear_parent.setBackgroundColor(theme.background)
        view_border.setBackgroundColor(theme.divider)
        //返回按钮颜色
        ThemeModel.tintImage(btn_back, theme.appBarContent)
        //更新工具栏主题
        menuAdapter.loadTheme()
        //更新答案解析内容主题样式
        doExerciseAdapter.notifyDataSetChanged()
    }

    override fun reload(options: String?) {

    }

    @SuppressLint("SetTextI18n")
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // getQuestions() is called right after these binds, so the two requests below work on the
        // question list built from the groups bound here.
        doExerciseAdapter.bindTitle(config.body.title)
        doExerciseAdapter.bindAction(config.action)
        doExerciseAdapter.bindBodyConfig(config.body)
        doExerciseAdapter.bindQuestionGroup(config.questionGroups)
        //获取收藏信息
        viewModel.getCollectInfo(doExerciseAdapter.getQuestions(), object : ApiResult {
            override fun onSuccess(response: String?) {
                // The response is read at the path "rt.d.data" and parsed as a list of strings for
                // bindCollect.
                val cArray = JsonUtil.getJsonData(response, "rt.d.data")
                val collect = JsonUtil.toJSONArray(cArray, String::class.java)
                doExerciseAdapter.bindCollect(collect)
                // Rebinds the menu to whatever page is current when the reply arrives, because the
                // reply can come after the page has already changed.
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(viewPager.currentItem))
            }
        })
        //获取笔记信息
        viewModel.getAllNotes(doExerciseAdapter.getQuestions(), object : ApiResult {
            override fun onSuccess(response: String?) {
                val cArray = JsonUtil.getJsonData(response, "rt.d.data")
                // The notes array is passed on as the raw JSON string found at the same path.
                doExerciseAdapter.bindNotes(cArray)
            }
        })
        //定位到指定题目
        Observable.timer(0, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
            .subscribe { runOnUiThread {
                // This block is posted through a 0 ms timer on the io scheduler and then back to
                // the UI thread, so positioning happens after onConstructUnitData returns rather
                // than inline.
                if (config.body.locationQuestion != null) {
                    //定位到指定id题目
                    var index = doExerciseAdapter.getIndex(config.body.locationQuestion)
                    // A negative index from getIndex is clamped to the first page.
                    if (index <= 0) index = 0
                    viewPager.setCurrentItem(index, true)
                } else {
                    //定位到最后作答题目的下一题，未作答则定位到第一页
                    var lastPosition = 0
                    // Finds the last qualifying TQuestion page. Outside "analyze" a page qualifies
                    // if isCheckOptions is set; in "analyze" it qualifies if change is not set.
                    // Example: cover, answered, answered, unanswered gives lastPosition 2, so the
                    // pager opens page 3. A result of 0 also opens page 0.
                    for (i in 0 until doExerciseAdapter.getAllData().size) {
                        if (!(doExerciseAdapter.getItem(i) is TQuestion)) continue
                        if (config.action == "analyze" && (doExerciseAdapter.getItem(i) as TQuestion).change) continue
                        if (config.action != "analyze" && !(doExerciseAdapter.getItem(i) as TQuestion).isCheckOptions) continue
                        lastPosition = i
                    }
                    viewPager.setCurrentItem(if (lastPosition > 0) lastPosition + 1 else 0, true)
                }
            } }
        //工具栏点击事件
        menuAdapter.setOperateListener(object : ExercisesMenuAdapter.OnOperateListener {
            override fun onItemClick(data: TPConfig.Menu) {
                // Routes toolbar items by their type string. Any type not listed here is ignored.
                when (data.type) {
                    //目录
                    "sheet" -> { openSheet(data) }
                    //草稿
                    "deaft" -> { data.doDraft(context, DraftDialog(context)) }
                    //计时器
                    "timer" -> { data.doTimer(
                        context,
                        "共${doExerciseAdapter.getQuestionCount()}道题，" +
                                "还剩${doExerciseAdapter.getUndoCount()}道题未做"
                    ) }
                    //更多-收藏
                    "collect" -> { collectQuestion() }
                    //更多-分享
                    "share" -> { shareQuestion() }
                    //更多
                    "more" -> { data.doMore(context, doExerciseAdapter.getItem(viewPager.currentItem), recycler_menu, config, object : MoreDialog.OnItemClickListener {
                        // The more dialog reports its own collect and share choices back through
                        // this listener, and they reuse the same handlers as the toolbar buttons.
                        override fun onItemClick(data: TPConfig.Menu) {
                            when (data.type) {
                                //收藏
                                "collect" -> { collectQuestion() }
                                //分享
                                "share" -> { shareQuestion() }
                            }
                        }
                        //更改字体大小
                        override fun onFontClick(fontScale: Float) {
                            doExerciseAdapter.notifyDataSetChanged()
                        }
                        //更改主题
                        override fun onThemeClick(type: Int) {
                            // Stores the chosen theme type, then reapplies colours to this screen
                            // through loadTheme().
                            ThemeModel.instance().updateTheme(type)
                            loadTheme()
                        }
                    }) }
                }
            }
            // Sets the time-over flag, disables answering on the pages, and shows a dialog without
            // a cancel button. Its only button submits with status 1, then opens the statistics
            // page and steps back from this one.
            override fun onTimerFinished(data: TPConfig.Menu) {
                cutdownTimeOver = true
                runOnUiThread {
                    doExerciseAdapter.enableState(false)
                    HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("考试时间已结束，请提交答案。")
                        .setCancelButton(false)
                        .setSubmitButton("提交答案", object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: HAlertDialog?) {
                                config.submit.status = 1
                                SubmitHelper.submit(activity, config,
                                    doExerciseAdapter.getQuestions(), object : ApiResult {
                                        override fun onSuccess(response: String?) {
                                            //提交成功
                                            ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                                            routeHelper.backward()
                                        }
                                })
                            }
                        })
                        .build()
                        .show()
                }
            }
        })
        //监听题切换
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The menu is told whether the newly selected page is a group cover, before it is
                // bound to that page's item.
                menuAdapter.cover(doExerciseAdapter.getItem(position) is TQuestionGroup.Cover)
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(position))
                indexPosition = position
            }
        })
        //动作监听
        doExerciseAdapter.setOnOperateListener(object : ExerciseViewAdapter.OnOperateListener {
            override fun onNext(position: Int, question: TQuestion) {
                // Advances to the page after the given question. ViewPager2 clamps an index past
                // the end to the last page.
                viewPager.setCurrentItem(doExerciseAdapter.getIndex(question) + 1, true)
            }
            override fun onOpenSheet() {
                // The answer sheet menu is opened; nothing is opened when there is none.
                val sheet = config.menus.firstOrNull { it?.type == "sheet" } ?: return
                openSheet(sheet)
            }
        })
    }

    /**
     * 返回键监听
     */
    override fun onBackPressed() {
        backTips()
    }

    /**
     * 返回提示
     */
    fun backTips() {
        // Three cases follow. When the time is over, a forced dialog submits with status 1. When
        // commit is 1 and time remains, the current answers are submitted with status unchanged.
        // Otherwise the page is left without submitting.
        if (config.commit == 1) {
            if (cutdownTimeOver) {
                HAlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("考试时间已结束，请提交答案。")
                    .setCancelButton(false)
                    .setSubmitButton("提交答案", object : HAlertDialog.OnButtonClickListener {
                        override fun onClick(dialog: HAlertDialog?) {
                            config.submit.status = 1
                            SubmitHelper.submit(activity, config, doExerciseAdapter.getQuestions(),
                                object : ApiResult {
                                    override fun onSuccess(response: String?) {
                                        routeHelper.backward()
                                    }
                                })
                        }
                    })
                    .build()
                    .show()
            } else {
                // Unlike the dialog paths, this submit leaves config.submit.status as it is. The
                // page closes only from onSuccess.
                SubmitHelper.submit(this, config, doExerciseAdapter.getQuestions(),
                    object : ApiResult {
                        override fun onSuccess(response: String?) {
                            routeHelper.backward()
                        }
                    })
            }
        } else {
            // Sessions whose commit is not 1 are left without submitting anything.
            routeHelper.backward()
        }
    }

    /**
     * 笔记返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 0 is handled, and the note is read from the
        // "note" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 0){
            //添加笔记
            val note = data!!.getSerializableExtra("note") as TNotes
            // Uses indexPosition, the last selected page, as the question the note belongs to.
            val question = doExerciseAdapter.getItem(indexPosition) as TQuestion
            // The question holds at most one own note at the head of its list. Example: [own,
            // other] becomes [new, other], and [other] becomes [new, other].
            if (question.notes.size > 0 && question.notes[0].self) {
                question.notes.removeAt(0)
            }
            question.notes.add(0, note)
            doExerciseAdapter.notifyItemChanged(indexPosition)
        }
    }

    /**
     * 收藏、取消收藏
     */
    fun collectQuestion() {
        // Cover pages are skipped; only a TQuestion page can be collected.
        if (doExerciseAdapter.getItem(viewPager.currentItem) is TQuestion) {
            val question = doExerciseAdapter.getItem(viewPager.currentItem) as TQuestion
            viewModel.collect(question)
        }
    }

    /**
     * 分享
     */
    fun shareQuestion() {
        if (doExerciseAdapter.getItem(viewPager.currentItem) is TQuestion) {
            val question = doExerciseAdapter.getItem(viewPager.currentItem) as TQuestion
            XPopup.Builder(context)
                .asCustom(ShareDialog(activity, question))
                .show()
        }
    }

    /**
     * 打开目录
     */
    fun openSheet(menu: TPConfig.Menu) {
        // The sheet receives the submit type and the question groups. Tapping a question jumps the
        // pager to that question's index.
        menu.doSheet(context, config.submit.type, config.questionGroups,
            object : SheetDialog.OnOperateListener {
                override fun onItemClick(question: TQuestion?) {
                    viewPager.setCurrentItem(doExerciseAdapter.getIndex(question), true)
                }
                override fun onSubmitClick() {
                    // When commit is 1, submitting needs confirmation and sets status 1 first.
                    // Otherwise the statistics page opens at once with no submit call.
                    if (config.commit == 1) {
                        HAlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setMessage("是否确认完成答题并提交答案？")
                            .setSubmitButton("确认", object : HAlertDialog.OnButtonClickListener {
                                override fun onClick(dialog: HAlertDialog?) {
                                    config.submit.status = 1
                                    SubmitHelper.submit(activity, config, doExerciseAdapter.getQuestions(),
                                        object : ApiResult {
                                            override fun onSuccess(response: String?) {
                                                //提交成功
                                                ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                                                routeHelper.backward()
                                            }
                                        })
                                }
                            })
                            .build()
                            .show()
                    } else {
                        ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                        routeHelper.backward()
                    }
                }
            })
    }

    //===================== 接收消息 =====================

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the page, so the isRegistered check keeps the activity
        // from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Posts ExercisesEvent(true) as a sticky event before super.onDestroy(), so subscribers that
     * register later still receive it. Unregistering afterwards stops this page from receiving
     * further events. The sticky PayResultEvent subscriber below refreshes all pages and then
     * removes that event, so it is not delivered again.
     */
    override fun onDestroy() {
        //页面摧毁后发送一次事件
        EventBus.getDefault().postSticky(ExercisesEvent(true))
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PayResultEvent) {
        //答题页订阅，处理本地数据
        doExerciseAdapter.notifyDataSetChanged()
        //删除消息粘性
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_do_exercises
    }

    companion object {
        /**
         * 打开
         */
        fun open(routeHelper: RouteHelper, config: String) {
            // The raw string is stored before any navigation, because the target screen's setup
            // reads it from Pdu.dp instead of from an intent.
            Pdu.dp["l.questions.current"] = config
            val config = JsonUtil.toJSONObject(config, TPConfig::class.java)
            // A config that has a cover, and whose submit type is not "analysis", opens the cover
            // screen first. Every other config comes straight to this activity.
            if (config.cover != null && config.submit.type != "analysis")
                routeHelper.builder()
                    .setCls(ExerciseCoverActivity::class.java)
                    .build()
                    .forward()
            else
                routeHelper.builder()
                    .setCls(DoExercisesActivity::class.java)
                    .build()
                    .forward()
        }
    }
}
