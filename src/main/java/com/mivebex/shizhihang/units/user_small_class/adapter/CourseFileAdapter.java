/*
 * Lists CourseFileBean entries with EasyRecyclerView's RecyclerArrayAdapter, creating one
 * CourseFileViewHolder per row and passing it the click listener. setClick must be called before
 * rows are created, because each holder copies the listener only when it is created.
 */
package com.mivebex.shizhihang.units.user_small_class.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class CourseFileAdapter extends RecyclerArrayAdapter<CourseFileBean> {

    MyClick click;
    public interface MyClick{
        void onItemClick(CourseFileBean file);
    }

    public void setClick(MyClick click) {
        this.click = click;
    }

    public CourseFileAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        CourseFileViewHolder holder =  new CourseFileViewHolder(parent);
        holder.setClick(click);
        return holder;
    }


}
