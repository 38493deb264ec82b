/*
 * Lays out one month as a grid of day cells in weeks that start on Monday. Placeholder cells with
 * day -1 fill the first week before the 1st, and one cell follows for each day of the month. A
 * cell shows a course mark when its date string is in couresDays and a highlight when it equals
 * chooseDate. Tapping a real day moves the highlight and reports that DateBean to the MyClick
 * listener. setYearAndMonth rebuilds the list and can be called again to switch months.
 */
package com.mivebex.shizhihang.units.user_small_class.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_small_class.model.DateBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalanderAdapter extends BaseAdapter{

    Context context;
    List<DateBean> list;
    int year;
    int month;
    /**
     * The constructor overwrites this value. Each cell compares it by equals with
     * DateBean.getDate(), so both must use the same string form.
     */
    String chooseDate = "2020-08-03";
    List<String> couresDays;
    MyClick click;

    public interface MyClick{
        void onItemClick(DateBean date);
    }

    public CalanderAdapter(Context context, int year, int month,String chooseDate,List<String> couresDays) {
        this.context = context;
        this.chooseDate = chooseDate;
        this.couresDays = couresDays;
        list = new ArrayList<>();
        setYearAndMonth(year,month);
    }

    public void setYearAndMonth(int year,int month){
        this.year = year;
        this.month = month;
        list.clear();
        Calendar calendar = Calendar.getInstance();
        // month goes straight to Calendar.set, so it is zero-based: 0 is January and 11 is
        // December.
        calendar.set(year,month,1);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 counts the blank cells before
        // the 1st in a Monday-first week. Monday 2 gives 0, Wednesday 4 gives 2, and Sunday 1
        // gives 6.
        int week_index = (calendar.get(Calendar.DAY_OF_WEEK)+5)%7;//减去周一到这个月的1号，之间的天数
        for (int x = 0;x<week_index;x++){
            list.add(new DateBean(year,month,-1));
        }
        // Gives 28 to 31 for the set month, and 29 for February in a leap year.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int j = 1;j<=days;j++){
            list.add(new DateBean(year,month,j));
        }
        // Tells the attached view to redraw with the new month's cells.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on every call and does not reuse convertView, so every visible
        // property below is set each time.
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_date,null);
        TextView tvDay = view.findViewById(R.id.tv_day);
        ImageView imgSel = view.findViewById(R.id.img_selected);
        ImageView imgCourses = view.findViewById(R.id.img_course);
        // couresDays must not be null. An empty list hides the mark on every cell.
        if (couresDays.size() > 0) {
            if (couresDays.contains(list.get(position).getDate())){
                imgCourses.setVisibility(View.VISIBLE);
            }else{
                imgCourses.setVisibility(View.INVISIBLE);
            }
        }else {
            imgCourses.setVisibility(View.INVISIBLE);
        }


        if (list.get(position).getDate().equals(chooseDate)){
            imgSel.setVisibility(View.VISIBLE);
            tvDay.setTextColor(ContextCompat.getColor(context, R.color.white));
        }else {
            imgSel.setVisibility(View.INVISIBLE);
            tvDay.setTextColor(ContextCompat.getColor(context, R.color.common333));
        }

        // A day of 0 or less marks a padding cell, which shows no number.
        if (list.get(position).day <=0 ){
            tvDay.setText("");
        }else {
            tvDay.setText(list.get(position).day + "");
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on padding cells change nothing and reach no listener.
                if (list.get(position).day <=0 ){
                    return;
                }else {
                    chooseDate = list.get(position).getDate();
                    // Redraws so that the highlight moves from the old date to the tapped one.
                    notifyDataSetChanged();
                }

                if (list.get(position).day <=0 ){
                    return;
                }
                // The listener is optional. Without one, a tap only moves the highlight.
                if (click != null){
                    click.onItemClick(list.get(position));
                }
            }
        });
        return view;
    }

    public void setClick(MyClick click) {
        this.click = click;
    }
}
