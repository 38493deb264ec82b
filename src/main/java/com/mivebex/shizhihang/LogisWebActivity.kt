/*
 * Loads the "url" extra in the web layout, hides the title bar's right view and shows each
 * received page title in the bar. reload() reloads the same web view. Unit data is ignored, and
 * the unit is a Webview.
 */
package com.mivebex.shizhihang

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.webview.Webview
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 物流查询：the tracking page given as the Intent extra "url", titled by the page.
 */
class LogisWebActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Webview()

    override fun bindLayout(): Int = R.layout.activity_web

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The right view may be absent, hence the safe call.
        titleBar.rightCustomView?.visibility = View.GONE
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                titleBar.centerTextView.text = title
            }
        }
        // A missing extra loads an empty address.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
        webView.reload()
    }
}
