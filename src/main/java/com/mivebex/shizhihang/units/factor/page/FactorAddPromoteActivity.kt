/*
 * Collects a name, mobile number and rate for a new promote entry, checks them in that order and
 * posts them as JSON to factor/add. The first empty field shows an alert and ends the click
 * without a request. On success the screen sets RESULT_OK and goes back, which makes
 * FactorActivity refresh its first page.
 */
package com.mivebex.shizhihang.units.factor.page

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.factor.Factor
import com.mivebex.shizhihang.units.factor.viewmodel.FactorViewModel
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.theme.Theme
import kotlinx.android.synthetic.main.activity_factor_add_promote.*

class FactorAddPromoteActivity : BaseActivity() {

    private val viewModel: FactorViewModel by lazy {
        FactorViewModel()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_factor_add_promote
    }

    override fun unitInstance(): BaseUnit {
        return Factor()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // Must run before the title, button text and tips below are read from the view model.
        viewModel.load()

        titleBar.centerTextView.text = viewModel.addPageTitle
        btn_submit.text = viewModel.addBottomButton
        tv_rule_label.text = viewModel.addTipsTitle
        tv_rule.text = viewModel.getAddTips()

        // Checks stop at the first empty field, so with both name and mobile empty only the name
        // alert appears.
        btn_submit.setOnClickListener {
            val name = HUtil.ValueOf(et_nickname)
            if (name.isEmpty()) {
                Alert.open("请填写姓名")
                return@setOnClickListener
            }

            val mobile = HUtil.ValueOf(et_mobile)
            if (mobile.isEmpty()) {
                Alert.open("请填写手机号码")
                return@setOnClickListener
            }

            val scale = HUtil.ValueOf(et_income_rate)
            if (scale.isEmpty()) {
                Alert.open("请填写提成比")
                return@setOnClickListener
            }

            // A LinkedHashMap keeps insertion order, so the JSON body lists name, mobile and scale
            // in that order; the inputs are read again here rather than reusing the checked
            // values.
            val postData = LinkedHashMap<String, String>()
            postData["name"] = HUtil.ValueOf(et_nickname)
            postData["mobile"] = HUtil.ValueOf(et_mobile)
            postData["scale"] = HUtil.ValueOf(et_income_rate)
            doApi("factor/add", JSON.toJSONString(postData), object : ApiResult {
                override fun onSuccess(s: String?) {
                    // Set before leaving so the caller's onActivityResult sees request code 0 with
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    routeHelper.backward()
                }
            })

        }
    }

    override fun reload(options: String?) {
    }

    override fun initData(bundle: Bundle?) {

    }
}
