package com.mivebex.shizhihang.units.point.adapter;

import android.content.Context;

import com.mivebex.shizhihang.units.home.adapter.BlockPointItemAdapter;

/**
 * The point page's list: the same rows as the home Point block.
 */
public class PointItemAdapter extends BlockPointItemAdapter {

    public PointItemAdapter(Context context) {
        super(context);
    }

    /**
     * This adds nothing to the block's listener, so one implementation serves both adapters.
     */
    public interface OnOperationListener extends BlockPointItemAdapter.OnOperationListener {
    }
}
