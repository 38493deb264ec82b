/*
 * Shows one day of small classes. A header gives the date and weekday, and below it a MyListView
 * holds that day's classes. The list gets a new ClassContentAdapter each time the row is bound, so
 * a recycled row never shows the previous day's classes.
 */
package com.mivebex.shizhihang.units.user_small_class.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_small_class.model.SmallClassBean;
import com.mivebex.shizhihang.widget.MyListView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class UserSmallClassViewHolder extends BaseViewHolder<SmallClassBean>{

    private TextView tvTime;
    private MyListView listContent;
    UserSmallClassAdapter.MyClick click;

    public void setClick(UserSmallClassAdapter.MyClick click) {
        this.click = click;
    }

    public UserSmallClassViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_small_class);
        tvTime = $(R.id.tv_time);
        listContent = $(R.id.list_content);

    }

    @Override
    public void setData(SmallClassBean data) {
        // Joins the date and the weekday with two spaces.
        tvTime.setText(data.getDatetime() + "  " + data.getDateweek());
        // Passes the bean's room list by reference, and ClassContentAdapter keeps it as given.
        ClassContentAdapter adapter = new ClassContentAdapter(data.getRoom(),getContext());
        listContent.setAdapter(adapter);

        listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
