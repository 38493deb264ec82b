package com.mivebex.shizhihang.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one image full size in a dialog; a tap closes it.
 */
public class PhotoBrowse {
    public static Dialog showSingle(Context context, String url) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setOnClickListener(v -> dialog.dismiss());
        Glide.with(context).load(url).into(image);
        dialog.setContentView(image);
        return dialog;
    }
}
