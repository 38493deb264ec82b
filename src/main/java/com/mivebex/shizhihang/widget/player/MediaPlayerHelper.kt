/*
 * Drives one MediaPlayer with the given play button, seek bar and labels, plus the optional
 * 15-second skip buttons. playUrl resets the player, prepares the new source asynchronously and
 * starts a one-second main-thread tick that redraws the controls through show. stop ends the tick
 * and releases the player. Every control does nothing until ready() has seen the player playing.
 * The default OnPreparedListener brings that about by starting playback as soon as preparation
 * ends.
 */
package com.mivebex.shizhihang.widget.player

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

/**
 * 音频播放：播放/暂停按钮、进度条与时间，可选的后退/前进15秒按钮。
 * The page may set its own OnPreparedListener (and start there); the controls follow the player once a second.
 */
class MediaPlayerHelper(
    val seekBar: SeekBar,
    val btn_start: ImageView,
    val tv_seek_progress: TextView,
    val tv_seek_max: TextView,
    val btn_back_15: ImageView? = null,
    val btn_advance_15: ImageView? = null
) {
    val mediaPlayer = MediaPlayer()
    private val handler = Handler(Looper.getMainLooper())
    private var prepared = false
    private val tick = object : Runnable {
        override fun run() {
            show()
            handler.postDelayed(this, 1000)
        }
    }

    init {
        btn_start.setImageResource(android.R.drawable.ic_media_play)
        btn_start.setOnClickListener {
            if (!ready()) return@setOnClickListener
            if (mediaPlayer.isPlaying) mediaPlayer.pause() else mediaPlayer.start()
            show()
        }
        // Both skips go through seekTo, which clamps the target. At 10000 ms, going back gives 0;
        // at 50000 ms of a 60000 ms audio, going forward gives 60000.
        btn_back_15?.setOnClickListener { seekTo(mediaPlayer.currentPosition - 15000) }
        btn_advance_15?.setOnClickListener { seekTo(mediaPlayer.currentPosition + 15000) }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {
                seekTo(bar.progress)
            }
        })
        mediaPlayer.setOnPreparedListener { it.start() }
    }

    fun playUrl(url: String?) {
        mediaPlayer.reset()
        // A new source is not ready until it is seen playing again, so the controls ignore taps
        // until then.
        prepared = false
        mediaPlayer.setDataSource(url)
        mediaPlayer.prepareAsync()
        // Removing the tick before posting it means that several playUrl calls still keep only one
        // tick.
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    /** Seeks to ms, kept within the audio. */
    fun seekTo(ms: Int) {
        if (!ready()) return
        mediaPlayer.seekTo(Math.max(0, Math.min(ms, mediaPlayer.duration)))
        show()
    }

    fun stop() {
        handler.removeCallbacks(tick)
        mediaPlayer.release()
    }

    /** Prepared: it has played (whoever started it). */
    private fun ready(): Boolean {
        // isPlaying is the only sign of preparation used here. Once it has been seen, the flag
        // stays true until the next playUrl.
        if (mediaPlayer.isPlaying) prepared = true
        return prepared
    }

    private fun show() {
        if (!ready()) return
        // Max and progress are both in ms, so the bar's progress can go to seekTo when the drag
        // ends.
        seekBar.max = mediaPlayer.duration
        seekBar.progress = mediaPlayer.currentPosition
        tv_seek_progress.text = time(mediaPlayer.currentPosition)
        tv_seek_max.text = time(mediaPlayer.duration)
        btn_start.setImageResource(if (mediaPlayer.isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }

    private fun time(ms: Int): String {
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
    }
}
