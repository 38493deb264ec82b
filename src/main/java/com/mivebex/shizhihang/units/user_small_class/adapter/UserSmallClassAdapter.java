/*
 * Lists calendar rooms with EasyRecyclerView's RecyclerArrayAdapter and gives each new
 * SmallClassCalenderViewHolder the current MyClick listener. MyClick carries three events: a tap
 * on a room's files link, on its detail button, and on the row body. Call setClick before rows are
 * created, because holders keep the listener they received at creation.
 */
package com.mivebex.shizhihang.units.user_small_class.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean;
import com.mivebex.shizhihang.units.user_small_class.model.SmallClassCalenderBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;

public class UserSmallClassAdapter extends RecyclerArrayAdapter<SmallClassCalenderBean.RoomBean> {

    MyClick click;
    public interface MyClick{
        void onFileClick(ArrayList<CourseFileBean> file);
        void onStartClick(SmallClassCalenderBean.RoomBean room);
        void onItemClick(SmallClassCalenderBean.RoomBean room);
    }
    public void setClick(MyClick click) {
        this.click = click;
    }


    public UserSmallClassAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        SmallClassCalenderViewHolder holder =  new SmallClassCalenderViewHolder(parent);
        holder.setClick(click);
        return holder;
    }




}
