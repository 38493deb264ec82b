/*
 * Binds TaskBean items into item_task rows. A task with a null id shows no content at all, so it
 * acts as a spacer. Every other row shows its title, reward text, date range, and a state label
 * and colour chosen from its type.
 */
package com.mivebex.shizhihang.units.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.task.model.TaskBean;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Task rows: title, reward, dates and the state (a blank task is the gap between the doing and the waiting ones).
 */
public class TaskItemAdapter extends RecyclerArrayAdapter<TaskBean> {

    public TaskItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TaskBean> {
        final View content;
        final TextView tvTitle;
        final TextView tvIncome;
        final TextView tvTime;
        final TextView tvState;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task);
            content = $(R.id.ll_content);
            tvTitle = $(R.id.tv_title);
            tvIncome = $(R.id.tv_income);
            tvTime = $(R.id.tv_time);
            tvState = $(R.id.tv_state);
        }

        @Override
        public void setData(TaskBean data) {
            // Visibility is set before the early return, so a recycled row that showed a real task
            // is hidden for a spacer. Its old texts stay, but they are out of sight.
            content.setVisibility(data.id == null ? View.GONE : View.VISIBLE);
            if (data.id == null) return;
            tvTitle.setText(data.title);
            // buildInCome gives an empty text when income is empty, so the reward line is then
            // blank.
            tvIncome.setText(data.buildInCome());
            // For example, starttime "A" and endtime "B" give "A 至 B".
            tvTime.setText(data.starttime + " 至 " + data.endtime);
            // Any type other than waiting or done, null included, reads 进行中.
            tvState.setText("waiting".equals(data.type) ? "去报名" : "done".equals(data.type) ? "已结束" : "进行中");
            // Only done turns grey; waiting and doing both use the primary colour.
            tvState.setTextColor(Theme.instance().color("done".equals(data.type) ? R.color.common999 : R.color.primary));
        }
    }
}
