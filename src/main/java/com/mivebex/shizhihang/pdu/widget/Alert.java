/*
 * Shows a short toast through the application context, so it works without an activity. Null or
 * empty messages are dropped.
 */
package com.mivebex.shizhihang.pdu.widget;

import android.text.TextUtils;
import android.widget.Toast;

import com.mivebex.shizhihang.App;

/**
 * A short message to the user.
 */
public class Alert {
    public static void open(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(App.Companion.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
