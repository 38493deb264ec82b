/*
 * Shows the state of the user's group in a group buy. initView sets the title. When the unit data
 * is constructed, the product name is read from the Pdu store under the product number from the
 * intent. Then stores_product/mixedInfo is asked for the groups, and the group whose key matches
 * the mixedKey extra decides the progress text. reload repeats the construction, so both the name
 * and the progress are fetched again.
 */
package com.mivebex.shizhihang.units.user_transaction.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.MixedUserBean
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.stores_product.Stores_product
import com.mivebex.shizhihang.utils.JsonUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 拼团详情: the user's group of a group buy (extras no, mixedKey, mixedPeople) and how many it still needs.
 */
class ProductMixedSuccessActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun bindLayout(): Int = R.layout.activity_product_mixed_success

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<CommonTitleBar>(R.id.base_title).centerTextView.text = "拼团详情"
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val no = intent.getStringExtra("no")
        // This defaults to 0 when the extra is absent. In that case any matched group with a
        // non-negative count is reported as successful.
        val people = intent.getIntExtra("mixedPeople", 0)
        // If the stored product is absent or cannot be parsed, the text is set to null and the
        // view shows nothing.
        findViewById<TextView>(R.id.tv_name).text = JsonUtil.toJSONObject(Pdu.dp["p.product.$no"], ProductBean::class.java)?.name
        doApi("stores_product/mixedInfo", JSON.toJSONString(mapOf("no" to no)), object : ApiResult {
            override fun onSuccess(data: String) {
                val group = JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "rt.d.list"), MixedUserBean::class.java)
                    ?.firstOrNull { it.key == intent.getStringExtra("mixedKey") } ?: return
                findViewById<TextView>(R.id.tv_progress).text =
                    if (group.number >= people) "拼团成功" else "已有${group.number}人参团，还差${people - group.number}人成团"
            }
        })
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
