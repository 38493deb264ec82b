/*
 * Binds clock-in records into item_task_result rows: avatar, text, an image grid, a voice bar and
 * a video cover. All rows share one AudioPlayerHelper plus the playingPosition and playingButton
 * fields, so only the row being played is tied to the player's progress. The constructor registers
 * a player listener under a tag for this adapter; removeTimerTask takes it away again. Likes and
 * video taps go to OnItemHandleListener with data positions.
 */
package com.mivebex.shizhihang.units.task.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.manager.PlaybackStage;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.task.model.TaskResultBean;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.mivebex.shizhihang.widget.PhotoBrowse;
import com.mivebex.shizhihang.widget.player.AudioPlayerHelper;

/**
 * Clock-in rows: who and when, the content, its images, voice (a playback bar) or video (a cover), and the like button.
 * One voice plays at a time; its row's bar follows it.
 */
public class TaskResultAdapter extends RecyclerArrayAdapter<TaskResultBean> {
    /**
     * Kept for image loading and for opening the photo browser.
     */
    private final Activity activity;
    /**
     * A single helper serves the whole list. It is bound again to the seek bar and time views of
     * whichever row is playing.
     */
    private final AudioPlayerHelper audioPlayerHelper = new AudioPlayerHelper();
    /**
     * Ties the listener added in the constructor to this adapter, so removeTimerTask can remove it
     * by the same tag.
     */
    private final String listenerTag = "adapter" + System.identityHashCode(this);
    private OnItemHandleListener onItemHandleListener;
    /**
     * Data position of the row whose voice was last started. It stays -1, matching no row, until a
     * voice is started.
     */
    private int playingPosition = -1;
    /**
     * The play button of that row. Player stage events repaint this button.
     */
    private ImageView playingButton;

