/*
 * Binds the home mock-exam block. It fills the header from u.home.main.blocks_special, then looks
 * up each listed id and adds the exam objects that resolve to a plain text list. The row is
 * visible and bindUI returns true only when at least one exam resolved.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.ViewHolderHelper;

/**
 * Home mock-exam block: the exam groups of p.home_block.special (p.exam_item.<id>); one opens openUnit://special_exam?id=.
 */
public class Special {
    private Context context;
    private static Special instance;

    public Special(Context context) {
        this.context = context;
    }

    /**
     * A later init keeps the instance and only replaces its Context.
     */
    public static synchronized Special init(Context context) {
        if (instance == null) {
            instance = new Special(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public static synchronized Special getInstance() {
        return instance;
    }

    public static void destory() {
        instance = null;
    }


    /**
     * Shares blocks_physical_goods with Course and QuestionSet, so the same three view ids are
     * found.
     */
    public ViewHolder getViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_physical_goods, parent, false));
    }

    public boolean bindUI(ViewHolder holder) {
        // The header follows the same keys and behaviour as Course.bindProducts, with key special.
        JSONObject blocksData = Pdu.dp.getJsonObject("u.home.main.blocks_special");
        holder.tvTitle.setText(JsonUtil.getJsonData(blocksData, "label"));
        holder.btnMore.setText(JsonUtil.getJsonData(blocksData, "right.text"));
        // The right.cmd value is read when tapped.
        holder.btnMore.setOnClickListener(v -> Pdu.cmd.run(context, JsonUtil.getJsonData(blocksData, "right.cmd")));
        ExamAdapter adapter = new ExamAdapter(context);
        JSONArray ids = Pdu.dp.getJsonArray("p.home_block.special");
        // A null id array skips the loop. Example: ids [5, 7] where p.exam_item.7 is null add one
        // exam.
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject exam = Pdu.dp.getJsonObject("p.exam_item." + ids.get(i));
            if (exam != null) adapter.add(exam);
        }
        // Unlike Course.bindProducts, the list and adapter below are still attached when empty;
        // only the row is hidden.
        ViewHolderHelper.setRvVisibility(adapter.getCount() > 0, holder.itemView);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> Pdu.cmd.run(context, "openUnit://special_exam?id=" + adapter.getItem(position).getString("id")));
        return adapter.getCount() > 0;
    }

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
     * Uses the platform's one-line list item, showing each exam's name string in text1.
     */
    static class ExamAdapter extends RecyclerArrayAdapter<JSONObject> {
        ExamAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<JSONObject>(parent, android.R.layout.simple_list_item_1) {
                @Override
                public void setData(JSONObject data) {
                    ((TextView) itemView.findViewById(android.R.id.text1)).setText(data.getString("name"));
                }
            };
        }
    }
}
