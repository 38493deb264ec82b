/*
 * Pages a fixed list of ready-made views through a ViewPager: instantiateItem attaches the view at
 * a position and returns that same view as the page key, and destroyItem detaches it.
 */
package com.mivebex.shizhihang.units.startup_first.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

// 滑动适配器
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> list;

    public ViewPagerAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == o;
    }

    /**
     * 移除一个页卡
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView(list.get(position));
    }

    /**
     * 将对应位置的页卡添加到ViewPager
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ((ViewPager) container).addView(list.get(position));//添加内容到ViewPager
        return list.get(position);
    }

    public View getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so changes to the list show up.
        return POSITION_NONE;
    }
}
