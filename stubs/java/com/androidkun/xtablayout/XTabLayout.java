// Stand-in for the outside library XTabLayout (com.androidkun.xtablayout), written for this project.
package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs with a line under the selected one; a tap selects a tab. It can follow a ViewPager.
 */
public class XTabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** A tab: its text view and its place in the row. */
    public class Tab {
        private final TextView view = new TextView(getContext());

        Tab() {
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 0, 24, 0);
            view.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return tabs.indexOf(this);
        }

        public void select() {
            selectTab(this);
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private Tab selected;
    private ColorStateList textColors;
    private OnTabSelectedListener listener;

    public XTabLayout(Context context, AttributeSet attrs) {
        // No XML attributes are read, unlike the library, which takes the indicator colour and
        // height, the tab text colours and similar settings from the layout; here they must be set
        // in code.
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setTabTextColors(ColorStateList colors) {
        textColors = colors;
        for (Tab tab : tabs) tab.view.setTextColor(colors);
    }

    public ColorStateList getTabTextColors() {
        return textColors;
    }

    public Tab newTab() {
        return new Tab();
    }

    /** Adds the tab at the end; the first tab added is selected. */
    public void addTab(Tab tab) {
        tabs.add(tab);
        if (textColors != null) tab.view.setTextColor(textColors);
        strip.addView(tab.view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) selectTab(tab);
    }

    public void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        selected = null;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /** The listener (null: none) told of later selections. */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** One tab per page, titled by the adapter; tabs and pages select each other. */
    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)));
        final OnTabSelectedListener own = listener;
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (own != null) own.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (own != null) own.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (own != null) own.onTabReselected(tab);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null) tab.select();
            }
        });
    }

    private void selectTab(Tab tab) {
        Tab old = selected;
        selected = tab;
        for (Tab t : tabs) t.view.setSelected(t == tab);
        invalidate();
        if (listener == null) return;
        if (old == tab) {
            listener.onTabReselected(tab);
            return;
        }
        if (old != null) listener.onTabUnselected(old);
        listener.onTabSelected(tab);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected == null) return;
        int h = getHeight();
        canvas.drawRect(selected.view.getLeft(), h - 6, selected.view.getRight(), h, indicator);
    }
}
