package com.mivebex.shizhihang.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image (url, file or resource id) into a view.
 */
public class ImageLoad {
    public static void load(Context context, ImageView view, Object source) {
        Glide.with(context).load(source).into(view);
    }
}
