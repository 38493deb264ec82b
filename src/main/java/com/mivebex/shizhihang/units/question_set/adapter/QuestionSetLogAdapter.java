/*
 * Lists the chapters and exams of a question set. Each row shows a name, a progress line and an
 * action button whose text depends on ownership, type and progress. refresh(productNo) writes each
 * item's exercise count from the data pool into done, and refresh(own) switches the ownership
 * flag; both redraw every row. Clicks on the row and on its button go to the single registered
 * OnItemOperateListener.
 */
package com.mivebex.shizhihang.units.question_set.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductSourceBean;

/**
 * The chapters and exams of a question set, with the user's progress in each.
 */
public class QuestionSetLogAdapter extends RecyclerArrayAdapter<ProductSourceBean> {
    private boolean own;
    private OnItemOperateListener listener;

    public QuestionSetLogAdapter(Context context, boolean own) {
        super(context);
        this.own = own;
    }

    /**
     * Re-reads the progress of each chapter (p.user.progress.qv.<productNo>_<chapter no>).
     */
    public void refresh(String productNo) {
        for (int i = 0; i < getCount(); i++) {
            // The key joins product and chapter number; for example, product P1 and chapter 3 read
            // p.user.progress.qv.P1_3.
            JSONObject record = Pdu.dp.getJsonObject("p.user.progress.qv." + productNo + "_" + getItem(i).no);
            // A missing record sets done back to 0, so that chapter shows as not started.
            getItem(i).done = record == null ? 0 : record.getIntValue("exercise");
        }
        notifyDataSetChanged();
    }

    public void refresh(boolean own) {
        this.own = own;
        notifyDataSetChanged();
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ProductSourceBean>(parent, R.layout.item_line_operate) {
            @Override
            public void setData(ProductSourceBean data) {
                // Exam rows show a fixed label in place of the done/total count.
                boolean exam = "exam".equals(data.type);
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.name);
                ((TextView) itemView.findViewById(R.id.tv_progress)).setText(exam ? "模拟考试" : "已练 " + data.done + "/" + data.total + " 题");
                TextView button = itemView.findViewById(R.id.btn_operate);
                // Ownership is checked first: if the set is not owned, every row says 购买后学习. Owned
                // exams say 开始考试, and owned chapters say 继续练习 when done > 0, otherwise 开始练习.
                button.setText(!own ? "购买后学习" : exam ? "开始考试" : data.done > 0 ? "继续练习" : "开始练习");
                button.setOnClickListener(v -> {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
                    if (listener != null) listener.onItemButtonClick(data);
                });
                itemView.setOnClickListener(v -> {
                    if (listener != null) listener.onItemClick(data);
                });
            }
        };
    }

    public interface OnItemOperateListener {
        void onItemButtonClick(ProductSourceBean data);

        void onItemClick(ProductSourceBean data);
    }
}
