// Stand-in for the outside library StarrySky (com.lzx.starrysky), written for this project.
package com.lzx.starrysky;

import com.lzx.starrysky.manager.PlaybackStage;

/** Told each time the player's state changes. */
public interface OnPlayerEventListener {
    void onPlaybackStageChange(PlaybackStage stage);
}
