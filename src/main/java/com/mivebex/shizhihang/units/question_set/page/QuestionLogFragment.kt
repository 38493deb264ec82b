/*
 * Shows a product's question sources as a list and routes taps to practice or exam pages.
 * newInstance stores the product in the fragment arguments; initData reads it back and builds the
 * adapter, and initView flattens the sources into rows. Practice rows open a reset-or-start dialog
 * on a row tap and go straight to the exercise from the row button, while exam rows open the exam
 * cover either way. product and adapter are lateinit, so any use of them before initData assigns
 * them throws.
 */
package com.mivebex.shizhihang.units.question_set.page

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.model.ProductSourceBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.units.do_exercises.page.cover.ExamCoverActivity
import com.mivebex.shizhihang.units.question_set.adapter.QuestionSetLogAdapter
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.dialog.ResetProgressDialog
import com.lxj.xpopup.XPopup

class QuestionLogFragment : BaseFragment() {
    private lateinit var product: ProductBean
    private lateinit var adapter: QuestionSetLogAdapter

    companion object {
        /**
         * The product goes in as Serializable under the key product, and initData reads it back
         * under that same key, so the two key strings must match.
         */
        fun newInstance(product: ProductBean): QuestionLogFragment {
            val args = Bundle()
            val fragment = QuestionLogFragment()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // The unchecked cast means a fragment created without newInstance, or with a different
        // object under this key, fails here.
        product = requireArguments().getSerializable("product") as ProductBean
        var jump = ""
        // The "jump" value only exists when hosted by QuestionSetActivity with a unit; otherwise
        // jump stays empty and isOwn gets an empty string.
        if (activity is QuestionSetActivity && (activity as QuestionSetActivity).baseUnit != null) {
            jump = JsonUtil.getJsonData((activity as QuestionSetActivity).baseUnit.param, "jump")
        }
        // The adapter gets product.isOwn(jump) once, when it is constructed.
        adapter = QuestionSetLogAdapter(context, product.isOwn(jump))
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val list: MutableList<ProductSourceBean> = ArrayList()
        // Only sources with group == 1 are expanded, and their children go directly after the
        // parent. For example, [A (group 1, children a1, a2), B] becomes [A, a1, a2, B]. Children
        // under any other group value are not listed.
        for (item in product.source) {
            list.add(item)
            if (item.group == 1 && item.child.size > 0) {
                list.addAll(item.child)
            }
        }
        // Clearing first keeps a repeated initView from adding the rows twice.
        adapter.clear()
        adapter.addAll(list)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from pages opened here, so the adapter is
        // refreshed with product.no each time.
        adapter.refresh(product.no)
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : QuestionSetLogAdapter.OnItemOperateListener {
            // Row button: practice opens the exercise directly and exam opens the cover page; any
            // other type does nothing.
            override fun onItemButtonClick(data: ProductSourceBean) {
                when (data.type) {
                    "practice" -> {
                        ApiHelper.getInstance(this@QuestionLogFragment).toExercise(
                            routeHelper,
                            mutableMapOf<String, Any>().apply {
                                // The same type, no and item_no values are sent by the reset
                                // request below, so both calls address the same item within the
                                // same product.
                                this["type"] = "qv"
                                this["no"] = data.no
                                this["item_no"] = product.no
                                this["title"] = data.name
                            }
                        )
                    }
                    "exam" -> {
                        routeHelper.builder()
                            .setCls(ExamCoverActivity::class.java)
                            .addParams("no", data.no)
                            .addParams("pno", product.no)
                            .build().forward()
                    }
                }
            }

            override fun onItemClick(data: ProductSourceBean) {
                when (data.type) {
                    "practice" -> {
                        // A row tap on a practice item asks first. The dialog gets the item name
                        // and whether done is non-zero, then offers reset or start.
                        XPopup.Builder(context)
                            .asCustom(
                                ResetProgressDialog(context)
                                    .bindData(data.name, data.done != 0)
                                    .setOnOperateListener(object :
                                        ResetProgressDialog.OnOperateListener {
                                        override fun onReset() {
                                            doApi(
                                                "do_exercises/resetSchedule",
                                                mutableMapOf<String, Any>().apply {
                                                    this["type"] = "qv"
                                                    this["no"] = data.no
                                                    this["item_no"] = product.no
                                                }.let {
                                                    JSON.toJSONString(it)
                                                },
                                                object : ApiResult {
                                                    override fun onSuccess(response: String) {
                                                        // Only a successful reset refreshes the list; a
                                                        // failed reset leaves the rows as they are.
                                                        adapter.refresh(product.no)
                                                    }
                                                }
                                            )
                                        }

                                        override fun onStart() {
                                            // Starting from the dialog sends the same parameters
                                            // as the row button, so both paths open the same
                                            // exercise.
                                            ApiHelper.getInstance(this@QuestionLogFragment)
                                                .toExercise(
                                                    routeHelper,
                                                    mutableMapOf<String, Any>().apply {
                                                        this["type"] = "qv"
                                                        this["no"] = data.no
                                                        this["item_no"] = product.no
                                                        this["title"] = data.name
                                                    }
                                                )
                                        }

                                    })
                            )
                            .show()
                    }
                    "exam" -> {
                        // Exam items act the same for a row tap and the button: the item no goes
                        // as no and the product no as pno.
                        routeHelper.builder()
                            .setCls(ExamCoverActivity::class.java)
                            .addParams("no", data.no)
                            .addParams("pno", product.no)
                            .build().forward()
                    }
                }

            }
        })
    }

    fun refresh() {
        // The guard matters because refresh can be called before initData has created the adapter,
        // and touching an unassigned lateinit would throw.
        if (this::adapter.isInitialized) {
            this.adapter.refresh(product.isOwn)
        }
    }
}
