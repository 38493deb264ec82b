/*
 * Shows an answer sheet as a list of question groups, each row an optional title above a
 * six-column grid of numbered question cells. Each group row owns one inner adapter, refilled with
 * that group's questions on every bind, and each cell is colored by whether its question was
 * answered and answered right. Cell taps go out through one listener set with
 * setOnOperateListener.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion;
import com.mivebex.shizhihang.units.do_exercises.model.TQuestionGroup;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class StatisticsSheetAdapter extends RecyclerArrayAdapter<TQuestionGroup> {
    /**
     * Read at click time, so it may be set after rows are bound; while it is null, cell taps do
     * nothing.
     */
    private OnOperateListener onOperateListener;

    public StatisticsSheetAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TQuestionGroup> {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        private SheetQustionAdapter adapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_sheet);
            ButterKnife.bind(this, itemView);
            // Six cells per grid row; a group of 14 questions fills two full rows and puts 2 cells
            // in a third.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
            // The inner adapter is created once per holder and reused when the holder shows
            // another group, which is why setData clears it before adding.
            adapter = new SheetQustionAdapter(getContext());
            tvTitle.setTextColor(Theme.instance().color(R.color.common333));
        }

        @Override
        public void setData(TQuestionGroup data) {
            tvTitle.setVisibility(data.getCover() == null ? View.GONE : View.VISIBLE);
            if (data.getCover() != null) tvTitle.setText(data.getCover().getTitle());
            recyclerView.setAdapter(adapter);
            adapter.clear();
            adapter.addAll(data.getQuestions());
            // The position is looked up in the inner adapter, so the listener hands on the
            // question of the cell that was tapped within this group.
            adapter.setOnItemClickListener(position -> {
                if (onOperateListener != null) {
                    onOperateListener.onItemClick(adapter.getItem(position));
                }
            });
        }
    }

    class SheetQustionAdapter extends RecyclerArrayAdapter<TQuestion> {

        public SheetQustionAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<TQuestion> {

            @BindView(R.id.tv_text)
            TextView tvText;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_sheet_question);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(TQuestion data) {
                // Numbering is per group and starts at one: the addition happens before the string
                // join, so data position 4 shows "5".
                tvText.setText(getDataPosition() + 1 + "");
                // Unanswered cells get a gray background; answered cells use the right or error
                // color for the text and a tint of that same color, made by getTranColor1 with
                // 0.1f, for the background.
                if (data.isCheckOptions()) {
                    if (data.isRight()) {
                        tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 43, ThemeShapeUtils.getTranColor1(Theme.instance().color(R.color.exercise_right), 0.1f)));
                        tvText.setTextColor(Theme.instance().color(R.color.exercise_right));
                    } else {
                        tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 43, ThemeShapeUtils.getTranColor1(Theme.instance().color(R.color.exercise_error), 0.1f)));
                        tvText.setTextColor(Theme.instance().color(R.color.exercise_error));
                    }
                } else {
                    tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 43, Theme.instance().color(R.color.backgroundGray)));
                    tvText.setTextColor(Theme.instance().color(R.color.common666));
                }
            }
        }
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onItemClick(TQuestion data);
    }

}
