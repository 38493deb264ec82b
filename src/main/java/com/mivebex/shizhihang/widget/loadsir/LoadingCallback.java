package com.mivebex.shizhihang.widget.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mivebex.shizhihang.R;

/**
 * The state page shown while content loads.
 */
public class LoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        // LoadSir shows this layout in place of the content while it loads.
        return R.layout.layout_loading;
    }
}
