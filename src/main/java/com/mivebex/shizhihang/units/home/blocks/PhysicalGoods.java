/*
 * Builds the home-screen block that shows physical products, as a shared singleton that inflates
 * the block's holder and fills it from the Pdu data store. init creates the instance or reuses it
 * with a new context, getViewHolder inflates the block layout, and bindUI chooses a horizontal or
 * vertical product list, sets the header text, loads the product records and wires clicks to Pdu
 * commands. The two nested adapters show each product as a compact card or a fuller row, and
 * destory drops the instance.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.units.home.model.BlockType;
import com.mivebex.shizhihang.utils.DataStructureHelper;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.ViewHolderHelper;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * SHOPPING - 实物
 */
public class PhysicalGoods {


    /**
     * Holds the last holder made by getViewHolder; bindUI works on the holder passed to it, not on
     * this field.
     */
    public ViewHolder viewHolder;
    private static PhysicalGoods instance;
    /**
     * Replaced on every init call, so inflation and commands use the context of the latest caller.
     */
    private Context context;

    public PhysicalGoods(Context context){
        this.context = context;
    }


    /**
     * There is one instance per process: a later call keeps it and only swaps the context.
     */
    public synchronized static PhysicalGoods init(Context context) {
        if (instance == null) {
            instance = new PhysicalGoods(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }


    public void setContext(Context context){
        this.context = context;
    }


    public synchronized static PhysicalGoods getInstance(){
        if (null == instance) {
            // Before init, or after destory, this returns null.
            new Throwable("must be init.");
        }
        return instance;
    }



    /**
     * 获取BlockViewHolder
     */
    public ViewHolder getViewHolder(ViewGroup parent){
        // attachToRoot is false so that the RecyclerView can attach the item itself; each call
        // also overwrites the viewHolder field.
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_physical_goods, parent, false));
        return viewHolder;
    }




