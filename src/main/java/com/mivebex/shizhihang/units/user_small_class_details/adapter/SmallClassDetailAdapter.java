/*
 * Recycler adapter over ClassDetailBean items that creates SmallClassDetailViewHolder rows. Its
 * MyClick gets a single RoomBean when a status button is tapped, and that entry's file list when a
 * files link is tapped. Both events come from rows of the nested ClassDetailContentAdapter.
 */
package com.mivebex.shizhihang.units.user_small_class_details.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean;
import com.mivebex.shizhihang.units.user_small_class_details.model.ClassDetailBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;

public class SmallClassDetailAdapter extends RecyclerArrayAdapter<ClassDetailBean> {

    MyClick click;

    public void setClick(MyClick click) {
        this.click = click;
    }

    public interface MyClick {
        void onItemClick(ClassDetailBean.RoomBean data);

        void onFileClick(ArrayList<CourseFileBean> files);
    }

    public SmallClassDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        SmallClassDetailViewHolder holder = new SmallClassDetailViewHolder(parent);
        // Holders keep the listener given here, so setClick must be called before rows are
        // created.
        holder.setClick(click);
        return holder;
    }

}
