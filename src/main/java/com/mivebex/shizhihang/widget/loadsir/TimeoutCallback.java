package com.mivebex.shizhihang.widget.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mivebex.shizhihang.R;

/**
 * The state page shown when loading failed; a tap loads again.
 */
public class TimeoutCallback extends Callback {
    @Override
    protected int onCreateView() {
        // There is no onReloadEvent override, so a tap goes to the page's reload listener.
        return R.layout.layout_timeout;
    }
}
