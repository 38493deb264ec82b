/*
 * Lists the resources of a product fetched from "course/sourceList" and opens a study, exam, ebook
 * or practice screen depending on the type of the row tapped. newInstance stores the product and
 * an optional focus resource in the arguments. initData reads them and builds the adapter,
 * initView attaches it and starts the load, and initListener wires the navigation. Whether the
 * product counts as owned comes from the "jump" value in the CourseActivity's baseUnit param when
 * that activity is the host, and from plain isOwn() otherwise. LoadSir switches the list between
 * the loading, empty, timeout and content states.
 */
package com.mivebex.shizhihang.units.course.page

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.model.ProductSourceBean
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.units.course.adapter.CourseLogAdapter
import com.mivebex.shizhihang.units.do_exercises.page.cover.ExamCoverActivity
import com.mivebex.shizhihang.units.study.page.EbookStudyActivity
import com.mivebex.shizhihang.units.study.page.VideoStudyActivity
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.dialog.ResetProgressDialog
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_list.*

class CourseLogFragment : BaseFragment() {
    // Built in initData, so initView and initListener depend on initData running first.
    private lateinit var adapter: CourseLogAdapter
    // Wraps recyclerView once initView has run; the callbacks in loadFormApi use it, so a load
    // must not start before initView.
    lateinit var loadSir: LoadService<Any>
    private lateinit var product: ProductBean
    // Set to null by initData when the bundle came from the one-argument newInstance;
    // TextUtils.isEmpty treats that the same as "".
    private var focusId: String? = ""
    private var focusType: String? = ""

    override fun initData() {
        // Both newInstance overloads put the product under this key; if it is missing, the cast
        // throws.
        product = requireArguments().getSerializable("product") as ProductBean
        focusId = requireArguments().getString("focusId")
        focusType = requireArguments().getString("focusType")
        if (activity is CourseActivity) {
            var jump = JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")
            adapter = CourseLogAdapter(context, product.isOwn(jump), focusId, focusType)
        } else
            adapter = CourseLogAdapter(context, product.isOwn(), focusId, focusType)
    }

