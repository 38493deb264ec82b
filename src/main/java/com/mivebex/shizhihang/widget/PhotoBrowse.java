/*
 * Opens images in a full-screen black dialog: showSingle for one url, or getInstance then show for
 * a paged list starting at a position. Each page is an ImageView that Glide loads and that
 * dismisses the dialog on tap. showSingle returns its dialog unshown, so the caller calls show on
 * it, while show opens its dialog itself.
 */
package com.mivebex.shizhihang.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows images full size in a dialog; a tap closes it.
 */
public class PhotoBrowse {
    private final Activity activity;
    private final int position;
    /**
     * Each item goes to Glide's load as it is, so it may be any model Glide accepts, such as a url
     * string or a File.
     */
    private final List<Object> images;

    private PhotoBrowse(Activity activity, int position, List<Object> images) {
        this.activity = activity;
        this.position = position;
        this.images = images;
    }

    public static Dialog showSingle(Context context, String url) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setOnClickListener(v -> dialog.dismiss());
        Glide.with(context).load(url).into(image);
        dialog.setContentView(image);
        return dialog;
    }

    /**
     * The images (urls or files) of a grid, from the one at position; the grid and its image view's id name where they
     * are shown small.
     */
    public static PhotoBrowse getInstance(Activity activity, GridView gridView, int imageViewId, int position, List<Object> images) {
        return new PhotoBrowse(activity, position, images);
    }

    /** Opens the images, one a page, at the given one. */
    public Dialog show() {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page is keyed by its own ImageView, which instantiateItem returns, so a
                // view matches only its own key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView image = new ImageView(activity);
                // The listener captures the dialog made above, so a tap on any page closes it.
                image.setOnClickListener(v -> dialog.dismiss());
                Glide.with(activity).load(images.get(index)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                // A page the pager drops is removed here; if the user comes back, instantiateItem
                // builds and loads a new view.
                container.removeView((View) object);
            }
        });
        // Set after the adapter, so the pager opens at that page instead of the first.
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
        return dialog;
    }
}
