package com.mivebex.shizhihang.pdu.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.net.liantigou.pdu.Pdu;

/**
 * A WebView whose links that are commands (`openUnit://...`) run as commands; page loads are reported to
 * the load listener.
 */
public class URLActionWebView extends WebView {
    /**
     * This listener is optional and can be set at any time, because each event checks for null
     * first.
     */
    private LoadListener loadListener;

    public URLActionWebView(Context context) {
        // Passing null attrs reaches the constructor that installs the client, so both
        // constructors set up the view the same way.
        this(context, null);
    }

    public URLActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("openUnit://")) {
                    Pdu.cmd.run(getContext(), url);
                    // Returning true keeps the WebView from loading the command URL itself.
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadListener != null) loadListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadListener != null) loadListener.onPageFinished(view, url);
            }
        });
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface LoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }
}
