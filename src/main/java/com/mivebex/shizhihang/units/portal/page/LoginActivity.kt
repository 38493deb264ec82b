/*
 * Logs the user in with a mobile number and password. Both fields report edits to this activity as
 * its TextWatcher, and onTextChanged decides whether the login button is enabled.
 * onConstructUnitData sets the heading, the theme colours and a disabled starting button. A click
 * posts the two values to user_reg/login and runs the command found at rt.d.cmd in the reply; the
 * forgot-password link opens ResetPasswordActivity.
 */
package com.mivebex.shizhihang.units.portal.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.portal.Portal
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.xw.repo.XEditText

/**
 * 登录: mobile and password; the server's answer carries the user's data and the command to go on with.
 */
class LoginActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    override fun unitInstance(): BaseUnit {
        return Portal()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)
        findViewById<SuperButton>(R.id.btn_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget_password).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_login -> {
                // The map becomes the JSON request body, so its keys are the field names the login
                // call receives.
                val p = hashMapOf<String, String>().apply {
                    this["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                    this["password"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_password))
                }
                doApi("user_reg/login", JSON.toJSONString(p), object : ApiResult {
                    override fun onSuccess(data: String) {
                        // What happens after a login is driven by the reply: the command string at
                        // rt.d.cmd decides where the app goes next.
                        Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(data), "rt.d.cmd"))
                    }
                })
            }
            R.id.tv_forget_password -> routeHelper.forward(ResetPasswordActivity::class.java)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This counts characters, not digits. An 11-character mobile and a password of 6 or more
        // characters enable the button; with 10 characters in the phone field it stays disabled
        // whatever the password.
        findViewById<SuperButton>(R.id.btn_login).isEnabled =
            HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).count() == 11 &&
                    HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)).count() >= 6
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun reload(options: String?) {
    }

    /**
     * The heading comes from login.main.label of the unit's config.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<TextView>(R.id.tv_login_welcome).text =
            Pdu.dp.getJsonData(JSON.parseObject(unitData), "login.main.label")
        // Text and button colours come from the current Theme each time unit data is constructed.
        findViewById<TextView>(R.id.tv_login_welcome).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<SuperButton>(R.id.btn_login).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
        // The button starts disabled because no text change has run yet; the first edit in either
        // field recomputes it in onTextChanged.
        findViewById<SuperButton>(R.id.btn_login).isEnabled = false
    }
}
