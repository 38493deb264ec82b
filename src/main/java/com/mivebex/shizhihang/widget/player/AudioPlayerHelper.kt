/*
 * Ties a seek bar and two time labels to a song played through StarrySky. The bind methods chain
 * and store the views. bindAudio hands the song to the player and starts the main-thread tick, and
 * each tick calls updateProgress. updateProgress does nothing unless playing() finds that the
 * bound song is the player's current one. Dragging the bar seeks only in that same case.
 */
package com.mivebex.shizhihang.widget.player

import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky

/**
 * 音频进度条：把 StarrySky 正在播放的音频的进度显示到绑定的进度条和时间上；拖动进度条跳到该位置。
 * The progress is updated twice a second from bindAudio until timerTask.removeUpdateProgressTask().
 */
class AudioPlayerHelper {
    private var seekBar: SeekBar? = null
    private var processView: TextView? = null
    private var maxView: TextView? = null
    private var songInfo: SongInfo? = null
    val timerTask = TimerTask()

    fun bindSeekBar(seekBar: SeekBar): AudioPlayerHelper {
        this.seekBar = seekBar
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {
                // The bar's max is set to the duration in ms, so its progress is a position in ms
                // that can go straight to seekTo.
                if (playing()) StarrySky.with().seekTo(bar.progress.toLong())
            }
        })
        return this
    }

    fun bindProcessView(view: TextView): AudioPlayerHelper {
        processView = view
        return this
    }

    fun bindMaxView(view: TextView): AudioPlayerHelper {
        maxView = view
        return this
    }

    /** Makes the song the player's current one and follows its progress. */
    fun bindAudio(songInfo: SongInfo) {
        this.songInfo = songInfo
        StarrySky.with().addSongInfo(songInfo)
        timerTask.startToUpdateProgress()
    }

    /** Back to the start: progress 0. */
    fun resetUi() {
        seekBar?.progress = 0
        processView?.text = time(0)
    }

    /** Whether the bound song is the player's, playing or paused. */
    private fun playing(): Boolean {
        // This compares identity, not equality: a different SongInfo object for the same audio
        // does not count.
        return songInfo != null && StarrySky.with().getNowPlayingSongInfo() === songInfo && !StarrySky.with().isIdea
    }

    private fun updateProgress() {
        if (!playing()) return
        val duration = StarrySky.with().duration
        seekBar?.max = duration.toInt()
        seekBar?.progress = StarrySky.with().playingPosition.toInt()
        processView?.text = time(StarrySky.with().playingPosition)
        // While the duration is still unknown (0 or less), the max label keeps its previous text.
        if (duration > 0) maxView?.text = time(duration)
    }

    inner class TimerTask {
        private val handler = Handler(Looper.getMainLooper())
        /**
         * The tick reposts itself every 500 ms until it is removed, even while nothing plays;
         * updateProgress then returns early.
         */
        private val tick = object : Runnable {
            override fun run() {
                updateProgress()
                handler.postDelayed(this, 500)
            }
        }

        fun startToUpdateProgress() {
            // Removing the tick before posting it keeps repeated bindAudio calls from stacking
            // several ticks.
            handler.removeCallbacks(tick)
            handler.post(tick)
        }

        fun removeUpdateProgressTask() {
            handler.removeCallbacks(tick)
        }
    }

    companion object {
        /** Reads the audio's length (off the main thread) into the view, as mm:ss. */
        @JvmStatic
        fun setAudioDuration(url: String, view: TextView) {
            Thread {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(url, HashMap())
                    // The duration metadata is a string of ms. A missing or non-numeric value
                    // leaves the view as it was.
                    val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                    // view.post hands the text to the view's UI thread.
                    if (duration != null) view.post { view.text = time(duration) }
                } catch (e: Exception) {
                } finally {
                    retriever.release()
                }
            }.start()
        }

        private fun time(ms: Long): String {
            // Minutes are not wrapped at 60: 125000 ms gives 02:05, and 3725000 ms gives 62:05.
            return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
        }
    }
}
