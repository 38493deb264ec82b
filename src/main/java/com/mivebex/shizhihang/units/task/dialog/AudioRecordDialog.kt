/*
 * A popup whose single button toggles recording. The first press starts a MediaRecorder writing
 * AAC audio to a new .m4a in the cache dir and starts the chronometer. The second press stops it,
 * closes the popup, and hands the file to the callback. A non-null recorder means a recording is
 * running. stop() clears it, so the stop inside onDismiss only finds a recording when the popup
 * was closed while recording, and then deletes it.
 */
package com.mivebex.shizhihang.units.task.dialog

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.widget.Chronometer
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.utils.DisplayUtil
import java.io.File

/**
 * 录音：点“开始录音”录到缓存目录的文件，点“完成”停止并把文件交给 OnCallBack；关闭则放弃录音。
 */
class AudioRecordDialog(context: Context) : CenterPopupView(context) {

    /**
     * One callback at most, set through setCallBack. When it is null a finished file is not
     * delivered.
     */
    private var callBack: OnCallBack? = null
    /**
     * Non-null exactly while recording; both the button toggle and stop() rely on this.
     */
    private var recorder: MediaRecorder? = null
    private var audioFile: File? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_audio_record
    }

    override fun getPopupWidth(): Int {
        // For example, a 1080 px wide window gives a 900 px popup.
        return (DisplayUtil.getWindowWidth(context) / 1.2).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        val btnRecord = findViewById<TextView>(R.id.btn_record)
        val chronometer = findViewById<Chronometer>(R.id.chronometer)
        btnRecord.setOnClickListener {
            if (recorder == null) {
                start()
                // Resetting the base makes the counter start from zero.
                chronometer.base = SystemClock.elapsedRealtime()
                chronometer.start()
                btnRecord.text = "完成"
            } else {
                chronometer.stop()
                // stop must run before dismiss. Because it nulls the recorder, the stop in
                // onDismiss returns null and does not delete the file being handed over.
                val file = stop()
                dismiss()
                // stop gives null when the recording failed, and then no callback is made.
                if (file != null) callBack?.onRecordFinish(file)
            }
        }
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Closing by cancel, or any close while recording, stops and deletes that file. After a
        // finished recording nothing is left to stop here.
        stop()?.delete()
    }

    private fun start() {
        // The time-based name gives each recording its own file.
        val file = File(context.cacheDir, "record_" + System.currentTimeMillis() + ".m4a")
        // MediaRecorder needs this order: source, output format, encoder, output file, then
        // prepare and start.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
        audioFile = file
    }

    /** Stops recording; gives the file, or null when nothing was recorded. */
    private fun stop(): File? {
        val recording = recorder ?: return null
        // Cleared before stopping, so a second call returns null.
        recorder = null
        return try {
            recording.stop()
            audioFile
        } catch (e: RuntimeException) {
            audioFile?.delete()
            null
        } finally {
            // Released on success and on failure alike.
            recording.release()
        }
    }

    fun setCallBack(callBack: OnCallBack): AudioRecordDialog {
        this.callBack = callBack
        // Returns the dialog so setup calls can be chained.
        return this
    }

    interface OnCallBack {
        fun onRecordFinish(audioFile: File)
    }
}
