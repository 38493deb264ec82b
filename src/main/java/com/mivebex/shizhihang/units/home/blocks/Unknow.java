/*
 * Gives a row that takes no space and never shows. getViewHolder wraps a plain full-width,
 * zero-height View. bindUI hides that row and returns false, so the caller treats the block as
 * empty.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivebex.shizhihang.utils.ViewHolderHelper;

/**
 * Home block of an id this version does not know: an empty, hidden row.
 */
public class Unknow {
    private Context context;
    private static Unknow instance;

    public Unknow(Context context) {
        this.context = context;
    }

    /**
     * Creates the single instance once; later calls only swap in the new Context.
     */
    public static synchronized Unknow init(Context context) {
        if (instance == null) {
            instance = new Unknow(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public static synchronized Unknow getInstance() {
        return instance;
    }

    public static void destory() {
        instance = null;
    }


    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        View view = new View(context);
        // Uses RecyclerView.LayoutParams because the view is a direct RecyclerView child.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public boolean bindUI(RecyclerView.ViewHolder holder) {
        ViewHolderHelper.setRvVisibility(false, holder.itemView);
        return false;
    }
}
