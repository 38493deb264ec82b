// Stand-in for the outside library com.jaeger.library, written for this project.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Sets the colour of an activity's status bar. */
public class StatusBarUtil {

    /** Sets the status bar to exactly this colour. */
    public static void setColor(Activity activity, int color) {
        // Unlike the library, which darkens by a default alpha, this uses 0: the exact colour.
        setColor(activity, color, 0);
    }

    /**
     * Sets the status bar to the colour darkened by a black layer of the given alpha (0 leaves
     * the colour as it is, 255 makes it black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        float keep = 1 - Math.max(0, Math.min(255, statusBarAlpha)) / 255f;
        int shown = Color.argb(255,
                (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shown);
    }
}
