/*
 * Shows one wallet record list for a given type, fetched page by page from
 * user_wallet/get_recordlist into a WalletAdapter inside a pull-to-refresh layout. page holds the
 * next page to request. Refresh and reload reset it to 1, and each non-empty response advances it,
 * so load-more asks for the following page. Results for page 1 replace the list, and later pages
 * append to it. An empty page stops load-more. An empty list shows the empty state, and a failure
 * on page 1 shows the timeout state.
 */
package com.mivebex.shizhihang.units.user_wallet.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.units.user_wallet.adapter.WalletAdapter
import com.mivebex.shizhihang.units.user_wallet.model.RecordBean
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class WalletDetailFragment : BaseFragment() {

    /**
     * Starts at 1 so the first request made by initView fetches the first page.
     */
    var page: Int = 1
    lateinit var adapter: WalletAdapter
    lateinit var type: String

    companion object {
        fun newInstance(type: String): WalletDetailFragment {
            val bundle = Bundle()
            val fragment = WalletDetailFragment()
            // It is stored with putSerializable and read back with getString, which works because
            // the value stored is a String.
            bundle.putSerializable("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        // The !! throws if the fragment was created without newInstance, because type would then
        // be missing.
        type = requireArguments().getString("type")!!
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        // Load-more never fires while the list is shorter than the screen, and it fires by itself
        // when the user scrolls to the end.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)

        adapter = WalletAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        loadListFormApi()
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting page before the request makes onSuccess clear the old rows rather
                    // than append to them.
                    page = 1
                    loadListFormApi()
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Uses the current page, which the last non-empty success has already
                    // advanced.
                    loadListFormApi()
                }

            })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun loadingTarget(): View {
        // The view returned here is the one the loadService states cover: empty, timeout and
        // success.
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun reload() {
        // WalletActivity reaches this through refresh() on every resume after the first, so each
        // resume reloads from page 1.
        page = 1
        loadListFormApi()
    }

    private fun loadListFormApi() {
        // The body is JSON of both keys, for example {"type":"x","page":2}.
        val map = hashMapOf<String, Any>()
        map["type"] = type
        map["page"] = page
        doApi("user_wallet/get_recordlist", JSON.toJSONString(map),
            object : ApiErrorResult() {
                override fun onSuccess(result: String?) {
                    // If the view was destroyed before the response arrived, the result is
                    // dropped, since requireView below would throw.
                    if (getView()?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) == null) {
                        return
                    }
                    // The record array sits under the nested path rt.d.data of the response.
                    val json = JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data")
                    val datalist = JSON.parseArray(json, RecordBean::class.java)
                    // page is checked here before it is incremented, so only a page-1 response
                    // clears the list.
                    if (page == 1) {
                        adapter.clear()
                    }
                    adapter.addAll(datalist)
                    loadService.showSuccess()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (datalist != null && datalist.size != 0) {
                        // Example: page 1 returns 10 rows, so page becomes 2 and the next
                        // load-more asks for 2. If page 2 comes back empty, page stays 2 and
                        // load-more ends.
                        page++
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMoreWithNoMoreData()
                    }

                    // This checks the count after the merge, so an empty later page on top of
                    // existing rows does not show the empty state.
                    if (adapter.count == 0) {
                        loadService.showCallback(EmptyCallback::class.java)
                    }
                }

                override fun onError(error: String?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    // Only a failure on the first page replaces the list with the timeout state;
                    // after a later-page failure the rows already shown stay. page is not advanced
                    // on error, so a retry asks for the same page.
                    if (page == 1) {
                        if (loadService != null) {
                            loadService.showCallback(TimeoutCallback::class.java)
                        }
                    }
                }
            })
    }

    fun refresh() {
        // This public entry is used by WalletActivity when it refreshes existing tabs instead of
        // rebuilding them.
        reload()
    }
}
