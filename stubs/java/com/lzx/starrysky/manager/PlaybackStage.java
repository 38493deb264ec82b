// Stand-in for the outside library StarrySky (com.lzx.starrysky), written for this project.
package com.lzx.starrysky.manager;

/** A change of the player's state: stage is one of the constants. */
public class PlaybackStage {
    public static final String IDEA = "IDEA";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSE = "PAUSE";
    public static final String ERROR = "ERROR";

    private final String stage;

    public PlaybackStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }
}
