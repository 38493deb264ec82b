// Stand-in for the outside library SmartRefreshLayout 1.x (com.scwang.smartrefresh), written for this project.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds its content; a pull down while the content is at its top asks the refresh listener to refresh. There is no
 * pull header here, so finishing a refresh or a load changes nothing on screen. A list content scrolled to its end
 * asks the load-more listener for more (once at a time, until it is told there is no more data; a finished refresh
 * allows it again).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean pureScrollMode;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean autoLoadMore = true;
    private boolean loadingMore;
    private boolean noMoreData;
    private RecyclerView list;
    private float downY;
    private boolean pulling;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // Only FrameLayout reads attrs here; this stub takes none of the library's own srl
        // attributes (such as srlEnableRefresh) from XML, so every setting comes from the setters
        // or keeps its default.
        super(context, attrs);
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        pureScrollMode = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only a RecyclerView child gets the load-more watch and the at-top check for a pull; the
        // library also handles other scrollable content, such as a ScrollView or ListView.
        if (!(child instanceof RecyclerView)) return;
        list = (RecyclerView) child;
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                boolean atEnd = !list.canScrollVertically(1);
                boolean full = list.canScrollVertically(-1) || !atEnd;
                if (atEnd && (dy > 0 || !full && loadMoreWhenContentNotFull) && autoLoadMore && enableLoadMore
                        && !pureScrollMode && !loadingMore && !noMoreData && loadMoreListener != null) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = enableRefresh && !pureScrollMode && refreshListener != null && (list == null || !list.canScrollVertically(-1))
                    && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pulling = false;
            refreshListener.onRefresh(this);
            return true;
        }
        return pulling || super.onTouchEvent(ev);
    }

    @Override
    public RefreshLayout finishRefresh() {
        noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loadingMore = false;
        noMoreData = true;
        return this;
    }
}
