/*
 * Shows a live lesson screen: a full-screen live video player above a tab strip whose pages are
 * built from the "study/baseInfo" response. Setup runs in sequence: initData builds the view
 * model, pager adapter and unit parameters and registers a phone-state receiver, initView themes
 * the tabs and configures the player, and onConstructUnitData then fetches the lesson. Each
 * returned label becomes a chat-room or web tab, and the player starts at the stored progress.
 * Phone calls pause and resume playback through isCallState, and onDestroy releases the
 * subscription, player and receiver.
 */
package com.mivebex.shizhihang.units.study.page

import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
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
import com.mivebex.shizhihang.units.study.Study
import com.mivebex.shizhihang.units.study.helper.TIMHelper
import com.mivebex.shizhihang.units.study.model.StudyBaseBean
import com.mivebex.shizhihang.units.study.model.UnitParam
import com.mivebex.shizhihang.units.study.viewmodel.StudyViewModel
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.NoScrollViewPager
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback

import rx.Subscriber

class LiveStudyActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {

    private var subscriber: Subscriber<Long>? = null
    var receiver: PhoneReceiver? = null
    lateinit var viewModel: StudyViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var unitParam: UnitParam

    override fun unitInstance(): BaseUnit? {
        return Study()
    }

    override fun bindLayout(): Int {
        // Switches the window to full screen before returning the layout id.
        NotchTools.getFullScreenTools().fullScreenDontUseStatus(this)
        return R.layout.activity_live_study
    }

