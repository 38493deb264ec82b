/*
 * Shows a list of orders, one row per OrderListBean, and supplies a spacing decoration for that
 * list. Each row joins its product names with "、" and shows the first product's image only when
 * the order has products. The amount line combines the item count with the store price from
 * DataStructureHelper. SpaceItemDecoration pads every item on the left, right and top, and pads
 * only the last item at the bottom.
 */
package com.mivebex.shizhihang.units.user_order.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_order.model.OrderListBean;
import com.mivebex.shizhihang.utils.DataStructureHelper;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list rows: order number and status, the first product's image, the product names, the count and the amount.
 */
public class OrderListItemAdapter extends RecyclerArrayAdapter<OrderListBean> {

    public OrderListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderListBean> {
        final TextView tvOrderNo;
        final TextView tvOrderStatus;
        final ImageView ivProduct;
        final TextView tvName;
        final TextView tvAmount;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_list);
            tvOrderNo = $(R.id.tv_order_no);
            tvOrderStatus = $(R.id.tv_order_status);
            ivProduct = $(R.id.iv_product);
            tvName = $(R.id.tv_name);
            tvAmount = $(R.id.tv_amount);
            // The status colour is set once when the holder is created, because it does not depend
            // on the order that gets bound.
            tvOrderStatus.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(OrderListBean data) {
            tvOrderNo.setText("订单号：" + data.no);
            tvOrderStatus.setText(data.status_name);
            // Collecting names into a list means an order with null or empty products yields an
            // empty name instead of failing.
            List<String> names = new ArrayList<>();
            if (data.products != null) {
                for (OrderListBean.Product product : data.products) names.add(product.name);
            }
            // Two products "A" and "B" show as "A、B"; an order with no products shows an empty
            // name.
            tvName.setText(String.join("、", names));
            // The names list is non-empty only when products is non-null and has entries. So
            // products.get(0) on the next line is never reached for an empty or null list.
            ivProduct.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
            if (!names.isEmpty()) ImageLoad.load(getContext(), ivProduct, data.products.get(0).img);
            // An order with number 2 shows "共2件 合计：" followed by the formatted amount.
            tvAmount.setText("共" + data.number + "件 合计：" + DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
        }
    }

    /**
     * 设置item间距的decoration
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Padding applied to the item's sides; its unit is whatever the caller passes in.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = outRect.right = outRect.top = space;
            // Only the last adapter position gets bottom padding. Every other row is separated
            // from the next by that row's top padding alone, so gaps between rows are one space,
            // not two.
            outRect.bottom = parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1 ? space : 0;
        }
    }
}
