/*
 * Plays a recorded study video and builds its tabs. initData parses the unit param, creates the
 * view model and registers a phone-state receiver, so calls pause and resume the player. Each
 * construction loads the view model and calls the study/baseInfo API. On success the pager is
 * rebuilt, the player is reset to the new source and seeks to the saved position, and a
 * five-second timer starts writing the play position into the submit queue. onDestroy stops the
 * timer, the player and the receiver.
 */
package com.mivebex.shizhihang.units.study.page

import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.androidkun.xtablayout.XTabLayout
import com.dl7.player.media.IjkPlayerView
import com.dl7.player.notchtools.NotchTools
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.base.WebFragment
import com.mivebex.shizhihang.model.IntroBean
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.receiver.PhoneReceiver
import com.mivebex.shizhihang.units.course.page.CourseLogFragment
import com.mivebex.shizhihang.units.download.page.DownloadPrepareActivity
import com.mivebex.shizhihang.units.study.Study
import com.mivebex.shizhihang.units.study.model.StudyBaseBean
import com.mivebex.shizhihang.units.study.model.UnitParam
import com.mivebex.shizhihang.units.study.viewmodel.StudyViewModel
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.NoScrollViewPager
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * 视频学习：播放器、课程目录与介绍页；每5秒把观看进度放入提交队列
 */
class VideoStudyActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {

    private var subscriber: Subscriber<Long>? = null
    var receiver: PhoneReceiver? = null
    lateinit var viewModel: StudyViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var unitParam: UnitParam

    override fun unitInstance(): BaseUnit? {
        return Study()
    }

    override fun bindLayout(): Int {
        NotchTools.getFullScreenTools().fullScreenDontUseStatus(this)
        return R.layout.activity_video_study
    }

    override fun loadingTarget(): View {
        return findViewById<LinearLayout>(R.id.loading_target)
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
        receiver = PhoneReceiver()
        val filter = IntentFilter()
        // Both phone-state and outgoing-call broadcasts reach the receiver, which reports back
        // through isCallState.
        filter.addAction("android.intent.action.PHONE_STATE")
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        registerReceiver(receiver, filter)
        receiver!!.setPausePhoneListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, parentView: View?) {
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The selected state maps to common333, and the empty state set matches everything else
        // with common666; the selected entry must come first because the first matching state
        // wins.
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))))
        // Set up once for non-live playback; every successful load later resets it with a new
        // source.
        findViewById<IjkPlayerView>(R.id.player_view).init().isLive(false).setMediaQuality(1)
            .setThemeColor(Theme.instance().color(R.color.primary))
        findViewById<IjkPlayerView>(R.id.player_view).setBackListener { routeHelper.backward() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        loadFormApi()
    }

    fun loadFormApi() {
        // The loading view stays until success replaces it, or until an error swaps in the timeout
        // view.
        loadService.showCallback(LoadingCallback::class.java)
        val param = HashMap<String, String>()
        param["id"] = unitParam.id
        param["type"] = unitParam.type
        doApi("study/baseInfo", JSON.toJSONString(param), object : ApiErrorResult() {
            override fun onSuccess(str: String?) {
                // The study data is taken from rt.d.data in the API answer and stored on the view
                // model, where the progress task reads the study id.
                val dataJson = Pdu.dp.getJsonData(JSON.parseObject(str), "rt.d.data")
                val studyBase = JSON.parseObject(dataJson, StudyBaseBean::class.java)
                viewModel.studyBase = studyBase
                findViewById<TextView>(R.id.tv_name).text = studyBase.base.name
                // Clearing first stops a second load from adding the tabs twice.
                adapter.clear()
                // The course list tab comes first, titled by viewModel.source, and only when the
                // param can build a product; each label then adds one web tab named after its
                // intro.
                if (unitParam.buildProduct() != null) {
                    adapter.add(CourseLogFragment.newInstance(unitParam.buildProduct(), unitParam.id, unitParam.type), viewModel.source)
                }
                for (labelJson in studyBase.label) {
                    val intro = JSON.parseObject(labelJson, IntroBean::class.java)
                    adapter.add(WebFragment.newInstance(intro), intro.name)
                }
                findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
                findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
                // Keeping every page alive means no tab is rebuilt while swiping; three tabs, for
                // example, give a limit of 3.
                findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
                findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))

                findViewById<IjkPlayerView>(R.id.player_view).reset()
                findViewById<IjkPlayerView>(R.id.player_view).setTitle(studyBase.base.name)
                    .setVideoSource(null, studyBase.base.url, studyBase.base.sd_url, null, null).start()
                // 已保存的进度为秒
                findViewById<IjkPlayerView>(R.id.player_view).seekTo(studyBase.base.process * 1000)
                // Started only after studyBase is stored, because each tick reads
                // studyBase.base.id.
                initProgressTask()
                loadService.showSuccess()
            }

            override fun onError(str: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    /**
     * 设置是否可以下载视频
     */
    fun setVideoCache(cache: Boolean) {
        // The download button shows only when cache is true; tapping it opens the download
        // preparation page for this product number.
        findViewById<LinearLayout>(R.id.btn_video_cache).visibility = if (cache) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.btn_video_cache).setOnClickListener {
            routeHelper.builder().setCls(DownloadPrepareActivity::class.java).addParams("productNo", unitParam.productNo).build().forward()
        }
    }

    //每5秒把观看进度（秒）写入提交队列
    private fun initProgressTask() {
        // Stops any timer left from an earlier load, so only one writes progress.
        subscriber?.unsubscribe()
        subscriber = object : Subscriber<Long>() {
            override fun onNext(t: Long) {
                val curSubmit = JSONObject()
                curSubmit["type"] = unitParam.type
                // The player position is divided by 1000 to give seconds, matching the saved
                // progress that the load multiplies by 1000; 65400 becomes 65.
                curSubmit["times"] = findViewById<IjkPlayerView>(R.id.player_view).curPosition / 1000
                curSubmit["item_no"] = unitParam.productNo
                val datas = JSONObject()
                datas[viewModel.studyBase.base.id] = curSubmit
                val root = JSONObject()
                root["action"] = "submit_look_time"
                root["datas"] = datas
                // Every tick overwrites the same curSubmitProgressPath with a submit_look_time
                // action whose datas map the study id to type, seconds and product number.
                Pdu.dp.set(viewModel.curSubmitProgressPath, root)
            }

            override fun onCompleted() {}

            override fun onError(e: Throwable) {}
        }
        // The first tick comes five seconds after subscribing and ticks repeat every five seconds
        // until unsubscribed; onNext runs on the io scheduler.
        Observable.interval(5, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(subscriber)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<IjkPlayerView>(R.id.player_view).configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys go to the player first, and any key it does not handle falls through to the
        // default handling.
        return (findViewById<IjkPlayerView>(R.id.player_view).handleVolumeKey(keyCode)
                || super.onKeyDown(keyCode, event))
    }

    override fun onBackPressed() {
        // The player gets the back press first; the activity closes only when the player does not
        // consume it.
        if (findViewById<IjkPlayerView>(R.id.player_view).onBackPressed()) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Stopping the timer first keeps later ticks from reading a destroyed player.
        subscriber?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        super.onDestroy()
        findViewById<IjkPlayerView>(R.id.player_view).onDestroy()
        unregisterReceiver(receiver)
    }

    override fun isCallState(call: Boolean) {
        // A call pauses the player, and the end of the call starts playback again.
        if (call) {
            findViewById<IjkPlayerView>(R.id.player_view).onPause()
        } else {
            findViewById<IjkPlayerView>(R.id.player_view).start()
        }
    }

    override fun reload(data: String?) {}
}
