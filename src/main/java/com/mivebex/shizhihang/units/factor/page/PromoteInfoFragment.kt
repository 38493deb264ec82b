/*
 * Shows a paged list of promotion entries, and lets the user open a detail screen for entries with
 * a role. Each request posts type "my" and a page number to the "factor/lists" endpoint, then maps
 * the "rt.d.data" part of the reply to FactorPromoterBean items. The shared page counter is reset
 * to 1 by reload, refresh and pull-to-refresh, so that reply replaces the list. Load-more reuses
 * the counter so its reply is appended, and each non-empty reply advances it. A tap on an entry
 * with a role forwards to FactorPromoteActivity, and an OK result coming back reloads the list
 * from page 1.
 */
package com.mivebex.shizhihang.units.factor.page

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.units.factor.adapter.PromoteItemAdapter
import com.mivebex.shizhihang.units.factor.model.FactorPromoterBean
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class PromoteInfoFragment : BaseFragment() {

    companion object {
        fun newInstance(): PromoteInfoFragment {
            val fragment = PromoteInfoFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Next page to request. It starts at 1 and grows only after a successful reply with items, so
     * a failed load-more retries the same number.
     */
    var page = 1

    /**
     * Lazy, so the adapter gets the fragment's context when initView first uses it.
     */
    private val adapter: PromoteItemAdapter by lazy {
        PromoteItemAdapter(context)
    }

    override fun loadingTarget(): View {
        return requireView().findViewById<View>(R.id.recyclerView)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        // Load-more fires on its own at the bottom, but not while the items don't fill the screen,
        // so a short first page does not cause an immediate second request.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Set before the first reload, so an empty first reply shows this picture and message.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无推广信息")
        )
        reload()
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets to page 1 without the loading overlay; the old items stay visible until
                // the reply clears them.
                page = 1
                loadData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Requests the page already advanced by earlier replies, for example page 2 after
                // one non-empty page.
                loadData()
            }
        })

        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Only items whose isRole is true react to a tap; the item's fid and nickname go
                // along as "fid" and "name". The request code is 0, but onActivityResult below
                // checks only the result code.
                if(adapter.getItem(position).isRole){
                    routeHelper.builder()
                        .setCls(FactorPromoteActivity::class.java)
                        .addParams("fid",adapter.getItem(position).fid)
                        .addParams("name",adapter.getItem(position).nickname)
                        .build().forward(0)
                }
            }
        })
    }

    override fun initData() {}

    override fun reload() {
        super.reload()
        // Unlike pull-to-refresh, this covers the list with the loading state while page 1 is
        // fetched.
        loadService?.showCallback(LoadingCallback::class.java);
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["type"] = "my"
        params["page"] = page
        doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult() {

            override fun onError(error: String) {
                // Stops both spinners whichever gesture started the request.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                // Only a failed first page shows the timeout view; a failed load-more keeps the
                // current items and page.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }

            override fun onSuccess(result: String) {
                // Reads the nested rt.d.data field into a list; a null or empty result is handled
                // below as the end of the data.
                val data =
                    JsonUtil.toJSONArray(
                        JsonUtil.getJsonData(result, "rt.d.data"),
                        FactorPromoterBean::class.java
                    )
                // Page 1 comes from reload or refresh, so the reply replaces the list.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(data)
                loadService.showSuccess()

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();

                // An empty page tells the layout there is no more data; a page with items moves
                // the counter on, for example from 2 to 3.
                if (data == null || data.size == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // The state follows the total item count, so an empty later page still leaves the
                // earlier items showing.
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

    /**
     * Public way for callers outside the fragment to reload, showing the loading state and
     * fetching page 1 again.
     */
    fun refresh(){
        reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reloads from page 1 whatever the request code; other result codes leave
        // the list as it is.
        if(resultCode == RESULT_OK){
            reload()
        }
    }


}