    override fun loadingTarget(): View {
        return findViewById<LinearLayout>(R.id.loading_target)
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        // loadFormApi reads id and type from these parameters, so they must be parsed here, before
        // onConstructUnitData runs.
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
        receiver = PhoneReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        // Listens for both incoming and outgoing call broadcasts; the listener set next routes
        // them to isCallState, and onDestroy unregisters this receiver.
        registerReceiver(receiver, filter)
        receiver!!.setPausePhoneListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, parentView: View?) {
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(
            Theme.instance().color(R.color.primary)
        )
        // A ColorStateList picks the first matching state set, so the empty set, which matches
        // every state, must come last. Selected tabs get solid white and all others the
        // translucent white.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.white),
            ThemeShapeUtils.getTranColor(R.color.white, 0.8f)
        )
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(
            ColorStateList(
                states,
                colors
            )
        )
        // Configures the player for live playback with the theme color before any source is set;
        // the source is only supplied after the lesson loads.
        findViewById<IjkPlayerView>(R.id.player_view).init().isLive(true).setMediaQuality(
            1
        ).setThemeColor(Theme.instance().color(R.color.primary))
        findViewById<IjkPlayerView>(R.id.player_view).setBackListener(object :
            IjkPlayerView.BackListener {
            override fun back() {
                routeHelper.backward()
            }
        })
    }

    /**
     * Both arguments are ignored; every call starts a fresh view model load and a new API fetch.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        loadFormApi()
    }

    fun loadFormApi() {
        // The loading view stays until the request ends in either showSuccess or the timeout view.
        loadService.showCallback(LoadingCallback::class.java)
        val param = HashMap<String, String>()
        param["id"] = unitParam.id
        param["type"] = unitParam.type
        doApi("study/baseInfo", JSON.toJSONString(param), object : ApiErrorResult() {
            override fun onSuccess(str: String?) {
                // Pulls the payload from the "rt.d.data" path of the response before mapping it to
                // StudyBaseBean.
                val dataJson = Pdu.dp.getJsonData(JSON.parseObject(str), "rt.d.data")
                val studyBaseBean = JSON.parseObject(dataJson, StudyBaseBean::class.java)
                viewModel.studyBase = studyBaseBean
                findViewById<TextView>(R.id.tv_name).text = studyBaseBean.base.name
                // Clearing first means a repeated load replaces the tabs instead of appending
                // duplicates.
                adapter.clear()
                for (labelJson: String? in studyBaseBean.label) {
                    // Labels that do not parse to a JSON object are skipped and produce no tab.
                    val jsonObject = JsonUtil.toJSONObject(labelJson) ?: continue
                    // A "chatroom" label gets a chat fragment and starts group tracking; any other
                    // type is treated as an intro page shown in a WebFragment.
                    if (TextUtils.equals(jsonObject.getString("type"), "chatroom")) {
                        val chatRoom = JSON.parseObject(labelJson, StudyBaseBean.ChatRoom::class.java)
                        adapter.add(LiveChatRoomFragment.newInstance(chatRoom.data), chatRoom.name)
                        TIMHelper.init(context, chatRoom.data)
                        TIMHelper.getInstance().refreshGroupNumber()
                        TIMHelper.getInstance().setOnGroupMemberChangedListener(object :
                            TIMHelper.OnGroupMemberChangedListener {
                            override fun onChanged(number: Long) {
                                // The member count is written into the first tab's title. For
                                // example, a room named "Chat" with 12 members shows "Chat (12)".
                                findViewById<XTabLayout>(R.id.tabLayout).getTabAt(0)!!.setText(chatRoom.name + " (" + number + ")")
                            }
                        })
                    } else {
                        val intro = JSON.parseObject(labelJson, IntroBean::class.java)
                        adapter.add(WebFragment.newInstance(intro), intro.name)
                    }
                }
                findViewById<NoScrollViewPager>(R.id.viewPager).setAdapter(adapter)
                findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
                // The limit equals the page count, so no tab's fragment is torn down when the user
                // switches tabs.
                findViewById<NoScrollViewPager>(R.id.viewPager).setOffscreenPageLimit(adapter.count)
                findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(
                    findViewById<NoScrollViewPager>(R.id.viewPager)
                )
                // Resetting first lets a reload replace the previous stream instead of stacking on
                // it.
                findViewById<IjkPlayerView>(R.id.player_view).reset()
                findViewById<IjkPlayerView>(R.id.player_view).setTitle(studyBaseBean.base.name)
                    .setVideoSource(
                        null,
                        studyBaseBean.base.url,
                        studyBaseBean.base.sd_url,
                        null,
                        null
                    ).start()
                // The stored progress is multiplied by 1000 before seeking, so a progress of 90
                // becomes seekTo(90000).
                findViewById<IjkPlayerView>(R.id.player_view).seekTo(studyBaseBean.base.process * 1000)
                loadService.showSuccess()
            }

            override fun onError(str: String?) {
                // Failures show the timeout view, and reload does nothing, so the screen stays on
                // that view.
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards the new configuration to the player after the default handling.
        findViewById<IjkPlayerView>(R.id.player_view).configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The player gets the first chance at the key; only keys it does not handle fall through
        // to the default handling.
        return (findViewById<IjkPlayerView>(R.id.player_view).handleVolumeKey(keyCode)
                || super.onKeyDown(keyCode, event))
    }

    override fun onBackPressed() {
        // If the player consumes the back press, the activity stays open.
        if (findViewById<IjkPlayerView>(R.id.player_view).onBackPressed()) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Unsubscribes only when a subscription exists and is still active.
        subscriber?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        super.onDestroy()
        // The player is released after the base class teardown, and the receiver is unregistered
        // last, pairing with registerReceiver in initData.
        findViewById<IjkPlayerView>(R.id.player_view).onDestroy()
        unregisterReceiver(receiver);
    }

    override fun isCallState(isCallState: Boolean) {
        // True means a call is active, so playback pauses; false restarts the player.
        if (isCallState) {
            findViewById<IjkPlayerView>(R.id.player_view).onPause();
        } else {
            findViewById<IjkPlayerView>(R.id.player_view).start();
        }
    }

    /**
     * Reload requests are ignored here.
     */
    override fun reload(data: String?) {}
}
