/*
 * Shows an IntroBean in a WebView, either by loading its url or by filling the "c.other.html"
 * template from Pdu.dp with the intro's head and body html. A LoadSir service over the WebView
 * shows a loading state from page start to page finish. One second after each finish, a posted
 * Runnable resizes the WebView to fit its content height. newInstance passes the intro through the
 * fragment arguments, and initData reads it back.
 */
package com.mivebex.shizhihang.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.IntroBean;
import com.mivebex.shizhihang.pdu.base.URLActionWebView;
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

public class WebFragment extends BaseFragment {
    private IntroBean intro;
    /**
     * This field hides BaseFragment's loadService; all code here uses this one, which is
     * registered over the WebView.
     */
    private LoadService loadService;

    @BindView(R.id.webView)
    URLActionWebView webView;

    /**
     * The Handler binds to the Looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    private Runable runable = new Runable();

    public WebFragment() {

    }

    /**
     * Arguments are restored when the system recreates the fragment, which is why the intro
     * travels there and not through a constructor.
     */
    public static WebFragment newInstance(final IntroBean intro) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putSerializable("intro", intro);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // The fragment must be created through newInstance; otherwise getArguments returns null
        // and this line throws.
        intro = (IntroBean) getArguments().getSerializable("intro");
    }

    @Override
    protected void initView() {
        if (intro == null) return;

        if (intro.isUrl()) {
            webView.loadUrl(intro.url);
        } else {
            if (intro.html != null) {
                String html = Pdu.dp.get("c.other.html");
                // Both html.body_content and html.head must be non-null, because String.replace
                // throws on a null replacement.
                html = html.replace("{body_content}", intro.html.body_content).replace("{head}", intro.html.head);

                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        }

        // Retry shows the loading state again and reloads the current page.
        loadService = LoadSir.getDefault().register(webView, v -> {
            // 点击重试时触发的操作
            loadService.showCallback(LoadingCallback.class);
            webView.reload();
        });
        // An intro with neither a url nor html loads nothing, so it never shows the loading state.
        if (intro.isUrl() || intro.html != null) loadService.showCallback(LoadingCallback.class);
    }


    @Override
    protected void initListener() {
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(v -> true);

        webView.setLoadListener(new URLActionWebView.LoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // loadService is non-null here because initView runs before initListener. When
                // intro is null, initView returns early, but then nothing loads, so these
                // callbacks do not fire.
                loadService.showCallback(LoadingCallback.class);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                loadService.showSuccess();
                if (WebFragment.this.webView == null) {
                    return;
                }
                // 延迟按内容高度调整WebView尺寸
                handler.postDelayed(runable, 1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removing the pending resize stops it from running against a destroyed fragment.
        handler.removeCallbacks(runable);

        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_web;
    }

    class Runable implements Runnable {
        @Override
        public void run() {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            // The content height is multiplied by the scale, and 100 is added as a margin. For
            // example, content height 800 at scale 2.0 gives a height of 1700 pixels.
            params.height = (int) (webView.getContentHeight() * webView.getScale() + 100);
            webView.setLayoutParams(params);
        }
    }
}
