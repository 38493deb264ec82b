/*
 * Shows the user's orders as a paged list from the "user_order/listData" API, with pull-to-refresh
 * and automatic load-more. The page field holds the next page to request: refresh and reload reset
 * it to 1, and each non-empty response moves it forward. A first-page response replaces the
 * adapter's contents, while later pages are appended. Tapping an order opens the order unit with
 * that order's id. The loadService switches between the list, an empty view and a timeout view.
 */
package com.mivebex.shizhihang.units.user_order.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.user_order.User_order
import com.mivebex.shizhihang.units.user_order.adapter.OrderListItemAdapter
import com.mivebex.shizhihang.units.user_order.model.OrderListBean
import com.mivebex.shizhihang.units.user_order.viewmodel.OrderListViewModel
import com.mivebex.shizhihang.utils.DisplayUtil
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_list.*

class OrderListActivity : BaseActivity() {

    // Number of the next page to request. It starts at 1 and only grows after a page that contains
    // orders arrives.
    var page=1

    override fun unitInstance(): BaseUnit {
        return User_order()
    }

    lateinit var viewModel:OrderListViewModel
    lateinit var adapter:OrderListItemAdapter


    override fun initData(bundle: Bundle?) {
        viewModel=OrderListViewModel()
        adapter=OrderListItemAdapter(context)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Registers the empty-state picture and the text meaning "no orders yet" that the response
        // handler shows when the adapter has no items.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无订单"))
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnablePureScrollMode(false);
        // Load-more fires automatically when the list is scrolled to its end, but not while the
        // items do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(true)
        recyclerView.layoutManager=LinearLayoutManager(context)
        recyclerView.addItemDecoration(OrderListItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 10f)))

        recyclerView.adapter=adapter

    }
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model must be loaded before its title is read. The listeners are attached
        // before reload("") sends the first request.
        viewModel.load()
        titleBar.centerTextView.text=viewModel.topbar_title
        refreshLayout.setOnRefreshListener {
            page=1
            loadListFormApi()
        }
        refreshLayout.setOnLoadMoreListener {
            loadListFormApi()
        }
        adapter.setOnItemClickListener {
            Pdu.cmd.run(context, "openUnit://user_order?id=${adapter.getItem(it).id}")
        }
        reload("")
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun reload(options: String?) {
        page=1
        loadListFormApi()
    }

    private fun loadListFormApi(){
        val params= HashMap<String,Any>()
        params["page"]=page
        doApi("user_order/listData",JSON.toJSONString(params),object:ApiErrorResult(){
            override fun onSuccess(result: String?) {
                val data=JSON.parseObject(result)
                // Orders are read from the rt.d.data path of the response, so orders can be null
                // when that path is missing.
                val orders= JSON.parseArray(JsonUtil.getJsonData(data,"rt.d.data"),OrderListBean::class.java)

                // Clearing only on page 1 lets a refresh replace the list, while load-more appends
                // to it.
                if(page==1){
                    adapter.clear()
                }
                adapter.addAll(orders)
                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // An empty page ends load-more and leaves page unchanged. For example, after pages
                // 1 and 2 have loaded, page is 3; if page 3 comes back empty, page stays 3.
                if(orders==null||orders.size==0){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }else{
                    page+=1
                }

                if(adapter.count==0){
                    loadService.showCallback(EmptyCallback::class.java)
                }else{
                    loadService.showSuccess()
                }

                //如果获取的数据项是空,前有数据则不覆盖
                if(loadService.currentCallback == EmptyCallback::class.java && adapter.count>0){
                    loadService.showSuccess()
                }
            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()

                // Only a failed first page shows the timeout view. A failed load-more keeps the
                // shown items and leaves page as it was, so the next try asks for the same page.
                if(page==1){
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        })
    }
}