    public TaskResultAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        // Registered once per adapter, for its whole life, until removeTimerTask is called.
        StarrySky.with().addPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlaybackStageChange(PlaybackStage stage) {
                // Any stage other than PLAYING, a pause for example, shows the play icon.
                if (playingButton != null) playingButton.setImageBitmap(Theme.instance().icon(
                        PlaybackStage.PLAYING.equals(stage.getStage()) ? R.drawable.ic_task_audio_stop : R.drawable.ic_task_audio_play));
                // On the IDEA stage the helper resets the views bound to it.
                if (PlaybackStage.IDEA.equals(stage.getStage())) audioPlayerHelper.resetUi();
            }
        }, listenerTag);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public void setOnItemHandleListener(OnItemHandleListener onItemHandleListener) {
        this.onItemHandleListener = onItemHandleListener;
    }

    /** Stops following the voice's progress and the player (the page is gone). */
    public void removeTimerTask() {
        // Undoes both parts of the setup: the progress task driven through the helper, and the
        // listener stored under listenerTag.
        audioPlayerHelper.getTimerTask().removeUpdateProgressTask();
        StarrySky.with().removePlayerEventListener(listenerTag);
    }

    /**
     * Both callbacks receive getDataPosition() of the row that was tapped.
     */
    public interface OnItemHandleListener {
        void onLike(int position);

        void onClickVideo(int position);
    }

    class ViewHolder extends BaseViewHolder<TaskResultBean> {
        final ImageView ivAvatar;
        final TextView tvNickname;
        final TextView tvTime;
        final TextView tvContent;
        final GridView gridView;
        final View frameAudio;
        final ImageView btnAudioPlay;
        final SeekBar seekBarAudio;
        final TextView tvAudioPlayTime;
        final TextView tvAudioTotalTime;
        final View relativeVideo;
        final ImageView ivVideoCover;
        final TextView tvPraise;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_result);
            ivAvatar = $(R.id.iv_avatar);
            tvNickname = $(R.id.tv_nickname);
            tvTime = $(R.id.tv_time);
            tvContent = $(R.id.tv_content);
            gridView = $(R.id.gridView);
            frameAudio = $(R.id.frame_audio);
            btnAudioPlay = $(R.id.btn_audio_play);
            seekBarAudio = $(R.id.seekBar_audio);
            tvAudioPlayTime = $(R.id.tv_audio_play_time);
            tvAudioTotalTime = $(R.id.tv_audio_total_time);
            relativeVideo = $(R.id.relative_video);
            ivVideoCover = $(R.id.iv_video_cover);
            tvPraise = $(R.id.tv_praise);
        }

        @Override
        public void setData(TaskResultBean data) {
            ImageLoad.loadCircle(activity, ivAvatar, data.portrait);
            tvNickname.setText(data.nickname);
            tvTime.setText(data.time);
            tvContent.setText(data.content);

            // A null or empty image list hides the grid.
            boolean hasImage = data.img != null && !data.img.isEmpty();
            gridView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            if (hasImage) {
                // A new grid adapter is built on every bind, in show-only mode. That is why the
                // add and remove callbacks are left empty.
                ImageGridAdapter images = new ImageGridAdapter(activity, gridView, ImageGridAdapter.ONLY_SHOW);
                images.addAllToString(data.img);
                images.setOnHandleListener(new ImageGridAdapter.OnHandleListener() {
                    @Override
                    public void onAdd() {
                    }

                    @Override
                    public void onClick(int position) {
                        // Opens the browser at the tapped image, with this row's images to page
                        // through.
                        PhotoBrowse.getInstance(activity, gridView, R.id.itemImage_image, position, images.getAllData()).show();
                    }

                    @Override
                    public void onRemove(int position) {
                    }
                });
            }

            // Visibility is set on every bind, so a recycled row never keeps the voice bar or
            // video cover of an earlier record.
            frameAudio.setVisibility(TextUtils.isEmpty(data.voice) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.voice)) bindVoice(data);

            relativeVideo.setVisibility(TextUtils.isEmpty(data.video) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.video)) {
                // The video address itself is given as the cover source, with ic_default_icon as
                // the fallback.
                ImageLoad.load(activity, ivVideoCover, data.video, R.drawable.ic_default_icon);
                relativeVideo.setOnClickListener(v -> {
                    // getDataPosition is read when the tap happens, not when the row is bound, so
                    // it matches the row currently shown.
                    if (onItemHandleListener != null) onItemHandleListener.onClickVideo(getDataPosition());
                });
            }

            // For example, praise 3 with isPraise true reads "已赞 3".
            tvPraise.setText((data.isPraise ? "已赞 " : "赞 ") + data.praise);
            tvPraise.setTextColor(Theme.instance().color(data.isPraise ? R.color.active : R.color.common999));
            tvPraise.setOnClickListener(v -> {
                if (onItemHandleListener != null) onItemHandleListener.onLike(getDataPosition());
            });
        }

        private void bindVoice(TaskResultBean data) {
            // Only the row equal to the shared playingPosition is tied to the helper; every other
            // row shows a stopped bar.
            boolean playing = getDataPosition() == playingPosition;
            // The stop icon needs both this row and a player that is actually playing, so a paused
            // current row shows play.
            btnAudioPlay.setImageBitmap(Theme.instance().icon(playing && StarrySky.with().isPlaying()
                    ? R.drawable.ic_task_audio_stop : R.drawable.ic_task_audio_play));
            if (playing) {
                // Points the stage listener and the helper at this row's newest views, since
                // scrolling may have moved the row to a new holder.
                playingButton = btnAudioPlay;
                audioPlayerHelper.bindSeekBar(seekBarAudio).bindProcessView(tvAudioPlayTime).bindMaxView(tvAudioTotalTime);
            } else {
                // A recycled view is set back to zero progress, so it does not show another
                // record's progress.
                seekBarAudio.setProgress(0);
                tvAudioPlayTime.setText("00:00");
            }
            // The total time is filled for every voice row, not only the playing one.
            AudioPlayerHelper.setAudioDuration(data.voice, tvAudioTotalTime);
            btnAudioPlay.setOnClickListener(v -> {
                // On the current row, playing leads to pause and paused leads to resume. Any other
                // state, or a different row, starts this voice from scratch.
                if (getDataPosition() == playingPosition && StarrySky.with().isPlaying()) {
                    StarrySky.with().pauseMusic();
                } else if (getDataPosition() == playingPosition && StarrySky.with().isPaused()) {
                    StarrySky.with().restoreMusic();
                } else {
                    // The row that played before gets its play icon back before this row takes
                    // over.
                    if (playingButton != null) playingButton.setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play));
                    playingPosition = getDataPosition();
                    playingButton = btnAudioPlay;
                    SongInfo songInfo = new SongInfo();
                    // The song id is the clock-in record's id, and the address is its voice.
                    songInfo.setSongId(data.id);
                    songInfo.setSongUrl(data.voice);
                    audioPlayerHelper.bindSeekBar(seekBarAudio).bindProcessView(tvAudioPlayTime).bindMaxView(tvAudioTotalTime)
                            .bindAudio(songInfo);
                    StarrySky.with().playMusicByInfo(songInfo);
                }
            });
        }
    }
}
