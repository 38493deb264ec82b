package com.mivebex.shizhihang.utils.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.Switch;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.utils.DisplayUtil;

/**
 * Shapes in theme colours.
 */
public class ThemeShapeUtils {
    /**
     * A filled rectangle with corners of radius dp.
     */
    public static GradientDrawable getRoundDrawable(Context context, int radius, int color) {
        // radius is in dp and is turned into pixels here.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * An outline of width dp in the colour, with corners of radius dp.
     */
    public static GradientDrawable getStrokeRoundDrawable(Context context, int radius, int width, int color) {
        // No fill is set, so the inside stays transparent.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        drawable.setStroke(DisplayUtil.dip2px(context, width), color);
        return drawable;
    }

    /**
     * A left-to-right gradient through the colours, with corners of radius dp.
     */
    public static GradientDrawable getGradientRound(Context context, int radius, int[] colors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        return drawable;
    }

    /**
     * The drag handle: a tab rounded at the top in the colour.
     */
    public static GradientDrawable getDrag(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        float r = DisplayUtil.dip2px(context, 12);
        // The pairs run top-left, top-right, bottom-right, bottom-left; only the top two corners
        // get 12 dp.
        drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        drawable.setColor(color);
        return drawable;
    }

    /**
     * getRoundDrawable in a theme colour.
     */
    public static GradientDrawable getRound(Context context, int radius, int colorRes) {
        return getRoundDrawable(context, radius, Theme.instance().color(colorRes));
    }

    /**
     * getStrokeRoundDrawable in a theme colour.
     */
    public static GradientDrawable getStrokeRound(Context context, int radius, int width, int colorRes) {
        return getStrokeRoundDrawable(context, radius, width, Theme.instance().color(colorRes));
    }

    /**
     * A feedback type label: grey outline, the primary colour's outline when selected.
     */
    public static Drawable getFeedBackLabel(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        // The first state that matches wins, so the empty state set must stay last or it would
        // always match.
        drawable.addState(new int[] {android.R.attr.state_selected}, getStrokeRound(context, 4, 1, R.color.primary));
        drawable.addState(new int[] {}, getStrokeRound(context, 4, 1, R.color.common999));
        return drawable;
    }

    /**
     * A filled circle in a theme colour.
     */
    public static GradientDrawable getCircle(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Theme.instance().color(colorRes));
        return drawable;
    }

    /**
     * The colour at the given opacity (0..1).
     */
    public static int getTranColor1(int color, float alpha) {
        // The colour's own alpha is replaced. Example: alpha 0.5 gives Math.round(127.5) = 128.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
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

    /**
     * A switch in the primary colour when on, grey when off.
     */
    public static void setSwitchColor(Switch view) {
        // The checked state comes before the empty fallback for the same first-match reason.
        int[][] states = {{android.R.attr.state_checked}, {}};
        view.getThumbDrawable().setTintList(new ColorStateList(states, new int[]{Theme.instance().color(R.color.primary), Color.WHITE}));
        // When on, the track is the primary colour at half opacity.
        view.getTrackDrawable().setTintList(new ColorStateList(states, new int[]{getTranColor(R.color.primary, 0.5f), Color.LTGRAY}));
    }
}
