/*
 * Plays one audio study item and saves the listening position locally while it plays. initData
 * parses the unit parameters and registers a phone-state receiver, and initView themes the tabs
 * and the player widgets. onConstructUnitData then calls the "study/baseInfo" API. On success it
 * builds the tabs, restores the saved position, starts playback and saves the position every five
 * seconds. initProgressTask must run before the player is prepared, because onPrepared subscribes
 * the subscriber it creates and seeks to the process value it restores. onDestroy stops the save
 * ticks, stops the player and unregisters the receiver, in that order.
 */
package com.mivebex.shizhihang.units.study.page

import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.androidkun.xtablayout.XTabLayout
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.base.WebFragment
import com.mivebex.shizhihang.model.IntroBean
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.receiver.PhoneReceiver
import com.mivebex.shizhihang.units.course.page.CourseLogFragment
import com.mivebex.shizhihang.units.study.Study
import com.mivebex.shizhihang.units.study.model.StudyBaseBean
import com.mivebex.shizhihang.units.study.model.UnitParam
import com.mivebex.shizhihang.units.study.viewmodel.StudyViewModel
import com.mivebex.shizhihang.utils.ImageLoad
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.NoScrollViewPager
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import com.mivebex.shizhihang.widget.player.MediaPlayerHelper
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

class VoiceStudyActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {
    override fun isCallState(call: Boolean) {

    }

    /**
     * Built in initView; loadFormApi and onDestroy both use it, so initView must have run first.
     */
    lateinit var player: MediaPlayerHelper

    lateinit var viewModel: StudyViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var unitParam: UnitParam
    /**
     * Registered in initData and unregistered in onDestroy, so each registration is paired with
     * one removal.
     */
    var receiver: PhoneReceiver? = null
    /**
     * Created by initProgressTask and subscribed in onPrepared. It is unsubscribed when a new one
     * replaces it and in onDestroy.
     */
    private var subscriber: Subscriber<Long>? = null

    override fun reload(options: String?) {
    }

    override fun unitInstance(): BaseUnit {
        return Study()
    }

    override fun loadingTarget(): View? {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_voice_study
    }

    /**
     * unitParam must be parsed here because loadFormApi reads its id, type and productNo. The
     * receiver reports call state back through isCallState on this activity.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)

        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)

        receiver = PhoneReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        registerReceiver(receiver, filter)
        receiver!!.setPausePhoneListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))

        //tabLayout
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The first state set that matches a tab's state picks its color. Selected tabs get
        // common333, and the empty set matches every other tab, giving common666. The selected
        // entry must therefore come first.
        val colorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Theme.instance().color(R.color.common333),
                        Theme.instance().color(R.color.common666)))
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(colorStateList)

        //播放器
        findViewById<ImageView>(R.id.btn_start).background=ThemeShapeUtils.getCircle(R.color.common333)

        // The helper takes the seek bar, the play button, the two 15-second skip buttons and the
        // two progress text views.
        player = MediaPlayerHelper(seekBar = findViewById<SeekBar>(R.id.seekBar),
                btn_start = findViewById<ImageView>(R.id.btn_start),
                btn_back_15 = findViewById<ImageView>(R.id.btn_back_15),
                btn_advance_15 = findViewById<ImageView>(R.id.btn_advance_15),
                tv_seek_progress = findViewById<TextView>(R.id.tv_seek_progress),
                tv_seek_max = findViewById<TextView>(R.id.tv_seek_max))

        //背景
        val bar = findViewById<SeekBar>(R.id.seekBar)
        // The cast assumes a layer drawable with at least three layers: 0 is the track, 1 the
        // buffered part and 2 the played part.
        val progressDrawable = bar.progressDrawable as LayerDrawable


        val backgroundDrawable = progressDrawable.getDrawable(0)
        // SRC mode replaces the layer's pixels with the filter color.
        backgroundDrawable.setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC)
        // 已缓冲进度
        val secondaryProgressDrawable = progressDrawable.getDrawable(1)
        // The primary color at a 0.25 alpha factor tints the buffered part more lightly than the
        // played part.
        val alphaColor = ThemeShapeUtils.getTranColor(R.color.primary, 0.25F)
        secondaryProgressDrawable.setColorFilter(alphaColor, PorterDuff.Mode.SRC)
        // 播放进度
        progressDrawable.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC)

        //设置滑块
        findViewById<SeekBar>(R.id.seekBar).thumb.setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC)
        // Redraws the bar so the new filters show at once.
        findViewById<SeekBar>(R.id.seekBar).invalidate()
    }

    /**
     * viewModel.load() runs first because the title comes from viewModel.voice_title.
     */
    override fun onConstructUnitData(isServer: Boolean, unit_data: String?) {
        viewModel.load()

        val centerTextView = findViewById<CommonTitleBar>(R.id.titleBar).centerTextView
        centerTextView.text = viewModel.voice_title

        loadFormApi()
    }

