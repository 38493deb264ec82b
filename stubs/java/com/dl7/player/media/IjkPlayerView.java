// Stand-in for the video player module com.dl7.player (IjkPlayerView), written for this project:
// it renders nothing and plays nothing, it only keeps the source, the settings and the play state.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The player view: a source, a title and whether it is playing. */
public class IjkPlayerView extends FrameLayout {

    public interface BackListener {
        void back();
    }

    private String title;
    private String videoSource;
    private boolean audio;
    private boolean playing;
    private BackListener backListener;

    public IjkPlayerView(Context context) {
        super(context);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkPlayerView init() {
        return this;
    }

    public IjkPlayerView isLive(boolean live) {
        return this;
    }

    public IjkPlayerView isAudio(boolean audio) {
        this.audio = audio;
        return this;
    }

    public IjkPlayerView setMediaQuality(int quality) {
        return this;
    }

    public IjkPlayerView setThemeColor(int color) {
        return this;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /** Stops and forgets the source. */
    public void reset() {
        playing = false;
        videoSource = null;
    }

    /** Plays full screen only (nothing is rendered here). */
    public IjkPlayerView alwaysFullScreen() {
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The sources by quality; the first one given is kept. */
    public IjkPlayerView setVideoSource(String mediaSmooth, String mediaMedium, String mediaHigh, String mediaSuper, String mediaBd) {
        for (String source : new String[]{mediaSmooth, mediaMedium, mediaHigh, mediaSuper, mediaBd}) {
            if (source != null && videoSource == null) videoSource = source;
        }
        return this;
    }

    public void start() {
        playing = videoSource != null;
    }

    public void onPause() {
        playing = false;
    }

    public void configurationChanged(Configuration configuration) {
    }

    /** Volume keys are left to the system. */
    public boolean handleVolumeKey(int keyCode) {
        return false;
    }

    /** Nothing (such as full screen) to leave first, so back is not used. */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
        playing = false;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isPlaying() {
        return playing;
    }
}
