// Plain stand-in for the library pinguo-zhouwei/MZBannerView (com.zhouwei.mzbanner), which is not served here.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a ViewPager over the given pages with a row of indicator dots at the bottom. Between
 * start() and pause() it moves to the next page every delayedTime ms, wrapping to the first.
 */
public class MZBannerView<T> extends RelativeLayout {
    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> pages = new ArrayList<>();
    private MZHolderCreator<? extends MZViewHolder<T>> creator;
    private BannerPageClickListener clickListener;
    private int delayedTime = 3000;
    private int normalRes, focusRes;
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            handler.postDelayed(this, delayedTime);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(dots, lp);
        pager.setAdapter(new Adapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { updateDots(); }
        });
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) { clickListener = listener; }

    public void setIndicatorVisible(boolean visible) { dots.setVisibility(visible ? VISIBLE : GONE); }

    public void setDelayedTime(int delayedTime) { this.delayedTime = delayedTime; }

    public void setIndicatorRes(int normalRes, int focusRes) {
        this.normalRes = normalRes;
        this.focusRes = focusRes;
        updateDots();
    }

    public void setPages(List<T> list, MZHolderCreator<? extends MZViewHolder<T>> creator) {
        pages.clear();
        pages.addAll(list);
        this.creator = creator;
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        updateDots();
    }

    public void start() {
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, delayedTime);
    }

    public void pause() { handler.removeCallbacks(advance); }

    private void updateDots() {
        dots.removeAllViews();
        // When no indicator resources have been set, no dots are drawn at all. The library's
        // banner has default dot drawables instead.
        if (normalRes == 0 && focusRes == 0) return;
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == pager.getCurrentItem() ? focusRes : normalRes);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
    }

    private int dp(int dp) { return (int) (dp * getResources().getDisplayMetrics().density + 0.5f); }

    private class Adapter extends PagerAdapter {
        /**
         * The page count is only the number of pages, so a swipe stops at the first and last page
         * and only the timer wraps around; the library's banner can keep scrolling in a loop.
         */
        @Override
        public int getCount() { return pages.size(); }

        @Override
        public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public int getItemPosition(Object object) { return POSITION_NONE; }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            MZViewHolder<T> holder = creator.createViewHolder();
            View view = holder.createView(getContext());
            holder.onBind(getContext(), position, pages.get(position));
            view.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onPageClick(v, position);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
    }
}
