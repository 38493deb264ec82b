/*
 * Recycler adapter for ProductBean rows that creates a One2OneViewHolder for each view and passes
 * it the current MyClick listener. The listener is copied when a holder is created, so setClick
 * must come before holders exist; later calls do not reach existing holders.
 */
package com.mivebex.shizhihang.units.user_one_to_one_center.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.mivebex.shizhihang.model.ProductBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class One2OneAdapter extends RecyclerArrayAdapter<ProductBean> {

    public One2OneAdapter(Context context) {
        super(context);
    }

    public interface MyClick {
        void onItemClick(ProductBean product);
    }

    MyClick click;

    public void setClick(MyClick click) {
        this.click = click;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        One2OneViewHolder holder = new One2OneViewHolder(parent);
        holder.setClick(click);
        return holder;
    }
}
