/*
 * Shows one tab's task list. The tab is passed as an argument through newInstance and read back in
 * initData. Its key is sent to task/lists when the unit data is built and on each pull-to-refresh.
 * Each TaskBean in the response is given a type that the click handler switches on. On the "all"
 * tab, doing tasks come first, then a blank separator bean if both groups exist, then waiting
 * tasks. Clicking a waiting task calls task/apply, then reloads and opens details; doing and done
 * tasks open details directly.
 */
package com.mivebex.shizhihang.units.task.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment
import com.mivebex.shizhihang.units.task.Task
import com.mivebex.shizhihang.units.task.adapter.TaskItemAdapter
import com.mivebex.shizhihang.units.task.model.TaskBean
import com.mivebex.shizhihang.units.task.viewmodel.TaskViewModel
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

class TaskItemFragment : BaseUnitFragment() {
    // Set only in initData from the "tab" argument. A fragment built without newInstance has no
    // arguments, so requireArguments throws there.
    lateinit var tab: TaskViewModel.Tab

    private val adapter: TaskItemAdapter by lazy { TaskItemAdapter(context) }

    companion object {
        /**
         * The tab goes in the arguments Bundle as a Serializable, so a fragment recreated from its
         * arguments gets the same tab back.
         */
        fun newInstance(tab: TaskViewModel.Tab): TaskItemFragment {
            val args = Bundle()
            val fragment = TaskItemFragment()
            args.putSerializable("tab", tab)
            fragment.arguments = args
            return fragment
        }
    }

    override fun unitInstance(): BaseUnit = Task()

    override fun initData() {
        tab = requireArguments().getSerializable("tab") as TaskViewModel.Tab
    }

    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Registers the empty-state image and text up front, so showing EmptyCallback displays
        // them.
        loadService?.setCallBack(EmptyCallback::class.java,EmptyTransport(R.drawable.ic_no_content,"暂无打卡任务"))

    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            loadListFormApi()
        }
        // it is the clicked position. The action depends on the type stamped in loadListFormApi,
        // and any other type value does nothing.
        adapter.setOnItemClickListener {
            val task = adapter.getItem(it)

            when (task.type) {
                "waiting" -> {
                    val params = mutableMapOf<String, String>()
                    params["id"] = task.id
                    // The list reload and the navigation both wait for apply to succeed, so the
                    // opened task has already moved out of the waiting state on the server.
                    doApi("task/apply", JSON.toJSONString(params), object : ApiResult {
                        override fun onSuccess(result: String?) {
                            loadListFormApi()
                            routeHelper.builder().setCls(TaskDetailsActivity::class.java).addParams("task", task).build().forward()
                        }
                    })
                }
                "doing", "done" -> routeHelper.builder().setCls(TaskDetailsActivity::class.java).addParams("task", task).build().forward()
            }

        }

    }

    override fun loadingTarget(): View = recyclerView
    // Shows the loading view, then fetches. isServer and unitData are not used.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        loadService.showCallback(LoadingCallback::class.java)
        loadListFormApi()


    }

    private fun loadListFormApi() {
        val params = HashMap<String, String>()
        params["type"] = tab.key
        doApi("task/lists", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onError(message: String?) {
                // Both indicators are finished in every outcome, so neither stays spinning
                // whichever gesture started the load.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                loadService.showCallback(TimeoutCallback::class.java)
            }

            override fun onSuccess(result: String?) {
                //刷新 先清空


                adapter.clear()

                // The all tab gets two arrays, at rt.d.data.doing and rt.d.data.waiting. For
                // example, 2 doing and 3 waiting give 6 rows: 2 doing, 1 blank separator, 3
                // waiting.
                if (tab.key == "all") {
                    val doingTasks = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data.doing"), TaskBean::class.java)
                    if (doingTasks != null && doingTasks.isNotEmpty()) {
                        for (item in doingTasks) {
                            item.type = "doing"
                        }
                        adapter.addAll(doingTasks)
                    }
                    val waitingTasks = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data.waiting"), TaskBean::class.java)
                    if (waitingTasks != null && waitingTasks.isNotEmpty()) {
                        // The separator is added only when doing rows are already present, so a
                        // list with only waiting tasks has no leading blank row.
                        if (adapter.count != 0) {
                            adapter.add(TaskBean())
                        }
                        for (item in waitingTasks) {
                            item.type = "waiting"
                        }
                        adapter.addAll(waitingTasks)
                    }
                    loadService.showSuccess()
                    //刷新
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()

                } else {
                    // Other tabs get a single array at rt.d.data. Each item is typed with tab.key,
                    // so rows on the doing or done tabs route straight to details.
                    val jsonObject = JSON.parseObject(result)
                    val str = JsonUtil.getJsonData(jsonObject, "rt.d.data")
                    val list = JsonUtil.toJSONArray(str, TaskBean::class.java)
                    if (list != null && list.isNotEmpty()) {
                        for (item in list) {
                            item.type = tab.key
                        }
                    }
                    adapter.addAll(list)
                    loadService.showSuccess()
                    //刷新
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()

                }
                // Row count decides the final state. With zero rows the empty view replaces the
                // success view shown above.
                if (adapter.count == 0) {
                    loadService.setCallBack(EmptyCallback::class.java,EmptyTransport(R.drawable.ic_no_content,"暂无打卡任务"))
                    loadService.showCallback(EmptyCallback::class.java)
                }else{
                    loadService.showSuccess()

                }
                if (loadService.currentCallback == EmptyCallback::class.java &&
                        adapter.count > 0) {
                    loadService.showSuccess()
                }

            }
        })

    }

    override fun getLayout(): Int = R.layout.fragment_list

}
