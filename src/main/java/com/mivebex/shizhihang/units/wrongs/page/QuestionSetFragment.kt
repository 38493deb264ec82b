/*
 * Builds a flat list of question sets from the p.product data, each header row followed by its
 * chapters that have wrong questions, and rebuilds it on every resume. One adapter serves both
 * kinds of row and tells a chapter from a set header by whether product_id is set. The buttons on
 * chapter rows start a wrong-question exercise through ApiHelper, with consolidate "1" for already
 * consolidated questions and "0" for pending ones.
 */
package com.mivebex.shizhihang.units.wrongs.page

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSONObject
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.units.wrongs.model.QuestionListBean
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport

/**
 * Wrong questions by question set: each question set of p.product with the chapters that hold wrong questions.
 */
class QuestionSetFragment : BaseFragment() {

    lateinit var adapter: RecyclerArrayAdapter<QuestionListBean>

    override fun initData() {
        // initView attaches this adapter, so it must be assigned first; reading the lateinit
        // before then throws.
        adapter = object : RecyclerArrayAdapter<QuestionListBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
                object : BaseViewHolder<QuestionListBean>(parent, R.layout.item_wrongs_point) {
                    override fun setData(data: QuestionListBean) {
                        // Chapters come from the product's source array and carry product_id; the
                        // set headers built in loadData never set it, so they show only a name.
                        val chapter = data.product_id != null
                        itemView.findViewById<TextView>(R.id.tv_name).text = data.name
                        itemView.findViewById<TextView>(R.id.tv_progress).text = if (chapter) "错题 ${data.wrong} 题" else ""
                        val consolidate = itemView.findViewById<TextView>(R.id.btn_consolidate)
                        val wait = itemView.findViewById<TextView>(R.id.btn_wait_consolidate)
                        // Hiding both buttons on headers also makes their click listeners
                        // unreachable, so toExercise only runs for chapters.
                        consolidate.visibility = if (chapter) View.VISIBLE else View.GONE
                        wait.visibility = consolidate.visibility
                        consolidate.text = "已巩固 ${data.consolidate}"
                        // Clamped at zero: wrong 3 with consolidate 5 shows 待巩固 0.
                        wait.text = "待巩固 ${Math.max(0, data.wrong - data.consolidate)}"
                        consolidate.setOnClickListener { toExercise(data, "1") }
                        wait.setOnClickListener { toExercise(data, "0") }
                    }
                }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_wrongs_question_set

    override fun loadingTarget(): View? = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无错题信息"))
    }

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun loadData() {
        // onResume calls this each time the page returns, so the list is cleared first to keep
        // rows from doubling.
        adapter.clear()
        // A missing p.product map is treated as empty, which ends in the empty view.
        val products = Pdu.dp.getJsonObject("p.product") ?: JSONObject()
        for (value in products.values) {
            val product = value as JSONObject
            // Only question_set products with a source array are listed; any other product is
            // skipped before its fields are read.
            if (product.getString("type") != "question_set" || product.getJSONArray("source") == null) continue
            val set = QuestionListBean()
            set.no = product.getString("no")
            set.name = product.getString("name")
            set.child = product.getJSONArray("source").toJavaList(QuestionListBean::class.java)
            set.buildRecord()
            // A set with no chapter holding a wrong question is left out entirely, header
            // included; chapters with wrong 0, 2, 0 add the header and one chapter.
            val chapters = set.child.filter { it.wrong > 0 }
            if (chapters.isEmpty()) continue
            adapter.add(set)
            adapter.addAll(chapters)
        }
        // The count is checked after the loop, so the empty view shows only when no set passed the
        // filters.
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
    }

    private fun toExercise(chapter: QuestionListBean, consolidate: String) {
        val map = mutableMapOf<String, String>()
        map["type"] = "wrong"
        map["mode"] = "qv"
        map["no"] = chapter.no
        map["title"] = "错题巩固 ${chapter.name}"
        map["consolidate"] = consolidate
        // item_no carries the chapter's product_id, while no is the chapter's own no.
        map["item_no"] = chapter.product_id
        ApiHelper.getInstance(this).toExercise(routeHelper, map)
    }
}
