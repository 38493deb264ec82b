/*
 * Shows a web page inside the app, taking its address from the "url" field of the unit's JSON
 * param, and mirrors the page title into the title bar. initData parses that param into url, and
 * initView then depends on url being set. initView reads the "wb_no" and "share" query parameters
 * from that address, loads it, and switches the loading overlay on as each page starts and off as
 * it finishes. The share button opens a dialog that takes wb_no and the current title-bar text.
 */
package com.mivebex.shizhihang.units.webview.page

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.base.URLActionScrollWebView
import com.mivebex.shizhihang.units.webview.Webview
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.dialog.ShareDialog
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 加载web页面
 */
class WebActivity : BaseActivity() {
    // Filled from the param's "url" field by initData; if the param is empty, initData returns
    // early and this keeps its initial value.
    var url: String? = ""
    private lateinit var buttonShare:ImageView

    override fun unitInstance(): BaseUnit{
        return Webview()
    }
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

    }
    override fun initData(bundle: Bundle?) {
        if (TextUtils.isEmpty(baseUnit.param)) {
            return
        }
        val param = JSON.parseObject(baseUnit.param)
        url = JsonUtil.getJsonData(param, "url")
        Logger.d("webActivity:$url")
    }


    override fun bindLayout(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // The second right-hand title-bar icon is reused as the share button with a themed share
        // bitmap, and the first icon is hidden. This happens only when the title bar has a custom
        // right view.
        val rightCustomView = titleBar.rightCustomView
        if(rightCustomView!=null){
            val right1 = titleBar.rightCustomView.findViewById<ImageView>(R.id.iv_menu_right_1)
            right1.visibility = View.GONE
            buttonShare = titleBar.rightCustomView.findViewById(R.id.iv_menu_right_2)
            val bitmap = Theme.instance().icon(R.drawable.ic_menu_share)
            buttonShare.setImageBitmap(bitmap)
        }

        // For example, an address ending in "?wb_no=12&share=yes" gives wb_no "12" and a visible
        // share button. An absent "share" parameter, or any value other than "yes", hides the
        // button.
        val uri = Uri.parse(url)
        val wb_no = uri.getQueryParameter("wb_no")
        val share = uri.getQueryParameter("share")

        buttonShare.visibility = if(TextUtils.equals(share,"yes")) View.VISIBLE else View.GONE

        webView.loadUrl(url!!)
        // The loading overlay is shown before the first onPageStarted callback, so it covers the
        // WebView from the moment loading begins.
        loadService.showCallback(LoadingCallback::class.java)

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener { true }

        // Every navigation inside the WebView shows the loading overlay again, and it is cleared
        // once that page finishes.
        webView.setLoadListener(object : URLActionScrollWebView.LoadListener {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadService.showCallback(LoadingCallback::class.java)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadService.showSuccess()
            }
        })

        webView.setWebChromeClient(object : WebChromeClient() {
            // The share dialog reads this same title-bar text, so it gets whatever title the page
            // last reported.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // 设置标题
                titleBar.centerTextView.text = title
            }
        })

        buttonShare.setOnClickListener {
            XPopup.Builder(context)
                .asCustom(ShareDialog(activity, wb_no, HUtil.ValueOf(titleBar.centerTextView)))
                .show()
        }
    }

    override fun loadingTarget(): View? {
        return webView
    }

    // The options argument is ignored; the page currently shown is reloaded.
    override fun reload(options: String?) {
        webView.reload()
    }
}
