/*
 * Displays one product read from p.product.<no>, with no taken from the unit parameter, and wires
 * its two buttons. Add to cart calls the stores_product/addCart API with a count of one, and on
 * success posts a CartEvent on the default EventBus for other screens. Buy skips the cart and
 * opens user_transaction with just this product. reload repeats the whole construction, rebinding
 * the views and the listeners.
 */
package com.mivebex.shizhihang.units.stores_product.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.event.CartEvent
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.stores_product.Stores_product
import com.mivebex.shizhihang.utils.DataStructureHelper
import com.mivebex.shizhihang.utils.ImageLoad
import com.mivebex.shizhihang.utils.JsonUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.greenrobot.eventbus.EventBus

/**
 * 商品详情: one physical product (p.product.<no>); add it to the cart or buy it.
 */
class StoresProductActivity : BaseActivity() {
    private var product: ProductBean? = null

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun bindLayout(): Int = R.layout.activity_stores_product

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<CommonTitleBar>(R.id.base_title).centerTextView.text = "商品详情"
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val no = JsonUtil.getJsonData(baseUnit.param, "no")
        // When nothing is stored under that number the method returns early, leaving the views
        // empty and the buttons without listeners.
        val product = JsonUtil.toJSONObject(Pdu.dp["p.product.$no"], ProductBean::class.java) ?: return
        this.product = product
        ImageLoad.load(context, findViewById<ImageView>(R.id.iv_cover), product.img)
        findViewById<TextView>(R.id.tv_name).text = product.name
        findViewById<TextView>(R.id.tv_price).text = DataStructureHelper.getInstance(context).buildStoresPrice(product)
        findViewById<TextView>(R.id.tv_desc).text = product.summary
        findViewById<View>(R.id.btn_add_cart).setOnClickListener {
            // Only the success path is handled here; the event is posted only after the server
            // accepts the item.
            doApi("stores_product/addCart", JSON.toJSONString(mapOf("no" to product.no, "count" to 1)), object : ApiResult {
                override fun onSuccess(data: String?) {
                    EventBus.getDefault().post(CartEvent(true))
                }
            })
        }
        findViewById<View>(R.id.btn_buy).setOnClickListener {
            // Unlike checkout from the cart, this command carries no jump parameter and always
            // buys exactly one piece.
            val products = JSON.toJSONString(listOf(mapOf("no" to product.no, "count" to 1)))
            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=$products")
        }
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
