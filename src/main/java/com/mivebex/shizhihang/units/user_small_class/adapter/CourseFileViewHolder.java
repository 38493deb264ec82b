package com.mivebex.shizhihang.units.user_small_class.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class CourseFileViewHolder extends BaseViewHolder<CourseFileBean>{

    private TextView tv_title;
    CourseFileAdapter.MyClick click;

    public void setClick(CourseFileAdapter.MyClick click) {
        this.click = click;
    }

    public CourseFileViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_course_file);
        // $ looks up the view inside the item layout that the super constructor inflated.
        tv_title = $(R.id.tv_title);

    }

    @Override
    public void setData(final CourseFileBean data) {
        tv_title.setText(data.getTitle());
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls the listener the holder received at creation without a null check.
                // The adapter's setClick must therefore come before any row is created.
                click.onItemClick(data);
            }
        });
    }
}
