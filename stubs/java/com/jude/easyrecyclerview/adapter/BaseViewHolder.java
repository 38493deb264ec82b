// Stand-in for the outside library com.jude.easyrecyclerview, written for this project.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A view holder that inflates its own layout and is given its item through setData. */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    /** Inflates layoutRes with the parent's layout params, without attaching it. */
    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Shows the item; subclasses fill their views here. */
    public void setData(M data) {
    }

    /** The view of the row with that id. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V $(int id) {
        return (V) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** This holder's position in the adapter's data. */
    protected int getDataPosition() {
        // The library subtracts its header count; this stub has none.
        return getAdapterPosition();
    }
}
