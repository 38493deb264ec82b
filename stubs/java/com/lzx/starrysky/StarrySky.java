// Stand-in for the outside library StarrySky (com.lzx.starrysky), written for this project:
// one audio player on android.media.MediaPlayer, its songs and its state listeners.
package com.lzx.starrysky;

import android.media.MediaPlayer;

import com.lzx.starrysky.manager.PlaybackStage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's audio player. The last song added or played is the current one: seekTo from idle plays it from there.
 * Listeners are kept by tag (a tag added again replaces its listener); they are called on the main thread.
 */
public class StarrySky {
    private static StarrySky instance;
    private final Map<String, OnPlayerEventListener> listeners = new LinkedHashMap<>();
    private final List<SongInfo> songs = new ArrayList<>();
    private SongInfo current;
    private MediaPlayer player;
    private String stage = PlaybackStage.IDEA;

    public static synchronized StarrySky with() {
        if (instance == null) instance = new StarrySky();
        return instance;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        listeners.put(tag, listener);
    }

    public void removePlayerEventListener(String tag) {
        listeners.remove(tag);
    }

    /** Adds the song and makes it the current one, without playing it. */
    public void addSongInfo(SongInfo info) {
        removeSongInfo(info.getSongId());
        songs.add(info);
        current = info;
    }

    /** Plays the song from its start. */
    public void playMusicByInfo(SongInfo info) {
        addSongInfo(info);
        play(0);
    }

    public void pauseMusic() {
        if (!isPlaying()) return;
        player.pause();
        setStage(PlaybackStage.PAUSE);
    }

    public void restoreMusic() {
        if (!isPaused()) return;
        player.start();
        setStage(PlaybackStage.PLAYING);
    }

    public boolean isPaused() {
        return PlaybackStage.PAUSE.equals(stage);
    }

    public boolean isPlaying() {
        return PlaybackStage.PLAYING.equals(stage);
    }

    public boolean isIdea() {
        return PlaybackStage.IDEA.equals(stage) || PlaybackStage.ERROR.equals(stage);
    }

    /** Moves to the position (ms); from idle, plays the current song from there. */
    public void seekTo(Long position) {
        if (isIdea()) {
            play(position.intValue());
        } else if (player != null) {
            player.seekTo(position.intValue());
        }
    }

    public void stopMusic() {
        release();
        if (!isIdea()) setStage(PlaybackStage.IDEA);
    }

    public void removeSongInfo(String songId) {
        for (int i = songs.size() - 1; i >= 0; i--) {
            if (songs.get(i).getSongId().equals(songId)) {
                if (songs.remove(i) == current) {
                    current = null;
                    stopMusic();
                }
            }
        }
    }

    /** The current song, or null. */
    public SongInfo getNowPlayingSongInfo() {
        return current;
    }

    /** The position (ms) in the current song, 0 when idle. */
    public long getPlayingPosition() {
        return isIdea() || player == null ? 0 : player.getCurrentPosition();
    }

    /** The current song's length (ms), 0 when idle. */
    public long getDuration() {
        return isIdea() || player == null ? 0 : Math.max(0, player.getDuration());
    }

    private void play(int from) {
        release();
        if (current == null) return;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            if (from > 0) mp.seekTo(from);
            mp.start();
            setStage(PlaybackStage.PLAYING);
        });
        player.setOnCompletionListener(mp -> stopMusic());
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            setStage(PlaybackStage.ERROR);
            return true;
        });
        try {
            player.setDataSource(current.getSongUrl());
            player.prepareAsync();
        } catch (Exception e) {
            release();
            setStage(PlaybackStage.ERROR);
        }
    }

    private void release() {
        if (player == null) return;
        player.release();
        player = null;
    }

    private void setStage(String stage) {
        this.stage = stage;
        for (OnPlayerEventListener listener : new ArrayList<>(listeners.values())) {
            listener.onPlaybackStageChange(new PlaybackStage(stage));
        }
    }
}
