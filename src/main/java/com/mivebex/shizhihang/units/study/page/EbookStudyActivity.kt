/*
 * Shows an ebook: the book name and a web view loaded from the path and name intent extras. The
 * title bar text comes from StudyViewModel.ebook_title after the view model loads. reload does
 * nothing.
 */
package com.mivebex.shizhihang.units.study.page

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.study.Study
import com.mivebex.shizhihang.units.study.viewmodel.StudyViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 电子书：书名与 path 处的书（网页）
 */
class EbookStudyActivity : BaseActivity() {
    var path: String? = ""
    var name: String? = ""
    lateinit var viewModel: StudyViewModel

    override fun unitInstance(): BaseUnit {
        return Study()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_ebook_study
    }

    override fun initData(bundle: Bundle?) {
        // The extras replace the empty defaults and become null when absent.
        path = intent.getStringExtra("path")
        name = intent.getStringExtra("name")
        viewModel = StudyViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.tv_name).text = name
        // A missing path loads an empty URL instead of passing null.
        findViewById<WebView>(R.id.webView).loadUrl(path ?: "")
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.ebook_title
    }

    override fun reload(options: String?) {
    }
}
