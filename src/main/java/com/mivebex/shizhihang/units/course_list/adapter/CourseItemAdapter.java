/*
 * Shows courses in one of two holder styles, fixed at construction: overflow "img" borrows the
 * physical-goods grid holders, anything else the question-set rows, while items and clicks stay
 * with the inherited adapter.
 */
package com.mivebex.shizhihang.units.course_list.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.mivebex.shizhihang.units.home.blocks.PhysicalGoods;
import com.mivebex.shizhihang.units.question_set_list.adapter.QuestionSetItemAdapter;

/**
 * Courses in rows (as the question sets), or in cover cells when overflow is "img" (a two-column grid).
 */
public class CourseItemAdapter extends QuestionSetItemAdapter {
    private final String overflow;

    public CourseItemAdapter(Context context, String overflow) {
        super(context);
        this.overflow = overflow;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // A throwaway grid adapter only builds the holder, which is then bound with this adapter's
        // items; a null overflow gives rows.
        return "img".equals(overflow) ? new PhysicalGoods.PhysicalGoodsGridItemAdapter(getContext()).OnCreateViewHolder(parent, viewType)
                : super.OnCreateViewHolder(parent, viewType);
    }

    public static class SpaceItemDecoration extends QuestionSetItemAdapter.SpaceItemDecoration {
        public SpaceItemDecoration(int space) {
            super(space);
        }
    }
}
