/*
 * Lists the news of one category in a RecyclerView. The category travels in the fragment arguments
 * set by newInstance and is read back in initData. Its key selects the data-pool entry
 * p.news.<key>, which onConstructUnitData loads into the adapter. Tapping a row runs the
 * news-detail command built from that item's id.
 */
package com.mivebex.shizhihang.units.news.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.model.NewsBean
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment
import com.mivebex.shizhihang.units.home.blocks.News.NewsItemAdapter
import com.mivebex.shizhihang.units.news.News
import com.mivebex.shizhihang.units.news.viewmodel.NewsViewModel
import com.mivebex.shizhihang.utils.DataStructureHelper
import com.mivebex.shizhihang.utils.JsonUtil

/**
 * The news of one category (p.news.<key>); a row opens the news page.
 */
class NewsItemFragment : BaseUnitFragment() {
    private lateinit var category: NewsViewModel.Item
    private lateinit var adapter: NewsItemAdapter

    companion object {
        fun newInstance(category: NewsViewModel.Item): NewsItemFragment {
            val fragment = NewsItemFragment()
            // The Item is Serializable, which lets it go into the Bundle; arguments are kept when
            // the fragment is recreated, so the category survives.
            fragment.arguments = Bundle().apply { putSerializable("category", category) }
            return fragment
        }
    }

    override fun unitInstance(): BaseUnit = News()

    override fun getLayout(): Int = R.layout.fragment_list

    override fun initData() {
        // This throws if the fragment was made without newInstance, because the argument is
        // required and cast to a non-null type.
        category = requireArguments().getSerializable("category") as NewsViewModel.Item
    }

    override fun initView() {
        adapter = NewsItemAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed here: inside apply, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@NewsItemFragment.adapter
        }
        adapter.setOnItemClickListener { position ->
            Pdu.cmd.run(context, DataStructureHelper.getInstance(context).buildNewsDetailCmd(adapter.getItem(position).id))
        }
    }

    override fun initListener() {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Clearing first stops repeated construct calls from appending duplicates. A missing or
        // unparsable entry falls back to an empty list.
        adapter.clear()
        adapter.addAll(JsonUtil.toJSONArray(Pdu.dp["p.news.${category.key}"], NewsBean::class.java) ?: listOf())
    }
}
