/*
 * Provides the home news block as a singleton. init creates the one instance or gives it the
 * current context, and getViewHolder inflates the block and makes a fresh item adapter. bindUI
 * fills the header from "u.home.main.blocks_news" and the list from "p.home_block.news". Items
 * that canShowHome rejects are dropped, and ViewHolderHelper shows or hides the whole block
 * depending on whether any items remain. NewsItemAdapter then renders each remaining NewsBean as a
 * row, choosing a small, large or no cover from img_type.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.NewsBean;
import com.mivebex.shizhihang.utils.DataStructureHelper;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.ViewHolderHelper;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class News {
    private Context context;
    private static News instance;

    public News(Context context){
        this.context = context;
    }
    public static synchronized News init(Context context) {
        if (instance == null){
            instance= new News(context);
        }else{
            instance.setContext(context);
        }
        return instance;
    }
    public void setContext(Context context){
        this.context = context;
    }
    public static synchronized News getInstance(){
        if (instance == null){
            new Throwable("must be init.");
        }
        return instance;
    }
    public ViewHolder viewHolder;
    private NewsItemAdapter adapter;
    /**
     * The adapter is replaced on each call, and bindUI attaches whichever adapter was made last.
     * Holder and adapter are therefore tied to the latest getViewHolder call.
     */
    public ViewHolder getViewHolder(ViewGroup parent){
        adapter = new NewsItemAdapter(context);
        View view = LayoutInflater.from(context).inflate(R.layout.blocks_news, parent, false);
        viewHolder =  new ViewHolder(view);
        return viewHolder;
    }
    public boolean bindUI(ViewHolder holder){
        boolean showUI = false;
        // The header label, the more-button text and the more-button command are read by dotted
        // path from this object. The command is looked up again when the button is clicked.
        final JSONObject blocksData = Pdu.dp.getJsonObject("u.home.main.blocks_news");
        holder.tvTitle.setText(JsonUtil.getJsonData(blocksData,"label"));
        holder.btnMore.setText(JsonUtil.getJsonData(blocksData,"right.text"));
        holder.btnMore.setOnClickListener(v->{
            Pdu.cmd.run(context,JsonUtil.getJsonData(blocksData,"right.cmd"));
        });
        // A new vertical layout manager is set on every bind.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(adapter);
        JSONArray news = Pdu.dp.getJsonArray("p.home_block.news");
        if (news!= null&&news.size()>0){
            List<NewsBean> list = news.toJavaList(NewsBean.class);
            // Drops items that canShowHome rejects. The i-- rechecks the index that the next item
            // shifted into.
            for (int i=0;i<list.size();i++){
                if (!list.get(i).canShowHome()){
                    list.remove(i);
                    i--;
                }
            }
            if (list.size()>0){
                // Clearing before addAll replaces the rows on a rebind instead of appending to
                // them.
                adapter.clear();
                adapter.addAll(list);
                adapter.setOnItemClickListener(position -> {
                    // A tap opens the item's detail through a command built from the item's id.
                    Pdu.cmd.run(context, DataStructureHelper.getInstance(context).buildNewsDetailCmd(adapter.getItem(position).id));
                });
                ViewHolderHelper.setRvVisibility(true, holder.itemView);
                showUI = true;
            }else{
                showUI = false;
                ViewHolderHelper.setRvVisibility(false, holder.itemView);
            }
        }else {
            showUI = false;
            ViewHolderHelper.setRvVisibility(false, holder.itemView);
        }
        return showUI;
    }
    public static void destory(){
        instance = null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.btn_more)
        TextView btnMore;
        @BindView(R.id.rv)
        RecyclerView recyclerView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * Row adapter for the block's inner list. Each row is the nested ViewHolder, inflated from
     * item_blocks_news.
     */
    public static class NewsItemAdapter extends RecyclerArrayAdapter<NewsBean> {

        public NewsItemAdapter(Context context) {
            super(context);
        }
        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }
        class ViewHolder extends BaseViewHolder<NewsBean>{
            @BindView(R.id.iv_cover)
            ImageView ivCover;
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_browse)
            TextView tvBrowse;
            @BindView(R.id.tv_comment)
            TextView tvComment;
            @BindView(R.id.tv_like)
            TextView tvLike;
            @BindView(R.id.btn_like)
            LinearLayout btnLike;
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.iv_cover_big)
            ImageView ivCoverBig;
            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blocks_news);
                ButterKnife.bind(this, itemView);
            }
            @Override
            public void setData(NewsBean data) {
                if (TextUtils.isEmpty(data.img)){//无图时隐藏封面
                    ivCover.setVisibility(View.GONE);
                    ivCoverBig.setVisibility(View.GONE);
                }else{
                    // When there is an image, img_type 1 shows the small cover and 2 shows the big
                    // one. Any other value goes to default, which shows neither even though it is
                    // listed first.
                    switch(data.img_type){
                        default:
                            ivCover.setVisibility(View.GONE);
                            ivCoverBig.setVisibility(View.GONE);
                            break;
                        case 1:
                            ivCover.setVisibility(View.VISIBLE);
                            ivCoverBig.setVisibility(View.GONE);
                            break;
                        case 2:
                            ivCover.setVisibility(View.GONE);
                            ivCoverBig.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // Both covers are loaded whatever their visibility, so a hidden cover still
                // receives the image.
                ImageLoad.loadRound(getContext(),ivCover,data.img);
                ImageLoad.loadRound(getContext(),ivCoverBig,data.img);
                tvTitle.setText(data.title);
                // String concatenation turns each count into text before setText.
                tvBrowse.setText(""+data.view_number);
                tvComment.setText(""+data.comment);
                tvLike.setText(""+data.praise);
                tvTime.setText(data.time);
            }
        }
    }
}
