/*
 * Lets the user change their phone number with a verification code. The activity is the text
 * watcher for both input fields, so any edit re-runs onTextChanged, which enables or disables the
 * code and submit buttons from the current field lengths. Tapping the code button sends the phone
 * number to settings/sendCode and, on success, starts a countdown on that same button. Submit
 * sends the phone and code to settings/upadteUserInfo and goes back on success, while
 * onConstructUnitData only applies theme colours.
 */
package com.mivebex.shizhihang.units.settings.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.settings.Settings
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.VerifyCodeTimerUtils
import com.mivebex.shizhihang.utils.theme.Theme
import com.xw.repo.XEditText

class UpdateMobileActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    /**
     * Binds this page to the Settings unit, the same unit every settings page in these files
     * returns.
     */
    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun initData(bundle: Bundle?) {}

    /**
     * Both fields share this activity as watcher, so an edit in either one recomputes the state of
     * both buttons.
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_security_code).addTextChangedListener(this)
        findViewById<TextView>(R.id.btn_security_code).setOnClickListener(this)
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(this)
    }

    /**
     * Reads both fields fresh instead of using s, so it does not matter which field fired. An
     * 11-character phone with a 5-character code leaves submit disabled, and typing the sixth code
     * character enables it.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        findViewById<SuperButton>(R.id.btn_submit).isEnabled =
            HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length >= 11 && HUtil.ValueOf(findViewById<XEditText>(R.id.et_security_code)).length == 6

        // While the code button's label contains 秒, its enabled state and colour are left alone,
        // so typing in either field cannot re-enable it.
        if (HUtil.ValueOf(findViewById<TextView>(R.id.btn_security_code)).contains("秒")) {
            return
        }

        // The code button needs exactly 11 characters, but submit accepts 11 or more, so a
        // 12-character entry enables submit while disabling the code button.
        findViewById<TextView>(R.id.btn_security_code).isEnabled =
            HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11
        findViewById<TextView>(R.id.btn_security_code).setTextColor(
            Theme.instance().color(if (HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11) R.color.primary else R.color.placeholder))
    }

    /**
     * Only themes the text, hint and button colours. isServer and unitData are not read.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<XEditText>(R.id.et_phone).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setHintTextColor(Theme.instance().color(R.color.placeholder))

        findViewById<XEditText>(R.id.et_security_code).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_security_code).setHintTextColor(Theme.instance()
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
            R.id.btn_security_code -> {
                // Sends {"mobile": …} with no length check here, because the button is enabled
                // only when the field holds 11 characters.
                val mapData = mutableMapOf<String, String>()
                mapData["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))

                doApi(
                    "settings/sendCode", JSON.toJSONString(mapData),
                    object : ApiResult {
                        // A new timer is built for the code button on each successful send,
                        // switching between the placeholder and primary colours.
                        override fun onSuccess(result: String?) {
                            VerifyCodeTimerUtils(findViewById(R.id.btn_security_code))
                                .setColor(ContextCompat.getColor(context, R.color.placeholder),
                                    ContextCompat.getColor(context, R.color.primary)).start()
                        }
                    })
            }
            R.id.btn_submit -> {
                // Submit sends both mobile and code to the same endpoint the password page uses,
                // keyed only by these field names.
                val mapData = mutableMapOf<String, String>()
                mapData["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                mapData["code"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_security_code))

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
        return R.layout.activity_update_mobile
    }

}
