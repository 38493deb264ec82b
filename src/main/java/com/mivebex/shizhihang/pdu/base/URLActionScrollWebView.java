package com.mivebex.shizhihang.pdu.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The command-aware WebView for a page that scrolls as a whole.
 */
public class URLActionScrollWebView extends URLActionWebView {
    public URLActionScrollWebView(Context context) {
        super(context);
    }

    public URLActionScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Declares no methods of its own; an instance still fits the parent's setLoadListener.
     */
    public interface LoadListener extends URLActionWebView.LoadListener {
    }
}
