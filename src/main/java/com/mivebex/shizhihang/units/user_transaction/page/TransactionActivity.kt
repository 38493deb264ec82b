/*
 * Shows an order-confirmation screen built from unit data, and submits the order either through
 * the payment helper or through a direct buy API call. onConstructUnitData loads the "rt.d" part
 * of the unit data into TransactionViewModel, fills the address, product, payment and explanation
 * sections, and wires the click handlers. The address picker and the coupon picker report back
 * through onActivityResult with request codes 0 and 1. After a coupon choice, the chosen coupon
 * ids are written into baseUnit.param and constructUnitData is called again. Both submit paths end
 * in paySuccess, which may remove the bought items from the cart, posts a sticky PayResultEvent
 * and forwards to a success screen.
 */
package com.mivebex.shizhihang.units.user_transaction.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.event.PayResultEvent
import com.mivebex.shizhihang.event.WechatPayEvent
import com.mivebex.shizhihang.model.AddressBean
import com.mivebex.shizhihang.model.CouponBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.address.page.AddressListActivity
import com.mivebex.shizhihang.units.coupon.page.CouponUseActivity
import com.mivebex.shizhihang.units.stores_product.viewmodel.StroesCartViewModel
import com.mivebex.shizhihang.units.user_transaction.User_transaction
import com.mivebex.shizhihang.units.user_transaction.adapter.PaymentAdapter
import com.mivebex.shizhihang.units.user_transaction.adapter.TransationItemAdapter
import com.mivebex.shizhihang.units.user_transaction.viewmodel.PayingHelper
import com.mivebex.shizhihang.units.user_transaction.viewmodel.TransactionViewModel
import com.mivebex.shizhihang.utils.DataStructureHelper
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TransactionActivity : BaseActivity() {
    lateinit var viewModel: TransactionViewModel
    lateinit var paymentAdapter: PaymentAdapter
    lateinit var transationAdapter: TransationItemAdapter
    lateinit var cartViewModel: StroesCartViewModel
    /**
     * Coupons chosen in the coupon picker. The list survives rebuilds and is passed back to the
     * picker as the current selection. buildCouponParam turns it into the id list used in both
     * submit paths. It starts empty, so a first submit sends an empty coupon list.
     */
    var couponChecks: MutableList<CouponBean> = mutableListOf()

    override fun unitInstance(): BaseUnit = User_transaction()
    override fun bindLayout(): Int = R.layout.activity_transaction
    override fun loadingTarget(): View? {
        return findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }

    override fun initData(bundle: Bundle?) {
        // The helper is initialised with this activity here, before the getInstance() calls in the
        // submit handler, onDestroy and onMessageEvent.
        PayingHelper.init(this)
        viewModel = TransactionViewModel(context)
        paymentAdapter = PaymentAdapter(context)
        transationAdapter = TransationItemAdapter(context)
        cartViewModel = StroesCartViewModel(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Theme colours and icons are applied once here, not on each rebuild of the data.
        findViewById<ImageView>(R.id.iv_address_ico).setImageBitmap(Theme.instance().icon(R.drawable.ic_location_19x24))
        findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_submit)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()

        // Binds the adapters created in initData. Later builds only clear and refill these
        // adapters and never replace them.
        findViewById<RecyclerView>(R.id.recycler_payment).apply {
            layoutManager = LinearLayoutManager(this@TransactionActivity.context)
            adapter = paymentAdapter
        }

        findViewById<RecyclerView>(R.id.recycler_product).apply {
            layoutManager = LinearLayoutManager(this@TransactionActivity.context)
            adapter = transationAdapter
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // viewModel.load receives only the "rt.d" subtree of the unit data, so all of the view
        // model's fields come from that part.
        cartViewModel.load()
        viewModel.load(JsonUtil.getJsonData(unitData, "rt.d"))

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title

        // When the data carries commands, they are run and the screen closes at once, so none of
        // the sections below are filled.
        if (!viewModel.cmds.isNullOrEmpty()) {
            Pdu.cmd.run(context, viewModel.cmds)
            finish()
            return
        }

        // A null address hides the whole address block. If an address exists but addressInfo is
        // null, only the address's own text is shown in the name field and the area line is
        // hidden. The submit handler then refuses to send until an address is chosen.
        if (viewModel.address == null) {
            findViewById<LinearLayout>(R.id.linear_address).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_address).visibility = View.VISIBLE
            if (viewModel.addressInfo == null) {
                findViewById<TextView>(R.id.tv_address_area).visibility = View.GONE
                findViewById<TextView>(R.id.tv_address_user).text = viewModel.address.text
            } else {
                findViewById<TextView>(R.id.tv_address_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_address_user).text = viewModel.addressInfo.consignee
                findViewById<TextView>(R.id.tv_address_mobile).text = viewModel.addressInfo.privacyMobile()
                findViewById<TextView>(R.id.tv_address_area).text = "${viewModel.addressInfo.text}${viewModel.addressInfo.address}"
            }
        }

        if (viewModel.transation == null) {
            findViewById<LinearLayout>(R.id.linear_products).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_products).visibility = View.VISIBLE
            // The adapter is cleared first so that a rebuild after a coupon change does not
            // duplicate rows. Products come first, then the bill lines, all in one list.
            transationAdapter.clear()
            transationAdapter.addAll(viewModel.transation.products)
            transationAdapter.addAll(viewModel.transation.bills)
            findViewById<TextView>(R.id.tv_product_label).text = viewModel.transation.products_label
            findViewById<TextView>(R.id.tv_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(viewModel.transation.payment_bill.amount)
            findViewById<TextView>(R.id.tv_amount_label).text = viewModel.transation.payment_bill.text
            findViewById<TextView>(R.id.tv_product_total).text = viewModel.transation.payment_bill.number
        }

        if (viewModel.payments == null) {
            // The adapter is cleared even when the section is hidden, so payment options from an
            // earlier build do not remain.
            paymentAdapter.clear()
            findViewById<LinearLayout>(R.id.linear_payment).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_payment).visibility = View.VISIBLE
            paymentAdapter.clear()
            paymentAdapter.addAll(viewModel.payments)
        }

        findViewById<TextView>(R.id.tv_explan_label).text = viewModel.explan_label
        findViewById<TextView>(R.id.tv_explan).text = viewModel.getExplanContent()
        // Uses safe calls, so a null transaction passes a null amount to buildStoresPrice.
        findViewById<TextView>(R.id.tv_pay_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(viewModel.transation?.payment_bill?.amount)
        findViewById<SuperButton>(R.id.btn_submit).text = viewModel.pay_button_label

        // The amount is compared as text. "0" or "0.00" hides the pay-amount row but keeps its
        // space (INVISIBLE). A value such as "0.0" would still show.
        val amount = viewModel.transation?.payment_bill?.amount
        findViewById<LinearLayout>(R.id.linear_pay_amount).visibility =
            if (amount == "0" || amount == "0.00") View.INVISIBLE
            else View.VISIBLE

        findViewById<LinearLayout>(R.id.linear_address).setOnClickListener {
            // Request code 0 is matched by the address branch in onActivityResult.
            AddressListActivity.choose(routeHelper, 0)
        }
        transationAdapter.setOnCouponUseListener(object : TransationItemAdapter.OnCouponUseListener {
            override fun couponUse() {
                // Request code 1 is matched by the coupon branch in onActivityResult. The picker
                // gets the available coupons and the current selection.
                CouponUseActivity.choose(routeHelper, 1, viewModel.coupons, couponChecks)
            }
        })
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener {
            // needTripPay chooses the path. When it is true, the helper pays with reason, amount,
            // paymenttype "OAP" and the selected payment method. Otherwise the request goes
            // straight to "user_transaction/buy" with mode "transaction". Both paths share the
            // coupon, address, products and extras fields.
            if (viewModel.needTripPay) {
                val input = mutableMapOf<String, Any>()
                input["reason"] = "transaction"
                input["coupons"] = buildCouponParam()
                input["amount"] = viewModel.transation.payment_bill.amount
                // When an address is required but none has been chosen, an alert asks for a
                // shipping address and nothing is sent.
                if (viewModel.address != null) {
                    if (viewModel.addressInfo == null) {
                        Alert.open("请选择收货地址")
                        return@setOnClickListener
                    }
                    val address_data = JsonUtil.toJSONObject(JSON.toJSONString(viewModel.addressInfo))
                    input["address_data"] = address_data
                }
                // Products are copied unchanged from the unit param. The !! throws if the param
                // has no "products" key.
                val products = JSON.parseObject(baseUnit.param).get("products")!!
                input["products"] = products

                input["paymenttype"] = "OAP"
                input["paymentmethod"] = paymentAdapter.check().type

                // Extras are added only when the param holds a non-empty "extras" object.
                val extras = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                if (!extras.isNullOrEmpty()) {
                    input["extras"] = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                }
                // The listener is registered before pay(input) so the outcome can reach it.
                // Success goes to paySuccess with the returned data. Failure shows a retry alert
                // and keeps the screen. An error navigates back.
                PayingHelper.getInstance().setPayCompleteListener(object : PayingHelper.OnPayCompleteListener {
                    override fun onComplete(isSuccess: Boolean, data: String?) {
                        if (isSuccess)
                            paySuccess(data)
                        else
                            Alert.open("支付失败，请重试或联系我们")
                    }

                    override fun onError(message: String?) {
                        routeHelper.backward()
                    }
                }).pay(input)
            } else {
                val input = mutableMapOf<String, Any>()
                input["mode"] = "transaction"
                input["coupons"] = buildCouponParam()
                if (viewModel.address != null) {
                    if (viewModel.addressInfo == null) {
                        Alert.open("请选择收货地址")
                        return@setOnClickListener
                    }
                    val address_data = JsonUtil.toJSONObject(JSON.toJSONString(viewModel.addressInfo))
                    input["address_data"] = address_data
                }

                val products = JSON.parseObject(baseUnit.param).get("products")!!
                input["products"] = products

                val extras = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                if (!extras.isNullOrEmpty()) {
                    input["extras"] = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                }
                // On success, only the "rt.d.data" part of the response is handed to paySuccess as
                // the data for the success screen.
                doApi("user_transaction/buy", JSON.toJSONString(input), object : ApiResult {
                    override fun onSuccess(json: String?) {
                        paySuccess(JsonUtil.getJsonData(json, "rt.d.data"))
                    }
                })
            }
        }
    }

    override fun reload(options: String?) {
    }

    override fun doBusiness() {
        super.doBusiness()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled picker leaves the current address and coupons
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    // The chosen address updates the view model and the address views directly,
                    // without a rebuild. The area line is made visible because it may have been
                    // hidden when no address was set.
                    var address: AddressBean = data!!.getSerializableExtra("address") as AddressBean
                    viewModel.addressInfo = address
                    findViewById<TextView>(R.id.tv_address_area).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_address_user).text = viewModel.addressInfo.consignee
                    findViewById<TextView>(R.id.tv_address_mobile).text = viewModel.addressInfo.privacyMobile()
                    findViewById<TextView>(R.id.tv_address_area).text = "${viewModel.addressInfo.text}${viewModel.addressInfo.address}"
                }
                1 -> {
                    // The selection is replaced rather than merged. The ids are written into
                    // baseUnit.param as "coupons", then the data is rebuilt. For example, picking
                    // coupons with ids "a" and "b" stores ["a","b"].
                    couponChecks.clear()
                    couponChecks.addAll(data!!.getSerializableExtra("coupon") as MutableList<CouponBean>)
                    val param = JsonUtil.toJSONObject(baseUnit.param).apply {
                        put("coupons", buildCouponParam())
                    }
                    baseUnit.param = param.toJSONString()
                    constructUnitData()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen, so the check prevents registering twice.
        // Unregistering happens only in onDestroy, so events still arrive while the screen is
        // paused.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The payment helper's subscription is released together with the screen.
        PayingHelper.getInstance().unsubscribe()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WechatPayEvent) {
        // A WeChat pay event only triggers a result check. The outcome reaches the listener set in
        // the submit handler.
        PayingHelper.getInstance().checkPayResult()
    }

    // 传递给 api 的优惠券列表
    private fun buildCouponParam(): List<String> {
        // Maps the selected coupons to their ids, keeping the selection order.
        var param = mutableListOf<String>()
        couponChecks.forEach { param.add(it.id) }
        return param
    }

    // 支付成功
    private fun paySuccess(data: String?) {
        // When the order came from the cart ("jump" is "cart"), the "no" of each bought product is
        // collected and those items are removed from the cart.
        if (TextUtils.equals(JsonUtil.getJsonData(baseUnit.param, "jump"), "cart")) {
            // 从购物车跳转过来
            val shopcartProduct = mutableListOf<String>()
            for (item in JSON.parseObject(baseUnit.param).getJSONArray("products")) {
                val no = (item as JSONObject).getString("no")
                shopcartProduct.add(no)
            }
            cartViewModel = StroesCartViewModel(context)
            cartViewModel.load()
            cartViewModel.remove2Cart(shopcartProduct)
        }
        // The event is sticky, so a subscriber that registers after this post still receives it.
        EventBus.getDefault().postSticky(PayResultEvent(true))

        // For the "mixed" case, the first product's "no", the mixed key from "extras.mixed_key",
        // and the case's people and end time go to the mixed success screen. Any other case goes
        // to the general success screen with result_cmd.
        if (TextUtils.equals(viewModel.case_type, "mixed")) {
            val package_id = JsonUtil.toJSONArray(JsonUtil.getJsonData(baseUnit.param, "products")).get(0) as JSONObject

            val config = routeHelper.builder()
                .setCls(ProductMixedSuccessActivity::class.java)
                .addParams("no", package_id.getString("no"))
                .addParams("mixedKey", JsonUtil.getJsonData(baseUnit.param, "extras.mixed_key"))
                .addParams("mixedPeople", viewModel.case_people)
                .addParams("endTime", viewModel.case_endtime)
                .addParams("data", data)
                .build()
            config.forward()
        } else {
            val config = routeHelper.builder()
                .setCls(TransationSuccessActivity::class.java)
                .addParams("cmd", viewModel.result_cmd)
                .addParams("data", data)
                .build()
            config.forward()
        }
        // Runs after the forward call in both branches.
        routeHelper.backward()
    }
}
