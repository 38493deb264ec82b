/*
 * Shows the factor page: a header with labels and user info, a tabbed pager of promote and income
 * pages, and totals fetched from the server. All setup runs in onConstructUnitData, which first
 * calls viewModel.load() so that the labels, tab list and factor record it then reads are filled.
 * The add button opens FactorAddPromoteActivity with request code 0, and onActivityResult
 * refreshes the first pager page when that screen answers RESULT_OK. The view model and pager
 * adapter are lazy and kept for the activity's lifetime, so the adapter refilled here is the one
 * onActivityResult inspects.
 */
package com.mivebex.shizhihang.units.factor.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.factor.Factor
import com.mivebex.shizhihang.units.factor.viewmodel.FactorViewModel
import com.mivebex.shizhihang.utils.ImageLoad
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.mivebex.shizhihang.widget.dialog.ShareDialog
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_factor.*

class FactorActivity : BaseActivity() {

    // Created on first access; its fields are read only after load() has run in
    // onConstructUnitData.
    private val viewModel: FactorViewModel by lazy {
        FactorViewModel()
    }

    private val adapter: FragmentTitlePagerAdapter by lazy {
        FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_factor
    }

    override fun unitInstance(): BaseUnit {
        return Factor()
    }

    override fun loadingTarget(): View {
        return loading_target
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        btn_share.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_share.setTextColor(Theme.instance().color(R.color.primary))

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(
                Theme.instance().color(R.color.common666),
                Theme.instance().color(R.color.common333)
        )

        btn_add_user.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        viewModel.load()

        titleBar.centerTextView.text = viewModel.pageTitle
        btn_share.text = viewModel.shareBtn
        tv_num_label_1.text = viewModel.numText1
        tv_num_label_2.text = viewModel.numText2
        tv_num_label_3.text = viewModel.numText3
        btn_add_user.text = viewModel.bottomButton

        // Emptied first so each call starts from no pages; a null tab list returns right after,
        // which also skips the pager setup, header, info request and both click listeners below.
        adapter.clear()
        if (viewModel.tab == null) {
            return
        }
        // Only the keys "my" and "record" add a page, in the order the list gives them, and any
        // other key is ignored; with tabs [record, my], page 0 is an IncomeInfoFragment and
        // onActivityResult refreshes nothing.
        for (tab in viewModel.tab) {
            if (tab.key == "my") {
                adapter.add(PromoteInfoFragment.newInstance(), tab.text)
            }
            if (tab.key == "record") {
                adapter.add(IncomeInfoFragment.newInstance(), tab.text)
            }
        }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Sets the limit to the page count, for example 2 with both tabs, so every page stays
        // alive while switching tabs.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)

        btn_add_user.visibility = if (viewModel.canShowAddUserBtn()) View.VISIBLE else View.GONE

        // 头像
        ImageLoad.loadCircle(
                context,
                iv_user_avatar,
                viewModel.factor.avatar
        )
        tv_user_name.text = viewModel.factor.name
        tv_user_tag.text = viewModel.factor.text

        // The loading view stays until the request answers: success shows the content and fills
        // the three totals, while any error swaps in the timeout view.
        loadService.showCallback(LoadingCallback::class.java)
        doApi("factor/info", object : ApiErrorResult() {

            override fun onSuccess(json: String) {
                loadService.showSuccess()
                // Each total is read from the nested path rt.d.data in the response JSON.
                tv_share_total.text = JsonUtil.getJsonData(json, "rt.d.data.number")
                tv_month_amount.text = JsonUtil.getJsonData(json, "rt.d.data.month")
                tv_total_amount.text = JsonUtil.getJsonData(json, "rt.d.data.total")
            }

            override fun onError(error: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })

        btn_add_user.setOnClickListener {
            // Request code 0, which onActivityResult checks.
            routeHelper.forward(FactorAddPromoteActivity::class.java, 0)
        }

        // Opens a share dialog with the type "share" and two empty arguments; its success listener
        // does nothing.
        btn_share.setOnClickListener {
            XPopup.Builder(context)
                    .asCustom(ShareDialog(activity, "share", "", "")
                            //分享状态监听
                            .setShareSuccessListener {
                            })
                    .show()
        }
    }

    override fun reload(options: String?) {
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from the add screen (request code 0) refreshes the first page; a screen that
        // a tab page started answers that page, which reloads itself. The add screen returns
        // RESULT_OK after a successful submit. Nothing is refreshed if the first tab is not a
        // PromoteInfoFragment, for example when the "my" tab is absent.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && adapter.getItem(0) is PromoteInfoFragment) {
            val fragment = adapter.getItem(0) as PromoteInfoFragment
            fragment.refresh()
        }
    }

}
