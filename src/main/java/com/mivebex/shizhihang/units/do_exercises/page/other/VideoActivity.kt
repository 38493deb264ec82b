/*
 * Plays one video or audio URL full screen and pauses playback during phone calls. initData reads
 * the url, title and audio extras and registers a PhoneReceiver for phone-state and outgoing-call
 * broadcasts, with this activity as its listener. onConstructUnitData configures the
 * IjkPlayerView, resets it, sets the source and starts playback. Configuration changes, volume
 * keys, back presses and destruction are passed to the player first. The receiver registered in
 * initData is unregistered in onDestroy. The companion start() opens this activity with the same
 * extra keys that initData reads.
 */
package com.mivebex.shizhihang.units.do_exercises.page.other

import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.dl7.player.media.IjkPlayerView
import com.dl7.player.notchtools.NotchTools
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.receiver.PhoneReceiver
import com.mivebex.shizhihang.units.do_exercises.Do_exercises
import com.mivebex.shizhihang.utils.RouteHelper
import com.mivebex.shizhihang.utils.theme.Theme

class VideoActivity : BaseActivity(),PhoneReceiver.PausePhoneListener {
    override fun initData(bundle: Bundle?) {
        url=intent.getStringExtra("url")
        title=intent.getStringExtra("title")
        // When the "audio" extra is missing, the player runs in video mode.
        audio=intent.getBooleanExtra("audio",false)
        receiver= PhoneReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter)
        receiver!!.setPausePhoneListener(this)

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<IjkPlayerView>(R.id.player_view)
            .init()
            .isLive(false)
            .isAudio(audio)
            .setMediaQuality(1)
            .setThemeColor(Theme.instance().color(R.color.primary))

        // The player's own back button leaves through routeHelper, the same way other pages close.
        findViewById<IjkPlayerView>(R.id.player_view).setBackListener { routeHelper.backward() }
        findViewById<IjkPlayerView>(R.id.player_view).reset()
        findViewById<IjkPlayerView>(R.id.player_view).setTitle(title)
            .setVideoSource(
                null,url ,
                null,
                null,
                null
            )
            .start()
    }

    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun bindLayout(): Int {
        // Full-screen mode is requested here together with returning the layout.
        NotchTools.getFullScreenTools().fullScreenDontUseStatus(this)
        return R.layout.activity_video
    }

    override fun reload(options: String?) {

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

    }


    var url: String? =""
    var title: String? =""
    var audio=false
    var receiver: PhoneReceiver? = null
    /**
     * true pauses the player and false calls start(). Playback therefore resumes after a call
     * ends, even if it was paused before the call.
     */
    override fun isCallState(call: Boolean) {
        if (call) {
            findViewById<IjkPlayerView>(R.id.player_view).onPause()
        } else {
            findViewById<IjkPlayerView>(R.id.player_view).start()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<IjkPlayerView>(R.id.player_view).configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A volume key the player handles is consumed; any other key goes to the default handling.
        return if (findViewById<IjkPlayerView>(R.id.player_view).handleVolumeKey(keyCode)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // When the player reports it consumed the back press, the activity stays open.
        if (findViewById<IjkPlayerView>(R.id.player_view).onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<IjkPlayerView>(R.id.player_view).onDestroy()
        unregisterReceiver(receiver)
    }

    companion object{
        /**
         * The title, url and audio keys match what initData reads. A null audio value falls back
         * to false there.
         */
        fun start(routeHelper: RouteHelper,title:String?,url:String?,audio:Boolean?) {
            routeHelper.builder()
                .setCls(VideoActivity::class.java)
                .addParams("title", title)
                .addParams("url", url)
                .addParams("audio",audio)
                .build().forward()
        }

    }
}
