// Stand-in for the video player module com.dl7.player (NotchTools), written for this project.
package com.dl7.player.notchtools;

import android.app.Activity;
import android.view.WindowManager;

/** Full-screen windows (notch screens are not told apart here). */
public class NotchTools {
    private static final NotchTools FULL_SCREEN_TOOLS = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    /** Hides the status bar of the activity's window. */
    public void fullScreenDontUseStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
