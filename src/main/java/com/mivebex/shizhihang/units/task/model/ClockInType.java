/*
 * Pairs each clock-in attachment kind with a key, a display label and an icon. create() builds a
 * new list in the order photo, audio, video.
 */
package com.mivebex.shizhihang.units.task.model;

import com.mivebex.shizhihang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of attachment a clock-in may carry: photo, audio or video.
 */
public class ClockInType {
    public String key;
    public String value;
    public int iconResId;

    public ClockInType(String key, String value, int iconResId) {
        this.key = key;
        this.value = value;
        this.iconResId = iconResId;
    }

    /**
     * Each call returns a new list, so callers may change it without affecting other callers.
     */
    public static List<ClockInType> create() {
        List<ClockInType> types = new ArrayList<>();
        types.add(new ClockInType("photo", "图片", R.drawable.ic_clockin_photo));
        types.add(new ClockInType("audio", "语音", R.drawable.ic_clockin_audio));
        types.add(new ClockInType("video", "视频", R.drawable.ic_clockin_video));
        return types;
    }
}
