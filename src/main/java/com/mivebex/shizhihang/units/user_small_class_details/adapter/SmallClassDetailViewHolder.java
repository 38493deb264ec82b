/*
 * Binds one ClassDetailBean into a row: a date-and-weekday line, plus a nested MyListView that
 * lists its RoomBean entries through a new ClassDetailContentAdapter, which also gets the click
 * listener from SmallClassDetailAdapter.
 */
package com.mivebex.shizhihang.units.user_small_class_details.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_small_class_details.model.ClassDetailBean;
import com.mivebex.shizhihang.widget.MyListView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class SmallClassDetailViewHolder extends BaseViewHolder<ClassDetailBean> {

    private TextView tvTop;
    private TextView tvTime;
    private MyListView listContent;

    SmallClassDetailAdapter.MyClick click;

    public void setClick(SmallClassDetailAdapter.MyClick click) {
        this.click = click;
    }

    public SmallClassDetailViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_small_class_detail);
        tvTop = $(R.id.tv_top);
        tvTime = $(R.id.tv_time);
        listContent = $(R.id.list_content);
    }

    @Override
    public void setData(ClassDetailBean data) {
        // Only the item at data position 0 makes the top view invisible, which keeps its space in
        // the layout.
        if (getDataPosition() == 0) {
            tvTop.setVisibility(View.INVISIBLE);
        } else {
            tvTop.setVisibility(View.VISIBLE);
        }
        tvTime.setText(data.getDatetime()+"  "+data.getDateweek());
        ClassDetailContentAdapter adapter = new ClassDetailContentAdapter(data.getRoom(), getContext());
        listContent.setAdapter(adapter);
        // Setting the listener after setAdapter still works, because the content adapter reads it
        // each time it builds a row.
        adapter.setClick(click);
    }
}
