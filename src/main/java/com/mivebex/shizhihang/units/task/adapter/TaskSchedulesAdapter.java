/*
 * Shows one cell per task day as month/day, coloured by whether the day was clocked and whether it
 * is still ahead. buildClockData resets the clock flag of every loaded day from a list of date
 * strings, then redraws all cells, so the flags must be set after the days are added.
 */
package com.mivebex.shizhihang.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.task.model.TaskBean;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * The task's days: clocked ones filled in the primary colour, days to come grey.
 */
public class TaskSchedulesAdapter extends RecyclerArrayAdapter<TaskBean.Schedule> {

    public TaskSchedulesAdapter(Context context) {
        super(context);
    }

    /** Marks the days whose date (yyyy-MM-dd) is in the list as clocked. */
    public void buildClockData(List<String> clocks) {
        // Each day is reassigned, so a day missing from the list loses its mark, and a null list
        // clears every mark.
        for (TaskBean.Schedule schedule : getAllData()) {
            // Matching is exact string equality with the day's date. A clocks list holding a day's
            // date string marks that day.
            schedule.clock = clocks != null && clocks.contains(schedule.date);
        }
        // A full redraw is used because any cell may have changed.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TaskBean.Schedule> {
        final TextView tvDay;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_schedule);
            tvDay = $(R.id.tv_day);
        }

        @Override
        public void setData(TaskBean.Schedule data) {
            // There is no zero padding: month 3, day 5 reads "3/5".
            tvDay.setText(data.month + "/" + data.day);
            // The clock check comes first, so a clocked day is white even if it lies ahead.
            // Unclocked future days are common999, and past days or today are common333.
            tvDay.setTextColor(Theme.instance().color(data.clock ? R.color.white : data.isAfter() ? R.color.common999 : R.color.common333));
            // A null background takes the circle off a recycled cell.
            tvDay.setBackground(data.clock ? ThemeShapeUtils.getCircle(R.color.primary) : null);
        }
    }
}
