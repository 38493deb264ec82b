/*
 * Recycler adapter over ProductBean items that creates SmallClassViewHolder rows and hands each
 * one the item-click listener.
 */
package com.mivebex.shizhihang.units.user_small_class_center.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.mivebex.shizhihang.model.ProductBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SmallClassAdapter extends RecyclerArrayAdapter<ProductBean> {

    MyClick click;

    public interface MyClick {
        void onItemClick(ProductBean data);
    }

    public void setClick(MyClick click) {
        this.click = click;
    }

    public SmallClassAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        SmallClassViewHolder holder = new SmallClassViewHolder(parent);
        // The holder keeps the listener it gets here, so setClick must be called before rows are
        // created; later calls do not reach holders that already exist.
        holder.setClick(click);
        return holder;
    }
}
