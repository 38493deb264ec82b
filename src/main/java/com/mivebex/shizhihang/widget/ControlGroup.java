/*
 * Lays its tabs side by side at equal widths, keeps at most one checked, and keeps the checked
 * index in step with an optional ViewPager both ways. A tap or a page change ends in
 * ControlTab.setCheck(true), which calls back onChecked; there the rest are unchecked, the pager
 * is moved and the listener is told. The two ways don't loop, because each side skips the call
 * when it already shows that index.
 */
package com.mivebex.shizhihang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar: one ControlTab checked at a time, kept in step with a ViewPager.
 */
public class ControlGroup extends LinearLayout {
    private final List<ControlTab> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private ViewPager viewPager;
    /**
     * -1 means no tab checked yet, so the first check reports oldPosition -1 to the listener.
     */
    private int checked = -1;

    public ControlGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void clear() {
        tabs.clear();
        removeAllViews();
        checked = -1;
    }

    public void addTab(ControlTab tab) {
        tabs.add(tab);
        // Width 0 with weight 1 gives each tab an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(v -> tab.setCheck(true));
    }

    public ControlTab getTab(int index) {
        return tabs.get(index);
    }

    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < tabs.size() && position != checked) tabs.get(position).setCheck(true);
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A tab was checked: the others are unchecked and the pager follows.
     */
    void onChecked(ControlTab tab) {
        int old = checked;
        checked = tabs.indexOf(tab);
        for (ControlTab t : tabs) if (t != tab && t.isSelected()) t.setCheck(false);
        if (viewPager != null && viewPager.getCurrentItem() != checked) viewPager.setCurrentItem(checked, false);
        if (listener != null && old != checked) listener.onTabSelect(tab, old);
    }

    public interface OnTabSelectListener {
        void onTabSelect(ControlTab controlTab, int oldPosition);
    }
}
