/*
 * Shows the cart items held by StroesCartViewModel, each row with its product's name and price
 * looked up on the fly, plus a total piece count. onConstructUnitData reloads the view model and
 * refills the list, and reload reruns that construction. The buy button turns every item into a
 * no/count pair and passes them to the user_transaction unit, with jump=cart in the command.
 */
package com.mivebex.shizhihang.units.stores_product.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.stores_product.Stores_product
import com.mivebex.shizhihang.units.stores_product.viewmodel.StroesCartViewModel
import com.mivebex.shizhihang.utils.DataStructureHelper
import com.mivebex.shizhihang.utils.JsonUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 购物车: what the user added, and checkout of all of it.
 */
class StoresCartActivity : BaseActivity() {
    private lateinit var viewModel: StroesCartViewModel
    private lateinit var adapter: RecyclerArrayAdapter<StroesCartViewModel.Item>

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun bindLayout(): Int = R.layout.activity_stores_cart

    override fun initData(bundle: Bundle?) {
        viewModel = StroesCartViewModel(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<CommonTitleBar>(R.id.base_title).centerTextView.text = "购物车"
        adapter = object : RecyclerArrayAdapter<StroesCartViewModel.Item>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
                object : BaseViewHolder<StroesCartViewModel.Item>(parent, android.R.layout.simple_list_item_2) {
                    override fun setData(data: StroesCartViewModel.Item) {
                        // Each row reads its product from p.product.<no>. If the product is
                        // missing, the row falls back to the bare number and an empty price: item
                        // {no "12", count 2} shows "12" and " ×2".
                        val product = JsonUtil.toJSONObject(Pdu.dp["p.product.${data.no}"], ProductBean::class.java)
                        itemView.findViewById<TextView>(android.R.id.text1).text = product?.name ?: data.no
                        itemView.findViewById<TextView>(android.R.id.text2).text =
                            (if (product == null) "" else DataStructureHelper.getInstance(context).buildStoresPrice(product).toString()) + " ×" + data.count
                    }
                }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<View>(R.id.btn_buy).setOnClickListener {
            // An empty cart starts nothing. Otherwise items such as [{no "a", count 2}] become the
            // JSON text [{"no":"a","count":2}], which is placed as-is in the command string.
            if (viewModel.items.isEmpty()) return@setOnClickListener
            val products = JSON.toJSONString(viewModel.items.map { mapOf("no" to it.no, "count" to it.count) })
            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&jump=cart&products=$products")
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        adapter.clear()
        adapter.addAll(viewModel.items)
        // cartNumber sums the counts rather than counting rows, so two items with counts 2 and 3
        // show 5.
        findViewById<TextView>(R.id.tv_total).text = "共 ${viewModel.cartNumber} 件"
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
