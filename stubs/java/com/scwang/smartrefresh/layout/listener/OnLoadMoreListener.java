// Stand-in for the outside library SmartRefreshLayout 1.x (com.scwang.smartrefresh), written for this project.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Told when the content has been scrolled to its end and more should be loaded. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
