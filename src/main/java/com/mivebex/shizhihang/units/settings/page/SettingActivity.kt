/*
 * Shows the settings screen: the app name and version from the package manager, a list of setting
 * rows from SettingViewModel, and a sign-out button. initData creates the view model and adapter,
 * and initView binds the adapter and the version labels. onConstructUnitData loads the view model,
 * refills the adapter and wires the click handlers. Each row is dispatched by its type string to a
 * page, an upgrade check, a clipboard copy or a Pdu command. Sign-out asks for confirmation, calls
 * settings/loginOut and, on success, opens the portal unit.
 */
package com.mivebex.shizhihang.units.settings.page

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.settings.Settings
import com.mivebex.shizhihang.units.settings.adapter.SettingLineButtonAdapter
import com.mivebex.shizhihang.units.settings.viewmodel.SettingViewModel
import com.mivebex.shizhihang.utils.KeyboardUtil
import com.mivebex.shizhihang.widget.dialog.HAlertDialog
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.tencent.bugly.beta.Beta
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 设置页面
 */
class SettingActivity : BaseActivity() {

    lateinit var viewModel: SettingViewModel
    /**
     * Created in initData and attached to the RecyclerView in initView; its rows are replaced in
     * onConstructUnitData.
     */
    lateinit var adapter : SettingLineButtonAdapter

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_setting
    }

    override fun initData(bundle: Bundle?) {
        viewModel = SettingViewModel()
        adapter = SettingLineButtonAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        val packageManager = packageManager

        // Reads this app's own package with no flags, which is enough for the label and
        // versionName.
        val packageInfo = packageManager.getPackageInfo(application.packageName, 0)

        val appName = packageInfo.applicationInfo.loadLabel(packageManager).toString()

        val version = packageInfo.versionName



        findViewById<TextView>(R.id.tv_app_name).text = appName
        // For example, versionName 2.3.1 shows "Version 2.3.1".
        findViewById<TextView>(R.id.tv_app_version).text = "Version $version"
    }

    override fun reload(options: String?) {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title

        // Clearing before addAll keeps repeated loads from stacking duplicate rows.
        adapter.clear()
        adapter.addAll(viewModel.buttons)

        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val lineButton = adapter.getItem(position)

                // Types other than the five listed fall through, and the tap does nothing.
                when(lineButton.type){
                    "feedback" -> {
                        routeHelper.forward(FeedbackActivity::class.java)

                    }

                    "upgrade" -> {
                        // checkUpgrade is started first, then getUpgradeInfo is read at once; a
                        // null result shows an alert instead.
                        Beta.checkUpgrade()
                        val versionInfo = Beta.getUpgradeInfo()
                        if (versionInfo == null) {
                            Alert.open("暂无升级信息")
                        }
                    }

                    "password" -> {
                        routeHelper.forward(UpdatePasswordActivity::class.java)
                    }
                    "client_type" -> {
                        // Copies the client code from Pdu to the clipboard through KeyboardUtil,
                        // then confirms with an alert.
                        KeyboardUtil.clip(context, Pdu.getClientCode(context))
                        Alert.open("已复制到粘贴板")
                    }

                    "webview" -> {
                        // Runs the row's own cmd string, so the target comes from the data the
                        // view model supplies.
                        Pdu.cmd.run(context , lineButton.cmd)
                    }

                }

            }

        })


        findViewById<TextView>(R.id.btn_sign_out).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Nothing is sent until the user taps the submit button of the confirmation
                // dialog.
                HAlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("是否确认退出当前账号？")
                    .setSubmitButton("安全退出" , object : HAlertDialog.OnButtonClickListener{
                        override fun onClick(dialog: HAlertDialog?) {
                            doApi(false,"settings/loginOut",object : ApiResult{
                                override fun onSuccess(message: String?) {
                                    // The portal unit is opened only after the sign-out call
                                    // succeeds.
                                    Pdu.cmd.run(context , "openUnit://portal")
                                }

                            })
                        }
                    })
                    .build()
                    .show()
            }

        })
    }


}
