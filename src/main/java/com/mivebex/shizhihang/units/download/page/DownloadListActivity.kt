/*
 * Lists download tasks that are not yet complete and offers pause-all, resume-all and remove-all
 * controls. The activity builds a Download unit and creates its adapter in `initData`; `initView`
 * attaches the adapter to the RecyclerView. `onConstructUnitData` loads the incomplete tasks from
 * the DownloadModule singleton, or shows the empty state if there are none. It also wires the bulk
 * buttons. The pause button's tag holds the current mode: "pause" means tasks are running and the
 * next click stops them, and "start" means the reverse. `onDestroy` releases the adapter's task
 * registration and the module's Aria registration before the base teardown.
 */
package com.mivebex.shizhihang.units.download.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.download.Download
import com.mivebex.shizhihang.units.download.adapter.DownloadListAdapter
import com.mivebex.shizhihang.units.download.model.DownloadModule
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import kotlinx.android.synthetic.main.activity_download_list.*

class DownloadListActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.activity_download_list

    override fun unitInstance(): BaseUnit? {
        return Download()
    }

    // initView, onConstructUnitData and onDestroy all use this field, so it must be assigned in
    // initData before any of them runs.
    private lateinit var adapter: DownloadListAdapter

    override fun initData(bundle: Bundle?) {
        adapter = DownloadListAdapter(context)
    }

    override fun loadingTarget(): View? {
        return refreshLayout
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        btn_back.setOnClickListener { routeHelper.backward() }
    }

    override fun reload(options: String?) {

    }

    // The adapter and the module are unregistered before super.onDestroy, so the task listeners
    // are released while the activity is still intact.
    override fun onDestroy() {
        adapter.unRegisterTask()
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }

    // isServer and unitData are ignored; the list always comes from DownloadModule.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val list = DownloadModule.getInstance().allNotCompleteTask
        // An empty result returns before any bulk-button listener is attached, so those buttons do
        // nothing on an empty list.
        if (list.isNullOrEmpty()) {
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        // Clearing first keeps a repeated call from duplicating the rows.
        adapter.clear()
        adapter.addAll(list)
        btn_all_pause.setOnClickListener {
            // Does nothing once the list has been emptied, for example after remove-all.
            if (adapter.count <= 0) {
                return@setOnClickListener
            }
            if (btn_all_pause.tag == "pause") {
                DownloadModule.getInstance().stopAllTask()
                btn_all_pause.tag = "start"
                tv_all_pause.text = "全部开始"
                iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_start))
            } else {
                DownloadModule.getInstance().resumeAllTask()
                btn_all_pause.tag = "pause"
                tv_all_pause.text = "全部暂停"
                iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_pause))
            }
        }
        btn_all_remove.setOnClickListener {
            if (adapter.count <= 0) {
                return@setOnClickListener
            }
            // Removes every task, drops the adapter's task registration and its rows, then
            // switches to the empty state.
            DownloadModule.getInstance().removeAllTask()
            adapter.unRegisterTask()
            adapter.clear()
            loadService?.showCallback(EmptyCallback::class.java)
        }
        // Sets the starting mode from the task states: if every task is stopped, the button offers
        // "全部开始" with tag "start"; otherwise it offers "全部暂停" with tag "pause".
        if (adapter.isAllStop()) {
            btn_all_pause.tag = "start"
            tv_all_pause.text = "全部开始"
            iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_start))
        } else {
            btn_all_pause.tag = "pause"
            tv_all_pause.text = "全部暂停"
            iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_pause))
        }
    }
}
