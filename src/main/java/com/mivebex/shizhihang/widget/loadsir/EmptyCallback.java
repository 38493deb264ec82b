package com.mivebex.shizhihang.widget.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mivebex.shizhihang.R;

/**
 * The state page shown when a list has nothing.
 */
public class EmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        // The layout must contain iv_empty and tv_empty, which EmptyTransport fills.
        return R.layout.layout_empty;
    }
}
