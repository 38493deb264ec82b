/*
 * Shows each exam of a group as a two-line row. The name goes on the first line and
 * SpecialExamItemBean.result() on the second: score and ranking once handed in, 未交卷 for an exam
 * marked bukao, otherwise 未参加.
 */
package com.mivebex.shizhihang.units.special_exam.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.units.special_exam.model.SpecialExamItemBean;

/**
 * 模考分类下的考试：名称与用户的成绩（状态、得分、排名）。
 */
public class SpecialExamItemAdapter extends RecyclerArrayAdapter<SpecialExamItemBean> {

    public SpecialExamItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform's simple_list_item_2 layout supplies text1 and text2, so the adapter needs
        // no layout of its own.
        return new BaseViewHolder<SpecialExamItemBean>(parent, android.R.layout.simple_list_item_2) {
            @Override
            public void setData(SpecialExamItemBean data) {
                ((TextView) itemView.findViewById(android.R.id.text1)).setText(data.name);
                ((TextView) itemView.findViewById(android.R.id.text2)).setText(data.result());
            }
        };
    }
}
