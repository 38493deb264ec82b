/*
 * Butter Knife binding. The constructor assigns WebFragment's webView from the given view, and
 * unbind() clears both the target and the view. A second unbind throws.
 */
package com.mivebex.shizhihang.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.pdu.base.URLActionWebView;

/**
 * Binds and clears the fragment's web view.
 */
public class WebFragment_ViewBinding implements Unbinder {
    private WebFragment target;

    public WebFragment_ViewBinding(WebFragment target, View source) {
        this.target = target;
        // Throws when the view has no webView id or the view is of another type.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", URLActionWebView.class);
    }

    @Override
    public void unbind() {
        WebFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.webView = null;
    }
}
