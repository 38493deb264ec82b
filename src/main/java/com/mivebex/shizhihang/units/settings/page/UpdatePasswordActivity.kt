/*
 * Lets the user change their password through old, new and repeat fields. Every edit re-checks all
 * three lengths to gate the submit button. On click, the new and repeated passwords are compared
 * locally first, and a mismatch shows an alert and stops. Otherwise the old and new passwords go
 * to settings/upadteUserInfo, and the page returns on success. onConstructUnitData applies theme
 * colours only.
 */
package com.mivebex.shizhihang.units.settings.page

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.settings.Settings
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.xw.repo.XEditText

class UpdatePasswordActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun initData(bundle: Bundle?) {}

    /**
     * The activity is the watcher for all three fields, so editing any of them re-evaluates the
     * submit button.
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<XEditText>(R.id.et_old_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_re_password).addTextChangedListener(this)
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(this)
    }

    /**
     * All three fields need at least 6 characters. "abc123", "abc1234" and "abc12" keep submit
     * disabled because the third has only 5.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        findViewById<SuperButton>(R.id.btn_submit).isEnabled =
            HUtil.ValueOf(findViewById<XEditText>(R.id.et_old_password)).length >= 6 && HUtil.ValueOf(
                findViewById<XEditText>(R.id.et_password)).length >= 6 && HUtil.ValueOf(
                findViewById<XEditText>(R.id.et_re_password)).length >= 6
    }

    /**
     * Applies the same text, hint and button colours to each field and ignores both parameters.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        findViewById<XEditText>(R.id.et_old_password).setTextColor(Theme.instance()
            .color(R.color.common333))
        findViewById<XEditText>(R.id.et_old_password).setHintTextColor(Theme.instance()
            .color(R.color.placeholder))

        findViewById<XEditText>(R.id.et_password).setTextColor(Theme.instance()
            .color(R.color.common333))
        findViewById<XEditText>(R.id.et_password).setHintTextColor(Theme.instance()
            .color(R.color.placeholder))

        findViewById<XEditText>(R.id.et_re_password).setTextColor(Theme.instance()
            .color(R.color.common333))
        findViewById<XEditText>(R.id.et_re_password).setHintTextColor(Theme.instance()
            .color(R.color.placeholder))

        findViewById<SuperButton>(R.id.btn_submit)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_submit -> {
                // Compares contents, not references. "abc123" against "abc124" shows the mismatch
                // alert and returns before any request is made.
                if (!TextUtils.equals(HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)),
                        HUtil.ValueOf(findViewById<XEditText>(R.id.et_re_password)))) {
                    Alert.open("两次输入的新密码不一致")
                    return;
                }
                // Only old_password and password are sent. The repeat field exists only for the
                // local check above.
                val mapData = mutableMapOf<String, String>()
                mapData["old_password"] =
                    HUtil.ValueOf(findViewById<XEditText>(R.id.et_old_password))
                mapData["password"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_password))

                doApi(
                    "settings/upadteUserInfo", JSON.toJSONString(mapData),
                    object : ApiResult {
                        override fun onSuccess(result: String?) {
                            routeHelper.backward()
                        }
                    })
            }
        }
    }

    override fun reload(options: String?) {}

    override fun bindLayout(): Int {
        return R.layout.activity_update_passowrd
    }

}
