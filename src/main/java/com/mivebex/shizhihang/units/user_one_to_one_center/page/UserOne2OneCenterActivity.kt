/*
 * Screen that lists one-to-one course products, built on BaseActivity's hooks and backed by
 * UserOne2OneCenterViewModel and One2OneAdapter. initData creates both objects, and initView
 * configures pull-to-refresh, the list and item clicks. onConstructUnitData loads the view model,
 * fills the title and the list, and shows an empty state when no courses arrive. Tapping an item
 * opens the course unit through a Pdu command that carries the product's number.
 */
package com.mivebex.shizhihang.units.user_one_to_one_center.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.user_one_to_one_center.User_one_to_one_center
import com.mivebex.shizhihang.units.user_one_to_one_center.adapter.One2OneAdapter
import com.mivebex.shizhihang.units.user_one_to_one_center.viewmodel.UserOne2OneCenterViewModel
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_list.*

class UserOne2OneCenterActivity : BaseActivity() {

    override fun reload(options: String?) {
    }

    lateinit var viewModel: UserOne2OneCenterViewModel

    lateinit var adapter: One2OneAdapter

    override fun unitInstance(): BaseUnit {
        return User_one_to_one_center()
    }

    // initView's listeners and onConstructUnitData use these lateinit fields, so this must run
    // before either of them.
    override fun initData(bundle: Bundle?) {
        viewModel = UserOne2OneCenterViewModel()
        adapter = One2OneAdapter(context)
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun initView(savedInstanceState: Bundle?, titleBar: View?) {
        // Registers the empty-list text with the EmptyCallback that onConstructUnitData shows when
        // the adapter ends up empty.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无课程列表"))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(false)
        // A refresh re-requests the course list, then replaces the adapter contents with whatever
        // viewModel.courses holds right after that call. Load-more stays disabled.
        refreshLayout.setOnRefreshListener {
            viewModel.getCourseList()
            adapter.clear()
            adapter.addAll(viewModel.courses)
            it.finishRefresh()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setClick(object : One2OneAdapter.MyClick{
            override fun onItemClick(bean: ProductBean) {
                Pdu.cmd.run(activity, "openUnit://course?no=${bean.no}")
            }

        })

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        loadService.showSuccess()
        adapter.clear()
        adapter.addAll(viewModel.courses)
        // The success view is shown first, and it is replaced by the empty callback when there are
        // zero courses.
        if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

}
