/*
 * A modal progress dialog tied to the activity that RouteHelper reports. start() builds and shows
 * a non-cancelable dialog with a transparent window on the UI thread, unless one is already
 * showing. finish() dismisses the dialog and forgets it, so the next start() builds a new one.
 */
package com.mivebex.shizhihang.pdu.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.mivebex.shizhihang.utils.RouteHelper;

/**
 * The waiting spinner over a page while a server call runs.
 */
public class Loading {
    private final RouteHelper routeHelper;
    private Dialog dialog;

    public Loading(RouteHelper routeHelper) {
        this.routeHelper = routeHelper;
    }

    public void start() {
        Activity activity = routeHelper.getActivity();
        // No dialog is built for a missing or finishing activity, which avoids attaching a window
        // to a page that is going away.
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(() -> {
            // This is checked again on the UI thread, because two start() calls can both pass
            // before either dialog exists.
            if (isShow()) return;
            dialog = new Dialog(activity);
            dialog.setCancelable(false);
            dialog.setContentView(new ProgressBar(activity));
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });
    }

    public void finish() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            // Dropping the reference makes isShow() false, so the next start() creates a fresh
            // dialog.
            dialog = null;
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