    fun loadFormApi() {
        // The loading view stays until onSuccess shows success or onError shows the timeout view.
        loadService.showCallback(LoadingCallback::class.java)

        val data = HashMap<String, String>()
        data.put("id", unitParam.id)
        data.put("type", unitParam.type)
        doApi("study/baseInfo", JSON.toJSONString(data), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {

                // Takes the object at path "rt.d.data" of the response and parses it as the study
                // base.
                val dataJson = Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data")

                val studyBase = JSON.parseObject(dataJson, StudyBaseBean::class.java)
                viewModel.studyBase = studyBase
                // Reads viewModel.studyBase, so it runs once the answer has set it, before playback.
                initProgressTask()

                findViewById<TextView>(R.id.tv_name).text=studyBase.base.name

                // Clearing first keeps a repeated call from duplicating tabs. The course log tab,
                // titled viewModel.source, comes first only when buildProduct() is not null. One
                // web tab per label follows.
                adapter.clear()
                if (unitParam.buildProduct() != null) {
                    adapter.add(CourseLogFragment.newInstance(unitParam.buildProduct(), unitParam.id, unitParam.type), viewModel.source)
                }
               for (labelJson in studyBase.label){
                   val info = JSON.parseObject(labelJson, IntroBean::class.java)
                   adapter.add(WebFragment.newInstance(info), info.name)
               }

                findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
                findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
                // Keeps every page alive. For example, one course log tab plus three labels gives
                // a limit of 4.
                findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
                findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager((findViewById<NoScrollViewPager>(R.id.viewPager)))

                // When the player is prepared, it starts playback and begins the five-second save
                // ticks. It then seeks to the restored process in seconds, times 1000 to get
                // milliseconds: process 75 seeks to 75000 ms.
                player.playUrl(studyBase.base.url)

                //设置播放进度
                player.mediaPlayer.setOnPreparedListener(object:MediaPlayer.OnPreparedListener{
                    override fun onPrepared(mp: MediaPlayer?) {
                        mp!!.start()
                        interval().subscribe(subscriber)
                        player.mediaPlayer.seekTo(studyBase.base.process * 1000)
                    }

                })

                ImageLoad.loadRound(context, findViewById<ImageView>(R.id.iv_cover), studyBase.base.img)
                // The cover is hidden when the audio URL is null or empty.
                findViewById<ImageView>(R.id.iv_cover).visibility= if(studyBase.base.url.isNullOrEmpty()) View.GONE else View.VISIBLE

                loadService.showSuccess()
            }

            override fun onError(error: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }

        })
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The ticks stop before player.stop(), so no save reads the position of a stopped player.
        subscriber?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }

        super.onDestroy()
        player.stop()
        unregisterReceiver(receiver)
    }

    //恢复已保存的进度，并创建每5秒在本地保存播放进度的订阅者
    private fun initProgressTask() {
        // Drops any earlier subscriber when the answer arrives again.
        subscriber?.unsubscribe()

        // The stored value has the shape {"action":"submit_look_time","datas":{<base
        // id>:{"type":"voice","times":seconds,"item_no":productNo}}}. If it holds an entry for
        // this item, its times becomes the start position.
        val savedProgress = Pdu.dp.get(viewModel.curSubmitProgressPath)
        if (!TextUtils.isEmpty(savedProgress)) {
            val json = JsonUtil.toJSONObject(savedProgress)
            val datas = json.getJSONObject("datas")
            val info = datas.getJSONObject(viewModel.studyBase.base.id)
            if (null != info) {
                viewModel.studyBase.base.process = info.getIntValue("times")
            }

        }

        subscriber = object : Subscriber<Long>() {
            // Runs on every interval tick, on the io scheduler.
            override fun onNext(t: Long) {

                val savedProgress = Pdu.dp.get(viewModel.curSubmitProgressPath)

                // The first save builds the whole root object. Later saves replace only this
                // item's entry inside "datas", so entries for other items stay.
                if (TextUtils.isEmpty(savedProgress)) {
                    val root = hashMapOf<String, Any>()
                    root.put("action", "submit_look_time")

                    val datas = hashMapOf<String, Any>()

                    val curSubmit = hashMapOf<String, Any>()
                    curSubmit.put("type", "voice")
                    // currentPosition is in milliseconds, and integer division keeps whole
                    // seconds: 83450 ms becomes 83.
                    curSubmit.put("times", player.mediaPlayer.currentPosition / 1000)
                    curSubmit.put("item_no", unitParam.productNo)

                    datas.put(viewModel.studyBase.base.id, JSONObject(curSubmit))

                    root.put("datas", JSONObject(datas))
                    Pdu.dp.set(viewModel.curSubmitProgressPath, JSONObject(root))
                } else {
                    val json = JsonUtil.toJSONObject(savedProgress)
                    val datas = json.getJSONObject("datas")

                    val curSubmit = hashMapOf<String, Any>()
                    curSubmit.put("type", "voice")
                    curSubmit.put("item_no", unitParam.productNo)
                    curSubmit.put("times", player.mediaPlayer.currentPosition / 1000)

                    datas.put(viewModel.studyBase.base.id, JSONObject(curSubmit))

                    Pdu.dp.set(viewModel.curSubmitProgressPath, json)
                }

            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {

            }

        }
    }

    private fun interval(): Observable<Long> {
        // Emits 0, 1, 2 and so on every five seconds, with the first tick five seconds after
        // subscribing. The subscriber receives each tick on an io thread.
        return Observable.interval(5, TimeUnit.SECONDS).observeOn(Schedulers.io())
    }

}
