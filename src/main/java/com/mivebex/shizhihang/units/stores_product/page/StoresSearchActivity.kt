/*
 * Offers a search over all physical products. Tapping search clears the list and refills it from
 * StoresViewModel.products, with no category key and the typed text as the word. Tapping a row
 * opens that product's stores_product unit. Constructing unit data does nothing, so only the
 * button fills the list.
 */
package com.mivebex.shizhihang.units.stores_product.page

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.stores.adapter.StoresItemAdapter
import com.mivebex.shizhihang.units.stores.viewmodel.StoresViewModel
import com.mivebex.shizhihang.units.stores_product.Stores_product
import com.mivebex.shizhihang.utils.HUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 商品搜索: the physical products whose name holds the word.
 */
class StoresSearchActivity : BaseActivity() {
    private lateinit var adapter: StoresItemAdapter

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun bindLayout(): Int = R.layout.activity_stores_search

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<CommonTitleBar>(R.id.base_title).centerTextView.text = "搜索"
        adapter = StoresItemAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { position ->
            Pdu.cmd.run(context, "openUnit://stores_product?no=${adapter.getItem(position).no}")
        }
        findViewById<View>(R.id.btn_search).setOnClickListener {
            adapter.clear()
            // The null key turns off the category test. When the word passed is empty, products
            // skips the name test too and lists every showable physical product.
            adapter.addAll(StoresViewModel.products(null, HUtil.ValueOf(findViewById<EditText>(R.id.et_search))))
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
