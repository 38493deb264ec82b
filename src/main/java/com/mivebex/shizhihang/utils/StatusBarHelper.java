package com.mivebex.shizhihang.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Status bar colour and icon shade.
 */
public class StatusBarHelper {
    /**
     * Sets the status bar colour; -101 makes it transparent.
     */
    public static void setStatusBar(Activity activity, int color) {
        // -101 means transparent. Any other value, 0 included, is used as the colour itself.
        activity.getWindow().setStatusBarColor(color == -101 ? Color.TRANSPARENT : color);
    }

    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        StatusBarDarkUtil.setStatusBarDarkFont(activity, dark);
    }

    /**
     * Gives a placeholder view the status bar's height (the pages draw under a transparent status bar).
     */
    public static void setStatusBarViewHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The view needs layout params, so it must already sit in a layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Without the system dimension the height becomes 0.
        params.height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        view.setLayoutParams(params);
    }
}
