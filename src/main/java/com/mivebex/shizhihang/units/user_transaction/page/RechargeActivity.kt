/*
 * Builds and runs the recharge screen: the user enters an amount, picks a payment method and
 * submits an order through PayingHelper. initData creates the payment adapter and view model and
 * sets up PayingHelper. initView themes the widgets and restricts the amount field to decimals.
 * onConstructUnitData fills the page from the unit data, then wires the amount watcher and the
 * submit button. initData must run before onConstructUnitData, because the lateinit fields it sets
 * are used there. A WechatPayEvent arriving over EventBus asks PayingHelper to check the payment
 * result, which then reaches the listener set when the user submitted.
 */
package com.mivebex.shizhihang.units.user_transaction.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.event.RechargeEvent
import com.mivebex.shizhihang.event.WechatPayEvent
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.user_transaction.User_transaction
import com.mivebex.shizhihang.units.user_transaction.adapter.PaymentAdapter
import com.mivebex.shizhihang.units.user_transaction.viewmodel.PayingHelper
import com.mivebex.shizhihang.units.user_transaction.viewmodel.RechargeViewModel
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity : BaseActivity() {

    lateinit var adapter: PaymentAdapter

    lateinit var viewModel: RechargeViewModel

    override fun unitInstance(): BaseUnit? = User_transaction()


    override fun loadingTarget(): View? {
        return findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }

    override fun initData(bundle: Bundle?) {
        adapter = PaymentAdapter(context)
        viewModel = RechargeViewModel()
        // PayingHelper is set up with this activity here, before the getInstance calls in the
        // click handler, onDestroy and onMessageEvent use it.
        PayingHelper.init(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter;
        findViewById<TextView>(R.id.tv_balance).setTextColor(Theme.instance().color(R.color.secondary))

        findViewById<SuperButton>(R.id.btn_submit).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()

        // The amount field only accepts decimal input, so the value read on submit should be a
        // plain number.
        HUtil.setLimitInputDecimal(findViewById(R.id.et_recharge_amount))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // Only the object at the "rt.d" path is handed to the view model, and load fills the
        // title, labels, balance and payment list read below.
        var rechargeInitData = JsonUtil.getJsonData(unitData, "rt.d")
        viewModel.load(rechargeInitData)

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        findViewById<TextView>(R.id.tv_title).text = viewModel.amounts_label
        findViewById<TextView>(R.id.tv_balance).text = "当前余额：${viewModel.balance}"
        findViewById<TextView>(R.id.tv_payment_label).text = viewModel.payment_label
        // The list is cleared before adding, so rebuilding the page replaces the payment entries
        // instead of appending duplicates.
        adapter.clear()
        adapter.addAll(viewModel.payment)
        findViewById<SuperButton>(R.id.btn_submit).text = viewModel.btn_label

        findViewById<TextView>(R.id.tv_explan_label).text = viewModel.explan_label
        findViewById<TextView>(R.id.tv_explan).text = viewModel.getExplanContent()

        findViewById<EditText>(R.id.et_recharge_amount).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The submit button stays enabled only while the entered text passes
                // HUtil.isNumber, so a non-numeric amount can't be submitted.
                findViewById<SuperButton>(R.id.btn_submit).setEnabled(HUtil.isNumber(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The order carries a fixed reason "recharge", a fixed payment type "OAP", the
                // typed amount, and the type of the payment method checked in the adapter.
                val orderData = mutableMapOf<String, Any>()
                orderData["reason"] = "recharge"
                orderData["amount"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_recharge_amount))

                orderData["paymenttype"] = "OAP"
                orderData["paymentmethod"] = adapter.check().type

                // The completion listener is attached just before pay is called, so each submit
                // reports to the current page.
                PayingHelper.getInstance().setPayCompleteListener(object : PayingHelper.OnPayCompleteListener {
                    override fun onComplete(isSuccess: Boolean, data: String?) {
                        // On success a RechargeEvent(true) is posted for other subscribers and the
                        // page closes. On failure an alert is shown and the page stays open, so
                        // the user can retry.
                        if (isSuccess) {
                            EventBus.getDefault().post(RechargeEvent(true))
                            routeHelper.backward()
                        } else {
                            Alert.open("充值失败，请重试或联系我们")
                        }
                    }

                    override fun onError(message: String?) {
                        // Errors close the page without an alert, unlike a failed result.
                        routeHelper.backward()
                    }
                }).pay(orderData)
            }
        })
    }

    override fun reload(options: String?) {
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen, so the isRegistered check avoids
        // registering twice. Registration lasts until onDestroy, so events still arrive while the
        // activity is paused, for example while another payment app is in front.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases PayingHelper's subscription together with the activity, before the EventBus
        // unregistration.
        PayingHelper.getInstance().unsubscribe()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * The event is delivered on the main thread. checkPayResult then reports through the
     * completion listener set in the submit handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WechatPayEvent) {
        PayingHelper.getInstance().checkPayResult()
    }

    override fun bindLayout(): Int = R.layout.activity_recharge
}
