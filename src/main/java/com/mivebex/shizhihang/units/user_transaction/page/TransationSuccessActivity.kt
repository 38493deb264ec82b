/*
 * Shows the success screen after a transaction, driven by two intent extras: "cmd", an optional
 * command for the forward button, and "data", an optional reward payload. initData stores both
 * extras, and initView uses them to decide what to show. The forward button appears only when a
 * command exists. It runs the command through Pdu and then closes the page, while the back button
 * and the title bar's close icon only close it. When the payload parses to a GiftDialogBean with a
 * non-empty list, a GiftDialog popup is shown on top.
 */
package com.mivebex.shizhihang.units.user_transaction.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.GiftDialogBean
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.webview.Webview
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.dialog.GiftDialog
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class TransationSuccessActivity : BaseActivity() {

    /**
     * Nullable because getStringExtra yields null when the extra is absent. The empty initial
     * value is replaced in initData.
     */
    private var forwardCmd: String?="";
    private var data:String?=null

    override fun unitInstance(): BaseUnit? = Webview()

    override fun initData(bundle: Bundle?) {
        // initView reads both fields, so they must be set before it runs.
        forwardCmd = intent.getStringExtra("cmd")
        data = intent.getStringExtra("data")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<ImageView>(R.id.iv_cover).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_transation_success
            )
        )
        // Each button's pressed color is its normal color passed through getTranColor with 0.5.
        findViewById<SuperButton>(R.id.btn_forward).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
            .setUseShape()

        findViewById<SuperButton>(R.id.btn_back).setShapeSelectorNormalColor(Theme.instance().color(R.color.divider))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.divider, 0.5f))
            .setUseShape()

        findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.findViewById<ImageView>(R.id.iv_nav_back)
            .setImageBitmap(
                Theme.instance().icon(
                    R.drawable.ic_nav_close
                )
            )
        findViewById<CommonTitleBar>(R.id.titleBar).leftCustomView.setOnClickListener { routeHelper.backward() }

        // A null or empty command hides the forward button, so its click handler never runs with a
        // missing command.
        findViewById<SuperButton>(R.id.btn_forward).visibility = if(forwardCmd.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<SuperButton>(R.id.btn_forward).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The command runs first and the page closes afterwards.
                Pdu.cmd.run(context, forwardCmd)
                routeHelper.backward()
            }
        })

        findViewById<SuperButton>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                routeHelper.backward()
            }
        })

        //奖励弹框
        if (data.isNullOrEmpty()){
            // Without a payload there is no reward dialog, and initView ends here.
            return
        }
        // The payload is parsed as JSON into GiftDialogBean.
        val dialogBean = JsonUtil.toJSONObject(data, GiftDialogBean::class.java)
        // The dialog opens only when parsing produced a bean whose list has at least one entry.
        if (dialogBean!=null && dialogBean.list !=null && dialogBean.list.size>0){
            XPopup.Builder(activity).asCustom(GiftDialog(activity,"",dialogBean)).show()
        }
    }

    override fun bindLayout(): Int = R.layout.activity_transation_success

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
