/*
 * Shows a paged list of income records. Each request posts type "record" and a page number to the
 * "factor/lists" endpoint, then turns the "rt.d.data" part of the reply into FactorIncomeBean
 * items for the adapter. The shared page counter links the steps: reload and pull-to-refresh reset
 * it to 1 so the reply replaces the list, load-more reuses it so the reply is appended, and each
 * non-empty reply advances it by one. The load service is switched between its loading, timeout,
 * empty and success states around each request.
 */
package com.mivebex.shizhihang.units.factor.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.units.factor.adapter.IncomeItemAdapter
import com.mivebex.shizhihang.units.factor.model.FactorIncomeBean
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class IncomeInfoFragment  : BaseFragment() {


    companion object {
        fun newInstance(): IncomeInfoFragment {
            val fragment = IncomeInfoFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Next page to request. It starts at 1 and grows only after a successful reply with items, so
     * a failed load-more asks for the same page number again.
     */
    var page = 1

    /**
     * Lazy, so the adapter is built with the fragment's context the first time initView touches
     * it.
     */
    private val adapter: IncomeItemAdapter by lazy {
        IncomeItemAdapter(context)
    }

    override fun loadingTarget(): View {
        // The list view is handed to the base class as the view whose loading states the load
        // service manages.
        return requireView().findViewById<View>(R.id.recyclerView)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        // Pull-to-refresh and load-more are both on. Load-more fires on its own at the bottom, but
        // not while the items don't fill the screen, so a short first page does not trigger a
        // second request at once.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Registered before the first reload, so an empty first reply already shows this picture
        // and message.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无收益明细")
        )
        reload()
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets to the first page without the loading overlay; the old items stay on
                // screen until the page-1 branch of the reply clears them.
                page = 1
                loadData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Uses the page already advanced by earlier replies; for example, page 3 after two
                // non-empty pages.
                loadData()
            }
        })
    }

    override fun initData() {}

    override fun reload() {
        super.reload()
        // Unlike pull-to-refresh, a reload covers the list with the loading state while page 1 is
        // fetched.
        loadService?.showCallback(LoadingCallback::class.java);
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["type"] = "record"
        params["page"] = page
        doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult() {

            override fun onError(error: String) {
                // Both finish calls run whichever gesture started the request, so no spinner is
                // left running.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                // Only a failed first page replaces the list with the timeout view; a failed
                // load-more keeps the items shown and leaves page unchanged.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }

            override fun onSuccess(result: String) {
                // Reads the nested rt.d.data field and maps it to a list; the check below treats a
                // null or empty result as the end of the list.
                val data =
                    JsonUtil.toJSONArray(
                        JsonUtil.getJsonData(result, "rt.d.data"),
                        FactorIncomeBean::class.java
                    )
                // Page 1 means reload or refresh, so this reply replaces the list instead of
                // extending it.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(data)
                loadService.showSuccess()

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();

                // An empty page tells the layout there is no more data; otherwise page moves on,
                // for example from 1 to 2 after the first reply with items.
                if (data == null || data.size == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // The final state depends on the total count, not on this page: an empty page 3
                // after two full pages still shows the list.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                // never leave the empty view over a list that has items
                if (loadService.getCurrentCallback() == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

        })
    }


}
