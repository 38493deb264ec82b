package com.mivebex.shizhihang.utils.theme;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.mivebex.shizhihang.utils.DisplayUtil;

/**
 * Shapes in theme colours.
 */
public class ThemeShapeUtils {
    /**
     * A filled rectangle with corners of radius dp.
     */
    public static GradientDrawable getRoundDrawable(Context context, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        drawable.setColor(color);
        return drawable;
    }
}
