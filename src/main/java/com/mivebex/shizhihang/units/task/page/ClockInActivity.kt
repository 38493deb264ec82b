/*
 * Builds a clock-in submission for a task: the user writes text and attaches exactly one kind of
 * media, either up to six images, one video or one voice recording. Each picked or recorded file
 * is first uploaded through CosxmlHelper, and only the returned URLs are kept: images in
 * imageGridAdapter, the video URL in relative_video.tag and the audio URL in frame_audio.tag. A
 * successful upload of one kind calls the clear methods for the other two, so at most one kind is
 * ever held. The clock-in button reads these three stores, posts them to "task/save", and on
 * success returns RESULT_OK to the caller.
 */
package com.mivebex.shizhihang.units.task.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.dl7.player.VideoPlayer
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.task.Task
import com.mivebex.shizhihang.units.task.adapter.ClockinTypeAdapter
import com.mivebex.shizhihang.units.task.adapter.ImageGridAdapter
import com.mivebex.shizhihang.units.task.dialog.AudioRecordDialog
import com.mivebex.shizhihang.units.task.viewmodel.TaskClockViewModel
import com.mivebex.shizhihang.utils.CosxmlHelper
import com.mivebex.shizhihang.utils.GlideEngine
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.ImageLoad
import com.mivebex.shizhihang.utils.StringUtils
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.PhotoBrowse
import com.mivebex.shizhihang.widget.player.AudioPlayerHelper
import com.mivebex.shizhihang.widget.player.MediaPlayerHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lzx.starrysky.OnPlayerEventListener
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.manager.PlaybackStage

import java.io.File

import kotlinx.android.synthetic.main.activity_clock_in.*

import pub.devrel.easypermissions.EasyPermissions

class ClockInActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    private val viewModel by lazy { TaskClockViewModel() }
    private val titleText by lazy { intent.getStringExtra("title") }
    /**
     * Task id from the launching intent; submission unwraps it with !!, so starting this page
     * without an "id" extra makes the clock-in button throw.
     */
    val id by lazy { intent.getStringExtra("id") }
    /**
     * Millisecond "time" extra formatted as a yyyy-MM-dd string, which is sent as-is in the save
     * request.
     */
    val time by lazy { StringUtils.conversionTime(intent.getLongExtra("time", 0), "yyyy-MM-dd") }
    private lateinit var clockTypeAdapter: ClockinTypeAdapter
    /**
     * Lazy because it binds the synthetic gridView, which only resolves once the layout is
     * inflated.
     */
    val imageGridAdapter by lazy {
        ImageGridAdapter(context, gridView, 6)
    }
    private val player by lazy {
        MediaPlayerHelper(seekBar_audio, btn_audio_play, tv_audio_play_time, tv_audio_total_time)
    }
    /**
     * Drives the recorded clip's seek bar and time labels; its progress timer is removed in
     * onDestroy.
     */
    val audioPlayerHelper by lazy { AudioPlayerHelper() }

    override fun bindLayout(): Int {
        return R.layout.activity_clock_in
    }

    override fun unitInstance(): BaseUnit {
        return Task()
    }

    override fun initData(bundle: Bundle?) {
        // initView attaches this adapter, so it has to be assigned here before initView runs or
        // the lateinit read throws.
        clockTypeAdapter = ClockinTypeAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        //设置音频SeekBar
        val layerDrawable = seekBar_audio.progressDrawable as LayerDrawable
        // Each layer of the progress drawable is tinted in SRC mode, which replaces the layer's
        // own colours with the theme colours.
        layerDrawable.getDrawable(0).setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC)
        layerDrawable.getDrawable(1).setColorFilter(ThemeShapeUtils.getTranColor(R.color.primary, 0.25f), PorterDuff.Mode.SRC)
        layerDrawable.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC)
        seekBar_audio.thumb.setColorFilter(Theme.instance().color(R.color.common333), PorterDuff.Mode.SRC)
        seekBar_audio.invalidate()

        //设置打卡按钮
        btn_clock_in.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setShapeUseSelector(true).setUseShape()

        //设置打卡类型
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = clockTypeAdapter

        //设置九宫格
        gridView.adapter = imageGridAdapter

        //默认显示值
        relative_video.tag = ""
        // Both tags start as "" rather than null, so the later `tag as String` casts succeed and
        // an empty string means no video or audio is attached.
        frame_audio.tag = ""
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        viewModel.load()

        titleBar.centerTextView.text = titleText

        // The item's key picks the media kind; any key other than photo, audio or video does
        // nothing.
        clockTypeAdapter.setOnItemClickListener { position ->
            when (clockTypeAdapter.getItem(position).key) {
                "photo" -> {
                    // Photos picked here replace earlier images once they are uploaded (a cancelled
                    // pick keeps them), so maxSelectNum below gets the adapter's full capacity of 6.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(imageGridAdapter.surplus + imageGridAdapter.dataCount)
                        .isGif(false)
                        .isCompress(true)
                        .forResult(1)
                }
                "audio" -> {
                    // Recording needs RECORD_AUDIO; without it a request is made and the dialog
                    // opens from onPermissionsGranted instead.
                    if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                        openRecordAudioDialog()
                    } else {
                        EasyPermissions.requestPermissions(this, "语音打卡需要获取录音权限，请允许程序获得相应权限", 1, Manifest.permission.RECORD_AUDIO)
                    }
                }
                "video" -> {
                    // Picks a single video of at most 180 seconds, returned straight to
                    // onActivityResult under TYPE_VIDEO.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isSingleDirectReturn(true)
                        .videoMaxSecond(180)
                        .isCompress(true)
                        .forResult(PictureConfig.TYPE_VIDEO)
                }
            }

            // Grid actions: tapping an image opens a viewer over all image URLs, the remove button
            // drops one entry, and the add tile picks more images.
            imageGridAdapter.setOnHandleListener(object : ImageGridAdapter.OnHandleListener {
                override fun onClick(position: Int) {
                    PhotoBrowse.getInstance(activity, gridView, R.id.itemImage_image, position, imageGridAdapter.allData)
                        .show()
                }

                override fun onRemove(position: Int) {
                    imageGridAdapter.remove(position)
                }

                override fun onAdd() {
                    // Uses CHOOSE_REQUEST, which appends to the current images instead of
                    // replacing them, so the pick limit is only the adapter's surplus.
                    PictureSelector.create(this@ClockInActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(imageGridAdapter.surplus)
                        .isGif(false)
                        .isCompress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            })

            relative_video.setOnClickListener {
                // Plays the uploaded video URL held in the tag.
                VideoPlayer.play(context, "", relative_video.tag as String)
            }

            btn_video_remove.setOnClickListener {
                clearVideo()
            }

            btn_audio_remove.setOnClickListener {
                clearAudio()
            }
        }

        btn_clock_in.setOnClickListener {
            // Text content, id and date are always sent; img, video and voice are added only when
            // present. For example, with two uploaded images and no video or audio, the body holds
            // id, time, content and img only.
            val params = mutableMapOf<String, Any>().apply {
                put("id", id!!)
                put("time", time)
                put("content", HUtil.ValueOf(edit_content))

                val image = imageGridAdapter.allData
                if (!image.isNullOrEmpty())
                    put("img", image)

                val videoUrl = relative_video.tag as String
                if (videoUrl.isNotEmpty())
                    put("video", videoUrl)

                val audioUrl = frame_audio.tag as String
                if (audioUrl.isNotEmpty())
                    put("voice", audioUrl)
            }

            // Only success is handled here: the caller gets RESULT_OK and the page closes.
            doApi("task/save", JSON.toJSONString(params),object : ApiResult {
                override fun onSuccess(result: String?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        }
    }

    /**
     * Only one permission request is made, so the dialog opens without checking requestCode.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openRecordAudioDialog()
    }

    /**
     * A denial leaves the page unchanged; the user can tap the audio type again to be asked again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 打开录音界面
     */
    fun openRecordAudioDialog() {
        XPopup.Builder(context)
            .asCustom(AudioRecordDialog(context).setCallBack(object : AudioRecordDialog.OnCallBack {
                override fun onRecordFinish(audioFile: File) {
                    // The recorded file is uploaded before anything is shown, so the player and
                    // tag always point at the remote URL, not the local file.
                    CosxmlHelper.newInstance(this@ClockInActivity).upload(mutableListOf(audioFile), object : CosxmlHelper.OnCallBack {
                        override fun onSuccess(fileUrls: MutableList<String>?) {
                            frame_audio.visibility = View.VISIBLE
                            // Assumes the upload returns at least one URL; the first one becomes
                            // the attached voice clip.
                            frame_audio.tag = fileUrls!![0]

                            val songInfo = SongInfo().apply {
                                // songId "1" is the key clearAudio later removes from StarrySky's
                                // list.
                                songId = "1"
                                songUrl = fileUrls[0]
                            }
                            audioPlayerHelper.bindSeekBar(seekBar_audio)
                                .bindProcessView(tv_audio_play_time)
                                .bindMaxView(tv_audio_total_time)
                                .bindAudio(songInfo)

                            // Total duration comes from the remote URL and is written into the
                            // total-time label.
                            AudioPlayerHelper.setAudioDuration(fileUrls[0], tv_audio_total_time)

                            // Registered under the tag "activity" so onDestroy can remove this
                            // exact listener; it switches the play icon with the playback stage.
                            StarrySky.with().addPlayerEventListener(object : OnPlayerEventListener {
                                override fun onPlaybackStageChange(stage: PlaybackStage) {
                                    when (stage.stage) {
                                        PlaybackStage.PAUSE -> btn_audio_play.setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play))
                                        PlaybackStage.PLAYING -> btn_audio_play.setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_stop))
                                        PlaybackStage.ERROR -> btn_audio_play.setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play))
                                        // On the IDEA stage the icon and progress views reset and
                                        // playback is paused, leaving the clip ready to start
                                        // again.
                                        PlaybackStage.IDEA -> {
                                            btn_audio_play.setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play))
                                            audioPlayerHelper.resetUi()
                                            StarrySky.with().pauseMusic()
                                        }
                                    }
                                }
                            }, "activity")

                            // The button pauses a playing clip, resumes a paused one, and seeks to
                            // 0 when the player is idle.
                            btn_audio_play.setOnClickListener {
                                when {
                                    StarrySky.with().isPaused -> StarrySky.with().restoreMusic()
                                    StarrySky.with().isPlaying -> StarrySky.with().pauseMusic()
                                    StarrySky.with().isIdea -> StarrySky.with().seekTo(0)
                                }
                            }

                            // Audio replaces any images or video, keeping one media kind per
                            // clock-in.
                            clearImage()
                            clearVideo()
                        }

                        // A failed upload changes nothing, so whatever was attached before stays
                        // attached.
                        override fun onError(error: Exception?) {
                        }
                    })
                }
            })).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled pickers return another result code and leave all attachments untouched.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request 1 comes from the photo type and replaces the images; CHOOSE_REQUEST
                // comes from the grid's add tile and appends.
                1, PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val selectFileList = mutableListOf<File>().apply {
                        for (selectFile in selectList) {
                            // The compressed copy is uploaded when compression produced one;
                            // otherwise the original file is.
                            if (selectFile.compressPath.isNullOrEmpty()) {
                                add(File(selectFile.realPath))
                            } else {
                                add(File(selectFile.compressPath))
                            }
                        }
                    }
                    CosxmlHelper.newInstance(this).upload(selectFileList, object : CosxmlHelper.OnCallBack {
                        override fun onSuccess(fileUrls: MutableList<String>?) {
                            // For example, with four images shown, picking two through the photo
                            // type leaves two, while adding two through the add tile leaves six.
                            if (requestCode == 1) imageGridAdapter.clear()
                            imageGridAdapter.addAllToString(fileUrls)
                            gridView.visibility = View.VISIBLE

                            // Images replace any video or audio, so only one media kind is
                            // submitted.
                            clearVideo()
                            clearAudio()
                        }

                        override fun onError(error: Exception?) {
                        }
                    })
                }
                PictureConfig.TYPE_VIDEO -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val selectFileList = mutableListOf<File>().apply {
                        for (selectFile in selectList) {
                            if (selectFile.compressPath.isNullOrEmpty()) {
                                add(File(selectFile.realPath))
                            } else {
                                add(File(selectFile.compressPath))
                            }
                        }
                    }
                    // The cover is loaded from the local file right away, before the upload
                    // finishes, so it shows while the video is still being sent.
                    ImageLoad.load(context, iv_video_cover, selectFileList[0])
                    CosxmlHelper.newInstance(this).upload(selectFileList, object : CosxmlHelper.OnCallBack {
                        override fun onSuccess(fileUrls: MutableList<String>?) {
                            relative_video.visibility = View.VISIBLE
                            // The first returned URL is the single video; clearing image and audio
                            // afterwards keeps one media kind.
                            relative_video.tag = fileUrls!![0]

                            clearImage()
                            clearAudio()
                        }

                        override fun onError(error: Exception?) {
                        }
                    })
                }
            }
        }
    }

    override fun reload(options: String?) {
    }

    /**
     * 清空照片
     */
    fun clearImage() {
        // Hiding the grid and emptying the adapter means submission sends no img field.
        gridView.visibility = View.GONE
        imageGridAdapter.clear()
    }

    /**
     * 清空视频
     */
    fun clearVideo() {
        relative_video.visibility = View.GONE
        // Resetting the tag to "" makes submission omit the video field and keeps the String cast
        // valid.
        relative_video.tag = ""
    }

    /**
     * 清空音频
     */
    fun clearAudio() {
        frame_audio.visibility = View.GONE
        frame_audio.tag = ""

        // Stops playback and drops the clip with songId "1", so a cleared recording cannot keep
        // playing.
        StarrySky.with().stopMusic()
        StarrySky.with().removeSongInfo("1")
    }

    override fun onDestroy() {
        // Stops the helper's progress updates so they no longer run after the page is gone.
        audioPlayerHelper.timerTask.removeUpdateProgressTask()
        // The recording's player listener goes with the page, and its clip stops.
        StarrySky.with().removePlayerEventListener("activity")
        StarrySky.with().stopMusic()
        super.onDestroy()
    }
}
