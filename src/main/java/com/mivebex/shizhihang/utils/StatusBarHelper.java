package com.mivebex.shizhihang.utils;

import android.app.Activity;
import android.graphics.Color;

/**
 * Status bar colour and icon shade.
 */
public class StatusBarHelper {
    /**
     * Sets the status bar colour; -101 makes it transparent.
     */
    public static void setStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color == -101 ? Color.TRANSPARENT : color);
    }

    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        StatusBarDarkUtil.setStatusBarDarkFont(activity, dark);
    }
}
