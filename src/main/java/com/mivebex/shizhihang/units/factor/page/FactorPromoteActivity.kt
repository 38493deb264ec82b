/*
 * Shows a paged list of the people under one id passed in the intent, with pull-to-refresh and
 * load-more, plus an optional bottom button that removes that id through the factor/del API.
 * onConstructUnitData loads the view model, sets the title and button, and calls reload for the
 * first page. reload and refresh reset page to 1 before loadData, while load-more reuses the
 * current page. loadData posts fid and page and fills the adapter. Each response also drives the
 * refresh layout's spinners and the load-state overlay (loading, empty, timeout or content).
 */
package com.mivebex.shizhihang.units.factor.page

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.factor.Factor
import com.mivebex.shizhihang.units.factor.adapter.PromoteItemAdapter
import com.mivebex.shizhihang.units.factor.model.FactorPromoterBean
import com.mivebex.shizhihang.units.factor.viewmodel.FactorViewModel
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.dialog.HAlertDialog
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_promote_list.*

import java.util.LinkedHashMap

class FactorPromoteActivity : BaseActivity() {
    private val viewModel by lazy { FactorViewModel() }
    private val adapter by lazy { PromoteItemAdapter(context) }
    /**
     * Next page to request: reload and refresh reset it to 1, and it only advances after a
     * response that returned items.
     */
    var page = 1
    /**
     * Read from the "fid" extra and sent both as fid in list requests and as id in the delete
     * request.
     */
    private val id by lazy { intent.getStringExtra("fid") }

    override fun unitInstance(): BaseUnit {
        return Factor()
    }

    override fun loadingTarget(): View {
        // The loading, empty and timeout overlays replace the list area, not the whole screen.
        return recyclerView
    }

    override fun bindLayout(): Int {
        return R.layout.activity_promote_list
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_cancel_user.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        refreshLayout.setEnableRefresh(true)//是否启用下拉刷新功能
        refreshLayout.setEnablePureScrollMode(false)//是否启用纯滚动模式
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableAutoLoadMore(true)//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableLoadMore(true)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无推广信息"))

    }

    override fun initData(bundle: Bundle?) {}

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        // load() must run before lowerBottomButton is read below; a null or empty label hides the
        // button.
        viewModel.load()
        titleBar.centerTextView.text = intent.getStringExtra("name") + "的团队"
        btn_cancel_user.text = viewModel.lowerBottomButton
        btn_cancel_user.visibility = if ((viewModel.lowerBottomButton?.isEmpty() ?: true)) View.GONE else View.VISIBLE
        reload("")
        refreshLayout.setOnRefreshListener {
            page = 1
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            loadData()
        }

        btn_cancel_user.setOnClickListener {
            HAlertDialog.Builder(context).setTitle("温馨提示").setMessage("是否确认取消${intent.getStringExtra("name")}的推广资格")
                .setSubmitButton {
                    val jsonObject = JSONObject()
                    jsonObject["id"] = id
                    // On success the activity reports RESULT_OK to its caller and navigates back;
                    // no failure handler is supplied here.
                    doApi("factor/del", JSON.toJSONString(jsonObject), object : ApiResult {
                        override fun onSuccess(string: String) {
                            setResult(Activity.RESULT_OK)
                            routeHelper.backward()
                        }
                    })
                }.build().show()
        }
    }

    override fun reload(errorMsg: String) {
        // The errorMsg argument is not used; every reload shows the loading overlay and restarts
        // from page 1.
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadData()
    }

    private fun loadData() {
        val param = LinkedHashMap<String, Any>()
        param["fid"] = id as Any
        param["page"] = page
        doApi(
            "factor/lists", JSON.toJSONString(param),
            object : ApiErrorResult() {
                override fun onSuccess(string: String) {
                    val array =
                        JsonUtil.toJSONArray(
                            JsonUtil.getJsonData(string, "rt.d.data"), FactorPromoterBean::class.java
                        )
                    // Page 1 replaces the list, so a refresh does not duplicate rows; later pages
                    // append.
                    if (page == 1) {
                        adapter.clear()
                    }
                    adapter.addAll(array)
                    loadService.showSuccess()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // A null array counts as empty. Example: page 1 returns 10 rows, so page
                    // becomes 2. If page 2 returns 0 rows, load-more is marked finished and page
                    // stays 2.
                    if (array?.size ?: 0 == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        page++
                    }
                    // Uses the adapter's total, so an empty later page still shows the earlier
                    // rows.
                    if (adapter.count == 0) {
                        loadService.showCallback(EmptyCallback::class.java)
                    } else loadService.showSuccess()
                    if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                        loadService.showSuccess()
                    }
                }

                override fun onError(error: String) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // The timeout overlay appears only when the first page fails. A later page
                    // failure keeps the rows and page unchanged, so the next load-more asks for
                    // the same page again.
                    if (page == 1) loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        )
    }
}