    /**
     * 绑定UI
     */
    public boolean bindUI(ViewHolder viewHolder, BlockType blockType) {

        // The overflow value "roll" gives one horizontal row of grid cards, and any other value,
        // null included, gives a vertical list of line rows; blockType.options must be non-null.
        if (TextUtils.equals(blockType.options.overflow, "roll")) {
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // A new adapter is set on every bind, so earlier items and click listeners go away
            // with the old adapter.
            PhysicalGoodsGridItemAdapter physicalGoodsGridItemAdapter = new PhysicalGoodsGridItemAdapter(context);
            viewHolder.recyclerView.setAdapter(physicalGoodsGridItemAdapter);
        } else {
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            PhysicalGoodsLineItemAdapter physicalGoodsLineItemAdapter = new PhysicalGoodsLineItemAdapter(context);
            viewHolder.recyclerView.setAdapter(physicalGoodsLineItemAdapter);
        }


        // The header label, the "more" text and the "more" command all come from this one object,
        // read at bind time.
        JSONObject blocksData = Pdu.dp.getJsonObject("u.home.main.blocks_stores");

        viewHolder.tvTitle.setText(JsonUtil.getJsonData(blocksData, "label"));
        viewHolder.btnMore.setText(JsonUtil.getJsonData(blocksData, "right.text"));
        viewHolder.btnMore.setOnClickListener(v -> {
            Pdu.cmd.run(context, JsonUtil.getJsonData(blocksData, "right.cmd"));
        });

        // The block data is a list of product keys, and each key is resolved to a record under
        // "p.product.<key>"; for example, key 42 reads "p.product.42".
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.home_block.physicalgoods");
        if (null != jsonArray && jsonArray.size() > 0) {

            List<ProductBean> productBeans = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject productObject = Pdu.dp.getJsonObject("p.product." + jsonArray.get(i));
                // Keys with no stored record are skipped, so the list may be shorter than the key
                // array.
                if (null != productObject) {
                    productBeans.add(JSON.parseObject(productObject.toJSONString(), ProductBean.class));
                }
            }

            // If every key was missing, the block hides itself and returns false, as it does for
            // an empty key list.
            if (productBeans.size() <= 0) {
                ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
                return false;
            }
            ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).clear();
            ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).addAll(productBeans);
            ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
                // The adapter type is checked at click time because either adapter may be
                // installed, depending on overflow; the product's no then builds the
                // stores_product open command.
                if (viewHolder.recyclerView.getAdapter() instanceof PhysicalGoodsGridItemAdapter) {
                    Pdu.cmd.run(context, "openUnit://stores_product?no=" + ((PhysicalGoodsGridItemAdapter) viewHolder.recyclerView.getAdapter()).getItem(position).no);
                } else {
                    Pdu.cmd.run(context, "openUnit://stores_product?no=" + ((PhysicalGoodsLineItemAdapter) viewHolder.recyclerView.getAdapter()).getItem(position).no);
                }
            });
            return true;
        } else {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
    }



    /**
     * 释放
     */
    public static void destory(){
        // Only drops the static reference, so the next init builds a new instance.
        instance = null;
    }





    /**
     * A non-static inner holder, so it keeps a reference to the PhysicalGoods that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.btn_more)
        TextView btnMore;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the three fields through the ButterKnife binding and throws if the layout
            // lacks any of them.
            ButterKnife.bind(this, itemView);


        }
    }



    /**
     * The vertical-list adapter: each row shows cover, tag, name, summary, price and a purchase
     * count.
     */
    public static class PhysicalGoodsLineItemAdapter extends RecyclerArrayAdapter<ProductBean> {

        public PhysicalGoodsLineItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends  BaseViewHolder<ProductBean>{
            @BindView(R.id.iv_cover)
            ImageView ivCover;
            @BindView(R.id.tv_type)
            SuperButton tvType;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.tv_price)
            TextView tvPrice;
            @BindView(R.id.tv_buy_number)
            TextView tvBuyNumber;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blocks_physical_goods_line);

                ButterKnife.bind(this, itemView);
                // The price colour is set once per holder from the current theme, so a theme
                // change reaches only holders created afterwards.
                tvPrice.setTextColor(Theme.instance().color(R.color.secondary));

            }

            @Override
            public void setData(ProductBean productBean) {

                ImageLoad.loadRound(getContext(), ivCover, productBean.img);

                // Hides the tag badge when the tag is null or empty; visibility is set on every
                // bind because holders are recycled.
                tvType.setVisibility(TextUtils.isEmpty(productBean.tag) ? View.GONE : View.VISIBLE);
                tvType.setText(productBean.tag);

                // A null, empty or "0" count shows blank text; otherwise a count such as "12"
                // shows as "12人已购买".
                if (TextUtils.isEmpty(productBean.view_number) || TextUtils.equals("0", productBean.view_number)) {
                    tvBuyNumber.setText("");
                } else {
                    tvBuyNumber.setText(productBean.view_number + "人已购买");
                }
                tvName.setText(productBean.name);
                tvDesc.setText(productBean.summary);
                tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(productBean));
            }
        }
    }


    /**
     * The card adapter for the horizontal row: each card shows only cover, tag, name and price.
     */
    public static class PhysicalGoodsGridItemAdapter extends RecyclerArrayAdapter<ProductBean> {

        public PhysicalGoodsGridItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }


        class ViewHolder extends  BaseViewHolder<ProductBean>{
            @BindView(R.id.iv_cover)
            ImageView ivCover;
            @BindView(R.id.tv_type)
            SuperButton tvType;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_price)
            TextView tvPrice;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blocks_physical_goods_grid);

                ButterKnife.bind(this, itemView);
                tvPrice.setTextColor(Theme.instance().color(R.color.secondary));

            }

            @Override
            public void setData(ProductBean productBean) {
                ImageLoad.loadRound(getContext(), ivCover, productBean.img);

                // Badge visibility is set on every bind because a recycled holder may still show
                // the previous product's state.
                tvType.setVisibility(TextUtils.isEmpty(productBean.tag) ? View.GONE : View.VISIBLE);
                tvType.setText(productBean.tag);

                tvName.setText(productBean.name);
                tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(productBean));
            }
        }
    }


}
