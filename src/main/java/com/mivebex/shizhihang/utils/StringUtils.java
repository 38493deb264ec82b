package com.mivebex.shizhihang.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text helpers.
 */
public class StringUtils {
    /**
     * The text with the characters from start to end in the colour.
     */
    public static CharSequence changeColor(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The string resource's text.
     */
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
