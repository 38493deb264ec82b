/*
 * Reads the screen width in pixels from system resources, without needing a context.
 */
package com.mivebex.shizhihang.utils;

import android.content.res.Resources;

/**
 * The screen's size.
 */
public class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
