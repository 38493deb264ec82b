/*
 * Shows a pull-to-refresh list of courses and opens a course when one is tapped. The view model
 * supplies the title and the course list, and the adapter holds the items the RecyclerView draws.
 * initData must assign both lateinit fields before initView or onConstructUnitData touches them,
 * or an access throws. Unit data arriving fills the title and list, and switches the load service
 * between success and the empty view.
 */
package com.mivebex.shizhihang.units.user_small_class_center.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.user_small_class_center.User_small_class_center
import com.mivebex.shizhihang.units.user_small_class_center.adapter.SmallClassAdapter
import com.mivebex.shizhihang.units.user_small_class_center.viewmodel.UserSmallClassCenterViewModel
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class UserSmallClassCenterActivity : BaseActivity() {
    lateinit var viewModel: UserSmallClassCenterViewModel;
    lateinit var adapter: SmallClassAdapter;
    override fun unitInstance(): BaseUnit {
        return User_small_class_center();
    }

    override fun reload(options: String?) {
    }

    /**
     * The load service lays its success and empty views over this RecyclerView rather than the
     * whole screen.
     */
    override fun loadingTarget(): View {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initData(bundle: Bundle?) {
        viewModel = UserSmallClassCenterViewModel();
        adapter = SmallClassAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Registers the message the empty view shows, so the later showCallback in
        // onConstructUnitData displays it.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无课程列表"));
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true);
        // Load-more is off, so the list only ever holds one page, and pull-down only refreshes it.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false);
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The adapter is cleared and refilled from whatever viewModel.courses holds once
                // getCourseList returns. Unlike onConstructUnitData, an empty result here does not
                // show the empty view.
                viewModel.getCourseList();
                adapter.clear();
                adapter.addAll(viewModel.courses);
                it.finishRefresh()
            }

        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context);
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter;
        adapter.setClick(object : SmallClassAdapter.MyClick {
            override fun onItemClick(bean: ProductBean) {
                // The tapped item's no value becomes the no parameter of the course unit it opens.
                Pdu.cmd.run(activity, "openUnit://course?no=${bean.no}")
            }

        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load();
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        // Shows success first, so the empty view appears only when the refilled adapter has zero
        // items.
        loadService.showSuccess();
        adapter.clear();
        adapter.addAll(viewModel.courses);
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list;
    }
}