    override fun initView() {
        // Tapping the empty or timeout view runs the request again.
        loadSir = LoadSir.getDefault().register(recyclerView, Callback.OnReloadListener {
            loadFormApi()
        })
        // The empty state shows this drawable with the text "No courses yet".
        loadSir.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无课程"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The loading view stays until the request callback replaces it with content, empty or
        // timeout.
        loadSir.showCallback(LoadingCallback::class.java)
        loadFormApi()
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : CourseLogAdapter.OnItemOperateListener {
            override fun onItemButtonClick(it: ProductSourceBean) {
                // Only the listed types do anything here; a row of another type starts nothing,
                // but the host still finishes below if a focus id is set.
                when (it.type) {
                    "vod", "live", "voice" -> {
                        Pdu.cmd.run(context,
                                "openUnit://study?id=" + it.no + "&type=" + it.type
                                        + "&productType=" + product.type + "&productNo=" + product.no
                                        + "&productItemNo=" + product.item_no + "&live_status=" + it.live_status)
                    }
                    "exam" -> {
                        // Unlike the row click, this path passes only the resource no, not the
                        // product no as pno.
                        routeHelper.builder().setCls(ExamCoverActivity::class.java)
                                .addParams("no", it.no)
                                .build()
                                .forward()
                    }
                    "practice" ->
                        ApiHelper.getInstance(this@CourseLogFragment).toExercise(routeHelper, mutableMapOf<String, Any>(
                                "type" to "qv",
                                "no" to it.no,
                                "item_no" to product.no,
                                "title" to it.name))
                }
                // When the fragment was opened to study one resource, the host activity closes
                // once the target is launched.
                if (!TextUtils.isEmpty(focusId))
                    requireActivity().finish()
            }

            override fun onItemClick(it: ProductSourceBean) {
                when (it.type) {
                    "vod", "live", "voice" -> {
                        Pdu.cmd.run(context,
                                "openUnit://study?id=" + it.no + "&type=" + it.type
                                        + "&productType=" + product.type + "&productNo=" + product.no
                                        + "&productItemNo=" + product.item_no + "&live_status=" + it.live_status)
                    }
                    "exam" -> {
                        routeHelper.builder().setCls(ExamCoverActivity::class.java)
                                .addParams("no", it.no)
                                .addParams("pno", product.no)
                                .build()
                                .forward()
                    }
                    "ebook" -> {
                        routeHelper.builder().setCls(EbookStudyActivity::class.java)
                                .addParams("path", it.url)
                                .addParams("name", it.name)
                                .build()
                                .forward()
                    }
                    "practice" -> {
                        // The dialog gets the name and whether the row's done value is nonzero. It
                        // offers to start the practice or to reset its progress.
                        XPopup.Builder(context)
                                .asCustom(ResetProgressDialog(context)
                                        .bindData(it.name, it.done != 0)
                                        .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                            override fun onStart() {
                                                // The same exercise launch as the button path: type
                                                // "qv", with the product's no sent as item_no.
                                                ApiHelper.getInstance(this@CourseLogFragment).toExercise(
                                                        routeHelper, mutableMapOf<String, Any>(
                                                        "type" to "qv",
                                                        "no" to it.no,
                                                        "item_no" to product.no,
                                                        "title" to it.name))
                                            }

                                            override fun onReset() {
                                                // Posts the same type, no and item_no to
                                                // resetSchedule. On success the whole list is
                                                // fetched again, so the row shows the new state.
                                                doApi("do_exercises/resetSchedule", JSON.toJSONString(mutableMapOf<String, Any>(
                                                        "type" to "qv",
                                                        "no" to it.no,
                                                        "item_no" to product.no)),
                                                        object : ApiResult {
                                                            override fun onSuccess(result: String?) {
                                                                loadFormApi()
                                                            }
                                                        })
                                            }

                                        })
                                ).show()
                    }
                }
                // A practice item first asks in its dialog, which closing the page would close too.
                if (!TextUtils.isEmpty(focusId) && it.type != "practice")
                    requireActivity().finish()
            }

        })
    }

    // Recomputes ownership the same way as initData and hands it to the adapter without fetching
    // again.
    fun refresh() {
        if (activity is CourseActivity) {
            var jump = JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")
            adapter.refresh(product.isOwn(jump))
        } else
            adapter.refresh(product.isOwn())
    }

    fun loadFormApi() {
        // When the host is not a CourseActivity, the literal "identity" is passed to isOwn in
        // place of a jump value.
        val type = if (activity is CourseActivity)
            JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")
        else
            "identity"
        doApi("course/sourceList", JSON.toJSONString(HashMap<String, Any>().apply {
            put("no", product.no)
            put("item_no", product.item_no)
            // Owned products ask for "detail" rows and others for "buy" rows.
            put("type", if (product.isOwn(type))
                "detail"
            else
                "buy")
        }), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                Logger.d(result)
                // Takes the array at rt.d.data; a missing or empty value shows the empty state at
                // once.
                val jsonData = Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data")
                if (TextUtils.isEmpty(jsonData)) {
                    loadSir.showCallback(EmptyCallback::class.java)
                    return
                }
                var data = JSON.parseArray(jsonData, ProductSourceBean::class.java)
                var rows = ArrayList<ProductSourceBean>()
                // Flattens one level. A group row with two children gives three rows, the parent
                // followed by its children in order. Children of rows whose group is not 1 are not
                // listed.
                data.forEach { item ->
                    rows.add(item)
                    if (item.group == 1 && item.child.size > 0)
                        rows.addAll(item.child)
                }
                // Clearing first means a reload, after a reset for example, replaces the rows
                // instead of appending to them.
                adapter.clear()
                adapter.addAll(rows)
                if (adapter.count == 0) {
                    loadSir.showCallback(EmptyCallback::class.java)
                } else {
                    loadSir.showSuccess()
                    // Either kind of host is told whether the loaded rows allow caching, as
                    // reported by canCache.
                    activity?.let {
                        if (it is CourseActivity) {
                            it.setVideoCache(adapter.canCache())
                        }

                        if (it is VideoStudyActivity) {
                            it.setVideoCache(adapter.canCache())
                        }
                    }
                }

            }

            override fun onError(str: String?) {
                // The timeout view's reload listener from initView retries the request.
                loadSir.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    companion object {
        /**
         * Without a focus, focusId and focusType read back as null and item clicks do not finish
         * the host.
         */
        fun newInstance(product: ProductBean): CourseLogFragment {
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }

        /**
         * focusId 指定要学习的资源
         */
        fun newInstance(product: ProductBean, focusId: String, focusType: String): CourseLogFragment {
            // With a focus id, each button tap and each row tap other than practice finishes the
            // host activity after launching the target.
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            args.putString("focusId", focusId)
            args.putString("focusType", focusType)
            fragment.arguments = args
            return fragment
        }
    }
}
