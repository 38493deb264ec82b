/*
 * Shows the details of one order, fetched by the id taken from this unit's parameters. initData
 * must run first because it creates the view model, id and adapter that later calls depend on.
 * initView styles the static views, and onConstructUnitData loads the view model and then calls
 * loadDataFormApi. That call posts the id to "user_order/detail", parses "rt.d.data" into an
 * OrderDetailsBean and fills the status, address, logistics, order fields and product list. Any
 * API error shows the timeout callback, and reload repeats only the request.
 */
package com.mivebex.shizhihang.units.user_order.page

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.LogisWebActivity
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.user_order.User_order
import com.mivebex.shizhihang.units.user_order.adapter.OrderDetailsProductItemAdapter
import com.mivebex.shizhihang.units.user_order.model.OrderDetailsBean
import com.mivebex.shizhihang.units.user_order.viewmodel.OrderDetailsViewModel
import com.mivebex.shizhihang.utils.DataStructureHelper
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.StatusBarHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_order_details.*
import java.net.URLEncoder

class OrderDetailsActivity : BaseActivity() {

    /**
     * Created in initData and loaded once in onConstructUnitData; its ex_lable and exContent are
     * copied into the explanation views after every successful response.
     */
    private lateinit var viewmodel: OrderDetailsViewModel

    /**
     * Read from the unit parameter key "id" in initData; it is lateinit, so a request made before
     * initData would throw.
     */
    private lateinit var id: String

    /**
     * Made once in initData with this context; each successful response replaces its whole
     * contents.
     */
    lateinit var adapter: OrderDetailsProductItemAdapter

    override fun unitInstance(): BaseUnit = User_order()

    override fun bindLayout(): Int =
        R.layout.activity_order_details

    override fun initData(bundle: Bundle?) {
        viewmodel = OrderDetailsViewModel()
        id = JsonUtil.getJsonData(baseUnit.param, "id")

        adapter = OrderDetailsProductItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Keeps a white background behind the loading overlay; a successful load makes it
        // transparent at the end of onSuccess.
        loading_target.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        // The status bar setting and the height applied to view_status_bar come from
        // StatusBarHelper.
        StatusBarHelper.setStatusBar(this, -101)
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)

        recycler_product.layoutManager = LinearLayoutManager(context)
        recycler_product.adapter = adapter

        btn_back.setOnClickListener {
            routeHelper.backward()
        }
        // 图片着色
        var drawable = btn_back.drawable
        // mutate gives this view its own drawable state, so the white tint does not spread to
        // other users of the same back-icon resource.
        drawable = drawable.mutate()
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, android.R.color.white))
        btn_back.setImageDrawable(wrappedDrawable)

        iv_address_ico.setImageBitmap(Theme.instance().icon(R.drawable.ic_location_19x24))
        iv_order_logistics.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_logistics))
        tv_order_amount.setTextColor(Theme.instance().color(R.color.secondary))


    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model is loaded only here, so a later reload refetches the order but keeps the
        // same explanation label and content.
        viewmodel.load()
        loadDataFormApi()
    }

    /**
     * The options argument is ignored; the same id is simply requested again.
     */
    override fun reload(options: String?) {
        loadDataFormApi()
    }

    override fun loadingTarget(): View? {
        return loading_target
    }

    /**
     * 获取数据
     */
    private fun loadDataFormApi() {
        // Stays visible until onSuccess shows success or onError shows the timeout callback.
        loadService?.showCallback(LoadingCallback::class.java)

        val map = HashMap<String, String>()
        map["id"] = id

        doApi("user_order/detail",
            JSON.toJSONString(map), object : ApiErrorResult() {
                override fun onSuccess(result: String?) {
                    result?.let {
                        Log.d("devlog", it)
                    }
                    // If the data node parses to null, the method returns here, so the loading
                    // callback stays on screen.
                    val data =
                        JSON.parseObject(JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data"), OrderDetailsBean::class.java) ?: return

                    tv_order_status.text = data.status_name
                    iv_order_status.visibility = View.VISIBLE
                    // Status 1 and status 2 each get their own icon, and every other value falls
                    // through to the third icon.
                    when(data.status){
                        1 -> {
                            iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_ywc))
                        }
                        2 -> {
                            iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_yfh))
                        }
                        else -> {
                            iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_dfh))
                        }
                    }
                    // 物流
                    linear_logistics.visibility = if (data.address != null || data.logistics != null) View.VISIBLE else View.GONE

                    if (data.address == null){
                        linear_address.visibility = View.GONE
                    } else {
                        linear_address.visibility = View.VISIBLE

                        tv_address_user.text = data.address.consignee
                        tv_address_mobile.text = data.address.mobile
                        tv_address_area.text = data.address.text
                    }

                    // The divider line_address is hidden together with the logistics row, so an
                    // address shown alone has no separator under it.
                    if (data.logistics == null){
                        line_address.visibility = View.GONE
                        linear_log.visibility = View.GONE
                    } else {
                        line_address.visibility = View.VISIBLE
                        linear_log.visibility = View.VISIBLE

                        tv_logistics_company.text = data.logistics.logistics + "：" + data.logistics.logistics_order
                        tv_logistics_no.text = data.logistics.delevery_time

                        // Set again on each successful load, replacing the earlier listener; the
                        // lambda captures this response's logistics values.
                        btn_copy_no.setOnClickListener {
                            // Only the company name is URL-encoded; the order number is appended
                            // as it stands.
                            val logis_url =
                            "http://m.kuaidi100.com/app/query/?com="+
                            URLEncoder.encode(data.logistics.logistics)+
                            "&nu="+data.logistics.logistics_order+"&coname=shizhihang"
                            val intent = Intent(activity, LogisWebActivity::class.java)
                            intent.putExtra("url", logis_url)
                            startActivity(intent)
                        }
                    }

                    tv_order_no.text = data.no
                    tv_order_time.text = data.created
                    tv_order_amount.text = DataStructureHelper.getInstance(context).buildStoresPrice(data.amount)
                    tv_explan_label.text = viewmodel.ex_lable
                    tv_explan.text = viewmodel.exContent

                    // Clearing first stops a reload from appending a second copy of the products.
                    adapter.clear()
                    adapter.addAll(data.products)
                    loadService?.showSuccess()
                    // A fully transparent color lets the page show through once the content has
                    // loaded.
                    loading_target.setBackgroundColor(Color.parseColor("#00000000"))
                }

                override fun onError(error: String?) {
                    // Every error, whatever its message, shows the same timeout page.
                    loadService?.showCallback(TimeoutCallback::class.java)
                }
            }
        )
    }
}
