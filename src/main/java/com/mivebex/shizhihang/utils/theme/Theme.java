package com.mivebex.shizhihang.utils.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;

import com.mivebex.shizhihang.App;

/**
 * The app's colours and icons, looked up by resource id.
 */
public class Theme {
    private static Theme instance;
    private final Context context;

    private Theme(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Replaces any earlier instance.
     */
    public static void init(Context context) {
        instance = new Theme(context);
    }

    public static Theme instance() {
        // Falls back to the app context if init was never called.
        if (instance == null) init(App.Companion.getContext());
        return instance;
    }

    public int color(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Each call decodes a new Bitmap.
     */
    public Bitmap icon(int drawableRes) {
        return BitmapFactory.decodeResource(context.getResources(), drawableRes);
    }

    /**
     * Brings the theme up to date; the colours and icons here come with the app, so there is nothing to fetch.
     */
    public void sync(OnSyncCallback callback) {
        // Calls back at once, before returning; onError is never called here.
        callback.onComplete();
    }

    public interface OnSyncCallback {
        void onComplete();

        void onError();
    }
}
