/*
 * Shows the videos of one course and starts downloads for the ones the user picks. The sourceList
 * request fills the choose adapter with every entry of type vod. The download button hands each
 * chosen source to DownloadModule.start, then empties the choice and redraws the list.
 */
package com.mivebex.shizhihang.units.download.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.ProductSourceBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.download.Download
import com.mivebex.shizhihang.units.download.adapter.DownloadChooseAdapter
import com.mivebex.shizhihang.units.download.model.DownloadModule
import com.mivebex.shizhihang.units.download.viewmodel.DownloadViewModel
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import kotlinx.android.synthetic.main.activity_download_prepare.*

/**
 * 视频缓存: the videos of a course (extra productNo) to choose and start downloading.
 */
class DownloadPrepareActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.activity_download_prepare

    override fun unitInstance(): BaseUnit = Download()

    private val viewModel = DownloadViewModel()
    private lateinit var adapter: DownloadChooseAdapter

    override fun initData(bundle: Bundle?) {
        // The adapter is lateinit, so any read of it before this assignment throws.
        adapter = DownloadChooseAdapter(context)
    }

    override fun loadingTarget(): View? = loading_target

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        btn_download.setOnClickListener {
            // With nothing chosen, only the alert shows and no download starts.
            if (adapter.chosen.isEmpty()) {
                Alert.open("请选择要缓存的视频")
                return@setOnClickListener
            }
            // DownloadModule.start returns early for a source whose no it already holds, so
            // choosing a video again adds no second task.
            adapter.chosen.forEach { DownloadModule.getInstance().start(it) }
            adapter.chosen.clear()
            adapter.notifyDataSetChanged()
            Alert.open("已加入缓存")
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load(intent.getStringExtra("productNo"))
        base_title.centerTextView.text = viewModel.title
        doApi("course/sourceList", JSON.toJSONString(mapOf("no" to viewModel.product.no, "item_no" to viewModel.product.item_no, "type" to "detail")), object : ApiResult {
            override fun onSuccess(data: String) {
                // the videos, a group's children with the rest
                val videos = JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "rt.d.data"), ProductSourceBean::class.java)
                    ?.flatMap { listOf(it) + (it.child ?: listOf()) }?.filter { it.type == "vod" }
                // Example: a group G with children [A vod, B doc] and a top-level C vod flatten to
                // [G, A, B, C], and the filter keeps [A, C]. A null parse or an all-filtered
                // result shows the empty callback and leaves the adapter unchanged.
                if (videos.isNullOrEmpty()) {
                    loadService?.showCallback(EmptyCallback::class.java)
                    return
                }
                // Clearing first keeps a repeated load from appending the same videos twice.
                adapter.clear()
                adapter.addAll(videos)
            }
        })
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
