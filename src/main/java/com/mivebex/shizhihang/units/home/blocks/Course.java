/*
 * Binds the home course block and holds the product-block binding that QuestionSet also uses.
 * bindProducts reads a header and a list of product nos under a key, then resolves each no to a
 * product. If none resolves, it hides the row. Otherwise it fills a horizontal card list or a
 * vertical line list whose taps go to the given callback.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.model.TeacherBean;
import com.mivebex.shizhihang.units.home.model.BlockType;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.RouteHelper;
import com.mivebex.shizhihang.utils.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Home video-course block.
 */
public class Course {
    private Context context;
    /**
     * One static instance is shared. Each call to init after the first only swaps in the new
     * Context, so the instance binds with the Context of the latest init.
     */
    private static Course instance;

    public Course(Context context) {
        this.context = context;
    }

    public static synchronized Course init(Context context) {
        if (instance == null) {
            instance = new Course(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Returns null before the first init and after destory.
     */
    public static synchronized Course getInstance() {
        return instance;
    }

    /**
     * The next init after this builds a fresh instance.
     */
    public static void destory() {
        instance = null;
    }

    /**
     * attachToRoot is false so the RecyclerView can attach the row itself. Special and QuestionSet
     * inflate the same layout.
     */
    public ViewHolder getViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_physical_goods, parent, false));
    }

    /**
     * A product opens its course page (a course package its course list).
     */
    public boolean bindUI(ViewHolder holder, BlockType blockType) {
        // "roll".equals tolerates a null overflow. Null options or any other overflow value give a
        // vertical line list.
        boolean roll = blockType.options != null && "roll".equals(blockType.options.overflow);
        return bindProducts(context, holder.itemView, holder.tvTitle, holder.btnMore, holder.recyclerView, "course", roll,
                product -> new RouteHelper(context).forwardCourse(product));
    }

    /**
     * A product block: header from u.home.main.blocks_<key>, products p.product.<no> for the nos in p.home_block.<key>
     * (grid cards in a row when roll, else lines); hidden when none is found. A tapped product goes to open.
     */
    static boolean bindProducts(Context context, View row, TextView title, TextView more, RecyclerView list, String key,
                                boolean roll, Consumer<ProductBean> open) {
        JSONObject blocksData = Pdu.dp.getJsonObject("u.home.main.blocks_" + key);
        title.setText(JsonUtil.getJsonData(blocksData, "label"));
        more.setText(JsonUtil.getJsonData(blocksData, "right.text"));
        // The command is read from blocksData when tapped, not when bound.
        more.setOnClickListener(v -> Pdu.cmd.run(context, JsonUtil.getJsonData(blocksData, "right.cmd")));
        List<ProductBean> products = new ArrayList<>();
        JSONArray keys = Pdu.dp.getJsonArray("p.home_block." + key);
        // A null key array skips the loop. Example: nos ["a", "b"] where p.product.b parses to
        // null leave one product.
        for (int i = 0; keys != null && i < keys.size(); i++) {
            ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + keys.get(i)), ProductBean.class);
            if (product != null) products.add(product);
        }
        // False tells the caller the block shows nothing.
        if (products.isEmpty()) {
            ViewHolderHelper.setRvVisibility(false, row);
            return false;
        }
        ViewHolderHelper.setRvVisibility(true, row);
        // The roll flag picks both the adapter and the scroll direction, so cards always scroll
        // horizontally and lines vertically.
        RecyclerArrayAdapter<ProductBean> adapter = roll
                ? new PhysicalGoods.PhysicalGoodsGridItemAdapter(context) : new PhysicalGoods.PhysicalGoodsLineItemAdapter(context);
        list.setLayoutManager(new LinearLayoutManager(context, roll ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        adapter.addAll(products);
        // The product is looked up by position at tap time.
        adapter.setOnItemClickListener(position -> open.accept(adapter.getItem(position)));
        return true;
    }

    /**
     * As an inner class, each holder keeps a reference to its Course instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView btnMore;
        RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            btnMore = itemView.findViewById(R.id.btn_more);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

    /**
     * The teachers of a product: avatar and name in a row.
     */
    public static class TeacherAvatarAdapter extends RecyclerArrayAdapter<TeacherBean> {
        public TeacherAvatarAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<TeacherBean>(parent, R.layout.item_teacher_avatar) {
                @Override
                public void setData(TeacherBean data) {
                    // ImageLoad.load fills iv_portrait from the teacher's portrait value.
                    ImageLoad.load(getContext(), (ImageView) itemView.findViewById(R.id.iv_portrait), data.portrait);
                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.name);
                }
            };
        }
    }
}
