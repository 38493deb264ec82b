/*
 * Shows the membership buy page for the product named by the unit's "no" param, placing an
 * IdentityBuyFragment in R.id.fl_content. The fragment is created only in onConstructUnitData, and
 * a second call leaves an existing fragment in place.
 */
package com.mivebex.shizhihang.units.identity.page

import android.os.Bundle
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.identity.Identity
import com.mivebex.shizhihang.utils.JsonUtil

/**
 * 会员: shows the buy page of the membership p.product.<no>, no from the unit's param.
 */
class IdentityActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit = Identity()

    override fun bindLayout(): Int = R.layout.activity_identity

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Once the container holds a fragment, later construct calls keep it instead of replacing
        // it and losing its state.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) != null) return
        // If p.product.<no> is missing or parses to null, there is nothing to buy, so the page
        // goes back.
        val product = JSON.parseObject(Pdu.dp.get("p.product." + JsonUtil.getJsonData(baseUnit.param, "no")), ProductBean::class.java)
            ?: return routeHelper.backward()
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, IdentityBuyFragment.newInstance(product)).commit()
    }

    override fun reload(options: String?) {
    }
}
