/*
 * Shows store products in an EasyRecyclerView list: OnCreateViewHolder creates one ViewHolder per
 * row, ButterKnife binds its views, and setData fills cover, tag, buyer count, name, summary and
 * price from a ProductBean. SpaceItemDecoration puts equal spacing around each item but gives only
 * the last item a bottom gap.
 */
package com.mivebex.shizhihang.units.stores.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.utils.DataStructureHelper;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class StoresItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public StoresItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_buy_number)
        TextView tvBuyNumber;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_blocks_physical_goods_line);
            ButterKnife.bind(this, itemView);
            // The price colour is taken from the theme's secondary colour once per holder, not on
            // every bind.
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // 商品标签
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            // 浏览量
            if (!TextUtils.isEmpty(data.view_number) && !TextUtils.equals("0", data.view_number)) {
                tvBuyNumber.setText(data.view_number + "人已购买");
            } else {
                tvBuyNumber.setText("");
            }
            // 其他信息
            tvName.setText(data.name);
            tvDesc.setText(data.summary);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
        }
    }


    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;
            // With five items, only position 4 keeps the bottom space, so rows are separated by a
            // single gap from the next row's top and the list ends with one gap below.
            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {//只有最后一项保留向下的间距
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }

        }
    }
}
