/*
 * Wraps Glide calls that load any source Glide accepts into an ImageView. Variants add a
 * placeholder, which is also shown on failure, a circle crop or rounded corners.
 */
package com.mivebex.shizhihang.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads an image (url, file or resource id) into a view.
 */
public class ImageLoad {
    public static void load(Context context, ImageView view, Object source) {
        Glide.with(context).load(source).into(view);
    }

    public static void load(Context context, ImageView view, Object source, int placeholder) {
        Glide.with(context).load(source).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void loadCircle(Context context, ImageView view, Object source) {
        Glide.with(context).load(source).circleCrop().into(view);
    }

    public static void loadRound(Context context, ImageView view, Object source) {
        // The 6dp radius becomes pixels at the device density: 18px at density 3, since 6 × 3 +
        // 0.5 truncates to 18.
        Glide.with(context).load(source).transform(new RoundedCorners(DisplayUtil.dip2px(context, 6))).into(view);
    }

    public static void loadRound(Context context, ImageView view, Object source, int placeholder) {
        Glide.with(context).load(source).placeholder(placeholder).error(placeholder)
                .transform(new RoundedCorners(DisplayUtil.dip2px(context, 6))).into(view);
    }
}
