/*
 * Builds the feedback screen: it themes the icons, submit button and label chips, then fills the
 * customer-service entries and feedback categories from a FeedbackViewModel. The view model is
 * created in initData and read in onConstructUnitData, so that method relies on initData having
 * run first, or the lateinit access throws. Tapping the online entry opens a WeChat
 * customer-service chat, and tapping the phone entry opens the dialer. Submit posts the chosen
 * category type and the typed text as JSON to settings/feedback, and leaves the page only on
 * success.
 */
package com.mivebex.shizhihang.units.settings.page

import android.content.res.ColorStateList
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.donkingliang.labels.LabelsView
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.settings.Settings
import com.mivebex.shizhihang.units.settings.viewmodel.FeedbackViewModel
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class FeedbackActivity : BaseActivity() {

    /**
     * Created in initData; load() fills online, call and list before any of them is read.
     */
    lateinit var viewModel: FeedbackViewModel

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun initData(bundle: Bundle?) {
        viewModel = FeedbackViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        (findViewById<ImageView>(R.id.iv_cs_online)).setImageBitmap(Theme.instance().icon(R.drawable.ic_feedback_online))
        (findViewById<ImageView>(R.id.iv_cs_phone)).setImageBitmap(Theme.instance().icon(R.drawable.ic_feedback_phone))
        (findViewById<SuperButton>(R.id.btn_submit)).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()

        // Unselected chips use the grey color and the selected chip uses the primary color,
        // through the state list built by createColorStateList.
        findViewById<LabelsView>(R.id.labels)
            .setLabelTextColor(createColorStateList(Theme.instance().color(R.color.common999), Theme.instance().color(R.color.primary)))
        findViewById<LabelsView>(R.id.labels).setLabelBackgroundDrawable(ThemeShapeUtils.getFeedBackLabel(context))

        // Keeps the counter under the text box at the current length over 500, e.g. 37 characters
        // shows "37/500"; no length cap is enforced in this code.
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_content_max).text = "${s?.length}/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                findViewById<TextView>(R.id.tv_content_max).text = "${s?.length}/500"

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tv_content_max).text = "${s?.length}/500"

            }
        })

    }

    override fun reload(options: String?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        findViewById<TextView>(R.id.tv_cs_online).text = viewModel.online.label
        findViewById<TextView>(R.id.tv_cs_online_time).text = viewModel.online.text
        findViewById<TextView>(R.id.tv_cs_phone).text = viewModel.call.label
        findViewById<TextView>(R.id.tv_cs_phone_time).text = viewModel.call.text

        // A null or empty category list hides the chips entirely, so submit then sends no type.
        if (viewModel.list == null || viewModel.list!!.isEmpty()) {
            findViewById<LabelsView>(R.id.labels).visibility = View.GONE
        } else {
            findViewById<LabelsView>(R.id.labels).visibility = View.VISIBLE

            findViewById<LabelsView>(R.id.labels).setLabels(viewModel.list , object : LabelsView.LabelTextProvider<FeedbackViewModel.Content> {
                override fun getLabelText(textView: TextView?, position: Int, data: FeedbackViewModel.Content?): CharSequence {
                    // Each chip shows its Content's text; because data is dereferenced with !!, a
                    // null entry in the list would throw here.
                    return data!!.text
                }

            })
            // Preselects the first category, so a fresh submit carries its type.
            findViewById<LabelsView>(R.id.labels).setSelects(0)
        }


        findViewById<LinearLayout>(R.id.btn_cs_online).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // When the installed WeChat is too old for the customer-service chat API, the
                // click does nothing and shows no message.
                val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
                // 微信版本需支持客服会话
                if (wxApi.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    val req = WXOpenCustomerServiceChat.Req()
                    req.corpId = "YOUR_CORP_ID"
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                    wxApi.sendReq(req)
                }
            }

        })

        findViewById<LinearLayout>(R.id.btn_cs_phone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // A missing or empty number shows an alert built from the phone entry's label
                // instead of dialing.
                if (viewModel.call.number.isNullOrEmpty()){
                    Alert.open(viewModel.call.label + "尚未开通")
                    return
                }
                // ACTION_DIAL only opens the dialer with the number filled in, so a number N
                // becomes the URI tel:N and the user still places the call.
                val intent = Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:" + viewModel.call.number)
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

        })

        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Blank text stops submission with an alert; the same HUtil.ValueOf read supplies
                // the content field below.
                if(TextUtils.isEmpty(HUtil.ValueOf(findViewById<EditText>(R.id.et_content)))){
                    Alert.open("请输入反馈内容")
                    return
                }
                val body = HashMap<String,String>()
                // Only the first selected chip's type is sent; with none selected, the body
                // carries just content, e.g. {"content":"..."} instead of
                // {"type":...,"content":"..."}.
                if(findViewById<LabelsView>(R.id.labels).selectLabels.size > 0 ){
                    val content = findViewById<LabelsView>(R.id.labels).getSelectLabelDatas<FeedbackViewModel.Content>()[0]
                    body["type"] = content.type
                }
                body["content"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_content))

                doApi("settings/feedback", JSON.toJSONString(body),object : ApiResult{
                    override fun onSuccess(message: String?) {
                        // Only a successful response navigates back; no failure callback is
                        // overridden here.
                        routeHelper.backward()
                    }
                })
            }
        })
    }

    /**
     * Builds a two-entry state list, and ColorStateList uses the first entry that matches. A
     * selected (and enabled) chip therefore gets select, and an enabled unselected chip falls
     * through to normal. Swapping the entries would make every enabled chip take normal, whether
     * selected or not.
     */
    private fun createColorStateList(normal: Int, select: Int): ColorStateList {


        val colors = intArrayOf(select, normal)

        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_selected)
        states[1] = intArrayOf(android.R.attr.state_enabled)


        return ColorStateList(states, colors)
    }


}
