package com.mivebex.shizhihang.utils.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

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

    /**
     * The theme colour at the given opacity (0..1).
     */
    public static int getTranColor(int colorRes, float alpha) {
        int color = Theme.instance().color(colorRes);
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void tintImage(ImageView view, int color) {
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
