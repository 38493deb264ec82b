package com.mivebex.shizhihang.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers.
 */
public class StringUtils {
    /**
     * The text with the characters from start to end in the colour.
     */
    public static CharSequence changeColor(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        // The end is exclusive. A start or end outside the text throws.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The string resource's text.
     */
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * The time (ms) as text in the pattern, e.g. "yyyy-MM-dd".
     */
    public static String conversionTime(long time, String pattern) {
        // A new formatter per call keeps calls from sharing state. The device's default time zone
        // is used.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * The time (ms) of the text in the pattern; 0 when it does not match.
     */
    public static long conversionTime(String time, String pattern) {
        try {
            // Both unparseable and null text answer 0, which is also the value of the epoch
            // itself.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
