/*
 * Drives a password reset screen that reuses the registration layout. Text watchers on the phone,
 * code and password fields recompute which buttons are enabled after each keystroke. The code
 * button posts the phone number as a findpassword code request and, on success, starts a timer on
 * its own label. The submit button posts mobile, code and password, then either goes back or runs
 * a command taken from the response. onConstructUnitData fills the heading and the theme colours
 * once the Portal unit data arrives.
 */
package com.mivebex.shizhihang.units.portal.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.portal.Portal
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.VerifyCodeTimerUtils
import com.mivebex.shizhihang.utils.theme.Theme
import com.xw.repo.XEditText

/**
 * The activity is its own click listener and text watcher, so one onClick and one onTextChanged
 * handle every view registered in initView.
 */
class ResetPasswordActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    override fun unitInstance(): BaseUnit {
        return Portal(
        )
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // All three fields share this watcher, so a change in any one of them re-evaluates both
        // buttons together.
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_security_code).addTextChangedListener(this)
        findViewById<TextView>(R.id.btn_security_code).setOnClickListener(this)
        findViewById<SuperButton>(R.id.btn_register).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_register -> {
                // Field values are read again at click time through HUtil.ValueOf rather than kept
                // from the watcher, so the request always carries the current text.
                val p = hashMapOf<String, String>().apply {
                    this["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                    this["code"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_security_code))
                    this["password"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_password))
                }
                doApi("user_reg/findpassword", JSON.toJSONString(p), object : ApiResult {
                    override fun onSuccess(data: String) {
                        val json = JSON.parseObject(data)
                        // rt.d.cmd is a dotted path into the parsed response. When it is absent or
                        // empty the screen returns to the previous page; otherwise the server
                        // command runs instead and the screen stays where it is.
                        val cmd = Pdu.dp.getJsonData(json, "rt.d.cmd")
                        if (cmd.isNullOrEmpty()) {
                            routeHelper.backward()
                        } else {
                            Pdu.cmd.run(context, cmd)
                        }
                    }
                })
            }
            R.id.btn_security_code -> {
                val p = hashMapOf<String, String>().apply {
                    this["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                    // The fixed type findpassword tags this code request with the reset flow; only
                    // the phone number is sent alongside it.
                    this["type"] = "findpassword"
                }
                doApi("user_reg/sendCode", JSON.toJSONString(p), object : ApiResult {
                    override fun onSuccess(data: String) {
                        // The timer is created only after the send succeeds, taking the
                        // placeholder colour first and the primary colour second.
                        VerifyCodeTimerUtils(findViewById<TextView>(R.id.btn_security_code))
                            .setColor(
                                ContextCompat.getColor(context, R.color.placeholder),
                                ContextCompat.getColor(context, R.color.primary)
                            ).start()
                    }
                })
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Submit is enabled only when the phone has exactly 11 characters, the password at least 6
        // and the code at least 1. For example, a 10-character phone keeps it disabled whatever
        // the other fields hold.
        findViewById<SuperButton>(R.id.btn_register).isEnabled =
            HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).count() == 11 && HUtil.ValueOf(
                findViewById<XEditText>(R.id.et_password)
            ).count() >= 6 && HUtil.ValueOf(
                findViewById<XEditText>(R.id.et_security_code)
            ).isNotEmpty()
        // While the code button's label contains 秒, its state is left untouched, so typing cannot
        // enable or recolour it. Otherwise it is enabled and coloured primary exactly when the
        // phone has 11 characters, and disabled with the placeholder colour when it does not.
        if (!HUtil.ValueOf(findViewById<TextView>(R.id.btn_security_code)).contains("秒")) {
            findViewById<TextView>(R.id.btn_security_code).isEnabled =
                HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).count() == 11
            findViewById<TextView>(R.id.btn_security_code).setTextColor(
                Theme.instance().color(if (HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).count() == 11) R.color.primary else R.color.placeholder)
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_register
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun reload(reason: String?) {
    }

    /**
     * Sets the heading from findpassword.main.label in the unit data, then applies theme
     * colours, because the shared layout is styled for registration.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<TextView>(R.id.tv_login_welcome).let {
            it.text = Pdu.dp.getJsonData(JSON.parseObject(unitData), "findpassword.main.label")
        }
        findViewById<SuperButton>(R.id.btn_register).let {
            // The shared layout's button text is replaced with a fixed label for this flow.
            it.text = "确认"
        }

        //:Start: 主题配置
        findViewById<TextView>(R.id.tv_login_welcome).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_security_code).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_security_code).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_password).setHintTextColor(Theme.instance().color(R.color.placeholder))
        // The code button starts in the placeholder colour; onTextChanged switches it to primary
        // once the phone reaches 11 characters.
        findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<SuperButton>(R.id.btn_register).setShapeSelectorNormalColor(
            Theme.instance().color(R.color.primary)
        )
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
        //:End:
    }
}
