// Plain stand-in for the library pinguo-zhouwei/MZBannerView (com.zhouwei.mzbanner), which is not served here.
package com.zhouwei.mzbanner.holder;

/** Makes a fresh holder for each banner page. */
public interface MZHolderCreator<VH extends MZViewHolder<?>> {
    VH createViewHolder();
}
