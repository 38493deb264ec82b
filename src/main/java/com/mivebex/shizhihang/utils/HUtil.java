package com.mivebex.shizhihang.utils;

import android.widget.TextView;

/**
 * View helpers.
 */
public class HUtil {
    /**
     * The text of a text view or input, trimmed ("" when empty).
     */
    public static String ValueOf(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }
}
