/*
 * Shows a paged, refreshable list of task result records for one tab and id, and lets the user
 * like items or play their videos. The tab and id travel in the fragment arguments and initData
 * reads them back. initView sets up the refresh layout, list and empty view, and initListener
 * connects refresh, load-more and item actions to the API calls. onConstructUnitData shows the
 * loading view and requests page 1. Each successful load either replaces or appends rows, and
 * advances page only when records came back. StarrySky playback is stopped on each successful
 * load, when the page is hidden and on destroy.
 */
package com.mivebex.shizhihang.units.task.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.dl7.player.VideoPlayer
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment
import com.mivebex.shizhihang.units.task.Task
import com.mivebex.shizhihang.units.task.adapter.TaskResultAdapter
import com.mivebex.shizhihang.units.task.model.TaskResultBean
import com.mivebex.shizhihang.units.task.viewmodel.TaskResultViewModel
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import com.lzx.starrysky.StarrySky
import kotlinx.android.synthetic.main.fragment_list.*

class TaskResultItemFragment : BaseUnitFragment(){

    lateinit var tab: TaskResultViewModel.Tab

    companion object {
       /**
        * Both values are stored as Serializable, and initData reads the id back with getString,
        * which works because a String was stored.
        */
       fun newInstance(id: String, tab: TaskResultViewModel.Tab): TaskResultItemFragment {
            val bundle = Bundle()
            val fragment = TaskResultItemFragment()
            bundle.putSerializable("tab", tab)
            bundle.putSerializable("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun unitInstance(): BaseUnit {
        return Task()
    }
    internal var id: String = ""
    override fun initData() {
        tab = requireArguments().getSerializable("tab") as TaskResultViewModel.Tab
        // If no id is present, getString returns null and toString turns it into the text "null"
        // instead of throwing.
        id = requireArguments().getString("id").toString()
    }

    // Created on first access, so the fragment must be attached then, or the cast of a null
    // activity throws.
    internal val adapter : TaskResultAdapter by lazy { TaskResultAdapter(activity as Activity) }

    override fun initView() {
        refreshLayout.apply {
            this.setEnableRefresh(true)
            this.setEnablePureScrollMode(false)
            this.setEnableLoadMoreWhenContentNotFull(false)
            this.setEnableAutoLoadMore(true)
            this.setEnableLoadMore(true)
        }
        //设置动画显示时长，防止刷新动画
        recyclerView.itemAnimator?.apply {
            addDuration = 0
            changeDuration = 0
            moveDuration = 0
            removeDuration = 0
        }
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@TaskResultItemFragment.context)
            adapter = this@TaskResultItemFragment.adapter
        }

        // Registers the icon and text that the empty view uses whenever a load leaves the adapter
        // with no rows.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content,  "暂无打卡记录"))

    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            // Refresh resets page to 1 so the success handler clears old rows, while load-more
            // keeps the page that the last non-empty load already advanced.
            page = 1
            loadListFormApi()
        }
        refreshLayout.setOnLoadMoreListener {
            loadListFormApi()
        }

        adapter.setOnItemHandleListener (object : TaskResultAdapter.OnItemHandleListener{
            override fun onLike(position: Int) {
                //进行请求
                val formData = LinkedHashMap<String, String>().apply {
                    put("ut_id", id)
                    put("id",  adapter.getItem(position).id)
                    // The flag follows the current state: a liked item sends "del" and an unliked
                    // one sends "add".
                    put("type",  if (adapter.getItem(position).isPraise) "del" else "add")
                }
                doApi("task/task_praise", JSON.toJSONString(formData),object : ApiResult {
                    override fun onSuccess(result: String) {
                        // The local like state flips only after the server accepts the request,
                        // and only that row is redrawn.
                        adapter.getItem(position).reverselike()
                        adapter.notifyItemChanged(position)
                    }
                })
            }

            override fun onClickVideo(position: Int) {
                VideoPlayer.play(context, "", adapter.getItem(position).video)
            }

        })
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        loadService.showCallback(LoadingCallback::class.java)
        // Both isServer and unitData are ignored, and every construction reloads from the first
        // page.
        page =1
        loadListFormApi()
    }

    // This is the next page to request. It starts at 1 and grows by one after each load that
    // returns records.
    var page = 1

    private fun loadListFormApi(){
        val formData = HashMap<String, Any?>()
        formData["type"] = tab.key
        formData["id"] = id
        formData["page"] = page

        doApi("task/task_result_record", JSON.toJSONString(formData),object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val data = JSON.parseObject(result)

                // For example, if page 2 returns 10 records they are appended and page becomes 3.
                // If it returns an empty array, no-more-data is signalled and page stays 2.
                val records = JSON.parseArray(JsonUtil.getJsonData(data, "rt.d.data"), TaskResultBean::class.java)
                StarrySky.with().stopMusic()
                // Clearing only on page 1 makes a refresh replace the rows and a load-more append
                // to them.
                if (page == 1) { //第一页,清空数据
                    adapter.clear()
                }
                adapter.addAll(records)
                loadService.showSuccess()
                refreshLayout.apply {
                    finishRefresh()
                    finishLoadMore()
                }
                if(records.isNullOrEmpty()){
                    refreshLayout.apply {
                        finishLoadMoreWithNoMoreData()
                    }
                } else {
                    page++
                }
                // Emptiness is judged by the adapter's total count rather than this response, so
                // an empty later page still shows the existing rows.
                if (adapter.count == 0) { // 数据为空
                    loadService.showCallback(EmptyCallback::class.java)
                }else{
                    loadService.showSuccess()
                }
                if(loadService.currentCallback == EmptyCallback::class.java && adapter.count>0){
                    loadService.showSuccess()
                }
            }

            // Both refresh and load-more animations are ended and the timeout view is shown. Page
            // is left unchanged, so a retry asks for the same page again.
            override fun onError(error: String?) {
                refreshLayout.apply {
                    finishRefresh()
                    finishLoadMore()
                }
                loadService.showCallback(TimeoutCallback::class.java)

            }
        })
    }


    override fun onPause() {
        super.onPause()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the page is hidden, for example when swiping to another tab, any playing audio
        // stops.
        if(!isVisibleToUser){
            StarrySky.with().stopMusic()
        }
    }

    override fun onDestroy() {
        StarrySky.with().stopMusic()
        // Audio and the adapter's timer task are stopped before the base class tears the fragment
        // down.
        adapter.removeTimerTask()
        super.onDestroy()
    }

}
