// Plain stand-in for the library pinguo-zhouwei/MZBannerView (com.zhouwei.mzbanner), which is not served here.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and fills it with that page's data. */
public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
