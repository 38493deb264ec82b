/*
 * Binds the home question-set block by passing its views to Course.bindProducts under key
 * question_set. roll is false, so the products always appear as a vertical line list. Like the
 * other blocks, it keeps one static instance that init creates or re-points.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.R;

/**
 * Home question-set block.
 */
public class QuestionSet {
    private Context context;
    private static QuestionSet instance;

    public QuestionSet(Context context) {
        this.context = context;
    }

    public static synchronized QuestionSet init(Context context) {
        if (instance == null) {
            instance = new QuestionSet(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Null before init and after destory.
     */
    public static synchronized QuestionSet getInstance() {
        return instance;
    }

    public static void destory() {
        instance = null;
    }

    /**
     * Uses the same layout as Course, so tv_title, btn_more and recycler_view exist for the holder
     * below.
     */
    public ViewHolder getViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_physical_goods, parent, false));
    }

    /**
     * A product block as the course one (Course.bindProducts); a question set opens openUnit://question_set?no=.
     */
    public boolean bindUI(ViewHolder holder) {
        return Course.bindProducts(context, holder.itemView, holder.tvTitle, holder.btnMore, holder.recyclerView, "question_set", false,
                product -> Pdu.cmd.run(context, "openUnit://question_set?no=" + product.no));
    }

    /**
     * Holds the same three views as Course.ViewHolder, because bindProducts takes views and not a
     * holder.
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
}
