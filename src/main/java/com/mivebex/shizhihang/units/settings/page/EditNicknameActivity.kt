/*
 * A screen for changing the user's nickname fills an edit field from UserInfoViewModel and sends
 * the edited value to the settings/upadteUserInfo endpoint as JSON. initData creates the view
 * model, and initView colors the submit button from the current theme. onConstructUnitData then
 * loads the data and wires the button, so the lateinit view model must be assigned before that
 * call. A successful response sends the user back to the previous route.
 */
package com.mivebex.shizhihang.units.settings.page

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.settings.Settings
import com.mivebex.shizhihang.units.settings.viewmodel.UserInfoViewModel
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.theme.Theme

class EditNicknameActivity : BaseActivity() {

    lateinit var viewModel: UserInfoViewModel

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_edit_nickname
    }

    override fun initData(bundle: Bundle?) {
        viewModel = UserInfoViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The normal and pressed colors are read from the theme's primary and primaryDark when the
        // view is built.
        findViewById<SuperButton>(R.id.btn_submit)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        // The nickname is read once, after load; later edits in the field go only into the request
        // and are not written back to the view model.
        findViewById<EditText>(R.id.et_nickname).setText(viewModel.nickname)

        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener {

            // A null or empty field value shows an alert and stops the submission, so no request
            // is sent without a nickname.
            if (HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname)).isNullOrEmpty()) {
                Alert.open("请填写您的昵称")
                return@setOnClickListener
            }

            // The map serializes to a one-key JSON object, for example {"nickname":"Tom"}.
            val formMap: MutableMap<String, String> = mutableMapOf()
            formMap["nickname"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname))

            doApi(
                "settings/upadteUserInfo",
                JSON.toJSONString(formMap),
                object : ApiResult {
                    // Only the success case is overridden here, and it leaves the screen.
                    override fun onSuccess(data: String?) {
                        routeHelper.backward()
                    }
                }
            )
        }
    }

    /**
     * Reload requests are ignored on this screen.
     */
    override fun reload(options: String?) {
    }
}
