/*
 * Lists the products of one store category and opens a product's detail unit when a row is tapped.
 * The category reaches the fragment as a serializable argument that newInstance puts in and
 * initData reads back, so the fragment has to be built through newInstance. Each time unit data is
 * constructed, the list is cleared and refilled from StoresViewModel.products, filtered by the
 * category key and with no search word.
 */
package com.mivebex.shizhihang.units.stores.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment
import com.mivebex.shizhihang.units.stores.Stores
import com.mivebex.shizhihang.units.stores.adapter.StoresItemAdapter
import com.mivebex.shizhihang.units.stores.viewmodel.StoresViewModel
import com.mivebex.shizhihang.utils.DisplayUtil

/**
 * The products of one store category; a product opens its page.
 */
class StoresItemFragment : BaseUnitFragment() {
    private lateinit var category: StoresViewModel.Category
    private lateinit var adapter: StoresItemAdapter

    companion object {
        /**
         * Use this factory instead of the constructor: initData calls requireArguments and casts
         * the "category" entry, so a fragment without these arguments throws.
         */
        fun newInstance(category: StoresViewModel.Category): StoresItemFragment {
            val fragment = StoresItemFragment()
            fragment.arguments = Bundle().apply { putSerializable("category", category) }
            return fragment
        }
    }

    override fun unitInstance(): BaseUnit = Stores()

    override fun getLayout(): Int = R.layout.fragment_list

    override fun initData() {
        category = requireArguments().getSerializable("category") as StoresViewModel.Category
    }

    override fun initView() {
        adapter = StoresItemAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(StoresItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 8f)))
            // The qualified this is needed because inside apply, a plain adapter would name the
            // RecyclerView's own adapter property.
            adapter = this@StoresItemFragment.adapter
        }
        adapter.setOnItemClickListener { position ->
            Pdu.cmd.run(context, "openUnit://stores_product?no=${adapter.getItem(position).no}")
        }
    }

    override fun initListener() {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Clearing first stops repeated constructions from stacking duplicate rows.
        adapter.clear()
        adapter.addAll(StoresViewModel.products(category.key, null))
    }
}
