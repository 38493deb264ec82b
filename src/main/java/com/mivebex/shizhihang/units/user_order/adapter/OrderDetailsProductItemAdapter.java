/*
 * Binds each product line of an order's details to a row of R.layout.item_order_product. The
 * adapter makes one ViewHolder type. Each holder looks up its four views once when it is created.
 * setData then fills them: it loads the image through ImageLoad, formats the amount with
 * DataStructureHelper's store price builder and puts "×" before the count.
 */
package com.mivebex.shizhihang.units.user_order.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_order.model.OrderDetailsBean;
import com.mivebex.shizhihang.utils.DataStructureHelper;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * The product lines of an order: image, name, price and count.
 */
public class OrderDetailsProductItemAdapter extends RecyclerArrayAdapter<OrderDetailsBean.Product> {

    public OrderDetailsProductItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Views are looked up once per holder with $ and then reused as the recycler rebinds this
     * holder to other products.
     */
    class ViewHolder extends BaseViewHolder<OrderDetailsBean.Product> {
        final ImageView ivProduct;
        final TextView tvName;
        final TextView tvAmount;
        final TextView tvNumber;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_product);
            ivProduct = $(R.id.iv_product);
            tvName = $(R.id.tv_name);
            tvAmount = $(R.id.tv_amount);
            tvNumber = $(R.id.tv_number);
        }

        @Override
        public void setData(OrderDetailsBean.Product data) {
            ImageLoad.load(getContext(), ivProduct, data.img);
            tvName.setText(data.name);
            // The amount goes to buildStoresPrice unchanged, so the displayed format is decided by
            // that helper, not by this row.
            tvAmount.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
            // A count of 3 shows as "×3".
            tvNumber.setText("×" + data.number);
        }
    }
}
