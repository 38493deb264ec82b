/*
 * Shows a question-set product page and drives buying, sharing, collecting, coupons and group buys
 * from it. initData reads the unit's JSON param and builds both adapters. initView applies theme
 * colors and binds the group-buy list. onConstructUnitData fills every view from the view model
 * after load(). The tab order, the bottom bar and what the main button does all depend on whether
 * product.isOwn(jump) holds. Page data is rebuilt through constructUnitData on reload, on a sticky
 * PayResultEvent and when the limited-time countdown ends, and the event bus registration is
 * paired between onCreate and onDestroy.
 */
package com.mivebex.shizhihang.units.question_set.page

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.base.WebFragment
import com.mivebex.shizhihang.event.PayResultEvent
import com.mivebex.shizhihang.model.CouponBean
import com.mivebex.shizhihang.model.MixedUserBean
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.course.adapter.ProductMixedAdapter
import com.mivebex.shizhihang.units.question_set.Question_set
import com.mivebex.shizhihang.units.question_set.viewmodel.QuestionSetViewModel
import com.mivebex.shizhihang.units.user_transaction.page.ProductMixedSuccessActivity
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.utils.DataStructureHelper
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.NoScrollViewPager
import com.mivebex.shizhihang.widget.TimeRunTextView
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.mivebex.shizhihang.widget.dialog.CouponDialog
import com.mivebex.shizhihang.widget.dialog.ShareDialog
import com.lxj.xpopup.XPopup
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.umeng.socialize.UMShareAPI
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 题集主页
 */
class QuestionSetActivity : BaseActivity() {

    /**
     * Collect icon inside the title bar's right custom view. It is assigned in initView only when
     * that custom view exists, but onConstructUnitData reads it without a check, so it relies on
     * the layout providing the view.
     */
    private lateinit var buttonCollect: ImageView

    /**
     * Share icon from the same right custom view, under the same precondition as buttonCollect.
     */
    private lateinit var buttonShare: ImageView

    /**
     * Value of "jump" in the unit param, passed to product.isOwn to choose the owned or not-owned
     * layout and tab order. It starts as "" until initData replaces it.
     */
    private var jump: String? = ""

    /**
     * Pager adapter for the tabs. It is filled only while its count is 0, so later rebuilds just
     * refresh the existing QuestionLogFragment.
     */
    lateinit var adapter: FragmentTitlePagerAdapter

    /**
     * Group-buy participant list shown in recycler_mixed. Its items are cleared and replaced on
     * each mixed-info response.
     */
    lateinit var mixedAdapter: ProductMixedAdapter

    //此页面使用的VM
    lateinit var viewModel: QuestionSetViewModel

    /**
     * Supplies the BaseUnit this page runs as, creating a new Question_set on each call.
     */
    override fun unitInstance(): BaseUnit {
        return Question_set()
    }

    /**
     * Returns the loading_target CoordinatorLayout as this page's loading target.
     */
    override fun loadingTarget(): View {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    /**
     * Requires a non-null bundle holding a Parcelable "unit" whose param is JSON; the !! operators
     * throw otherwise. It must run before initView, which binds mixedAdapter, and before
     * onConstructUnitData, which reads adapter.count.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = QuestionSetViewModel(routeHelper)
        baseUnit = bundle!!.getParcelable("unit")
        jump = JsonUtil.getJsonData(baseUnit!!.param, "jump")
        // productNo is the "no" field of the param and is null when that field is absent. It is
        // the key sent to coupon, share-unlock and mixed-info requests.
        viewModel.productNo = JSONObject.parseObject(baseUnit!!.param).getString("no")
        adapter = FragmentTitlePagerAdapter(context, getSupportFragmentManager())
        mixedAdapter = ProductMixedAdapter(context)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // The collect and share icons are looked up and themed only when the title bar has a right
        // custom view.
        if (findViewById<CommonTitleBar>(R.id.titleBar).getRightCustomView() != null) {
            buttonCollect = findViewById<CommonTitleBar>(R.id.titleBar).getRightCustomView()
                .findViewById(R.id.iv_menu_right_1)
            buttonShare = findViewById<CommonTitleBar>(R.id.titleBar).getRightCustomView()
                .findViewById(R.id.iv_menu_right_2)


            //主题
            buttonCollect.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_normal))
            buttonShare.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }

        //主题
        findViewById<CommonTitleBar>(R.id.titleBar).getCenterTextView()
            .setTextColor(Theme.instance().color(R.color.common333))
        // Third menu icon is always shown as a customer-service entry. A click opens the Unicorn
        // service activity only when the service reports itself available, and otherwise does
        // nothing.
        findViewById<ImageView>(R.id.iv_menu_right_0).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_menu_right_0).setOnClickListener {
            val source = ConsultSource("", "app在线客服", "custom information string")
            if (Unicorn.isServiceAvailable()) {
                Unicorn.openServiceActivity(activity, "在线客服", source)
            }
        }
        // Tag chip background is the primary color made translucent with factor 0.1f, and its text
        // below uses the full primary color.
        findViewById<SuperButton>(R.id.tv_type).setShapeSolidColor(
            ThemeShapeUtils.getTranColor(
                R.color.primary,
                0.1f
            )
        ).setUseShape()
        findViewById<SuperButton>(R.id.tv_type).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_my_mixed).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(
            findViewById(R.id.iv_my_mixed_arrow),
            Theme.instance().color(R.color.primary)
        )
        findViewById<TextView>(R.id.tv_buy_number).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<TextView>(R.id.tv_amount_original).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<SuperButton>(R.id.btn_coupon).setTextColor(Theme.instance().color(R.color.secondary))
        // Coupon button is drawn as an outline in the secondary color rather than a filled shape.
        findViewById<SuperButton>(R.id.btn_coupon).setShapeStrokeColor(Theme.instance().color(R.color.secondary)).setUseShape()
        findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))

        findViewById<SuperButton>(R.id.btn_course_add).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first matching state set, so selected tabs get common333. The
        // empty set matches every other state and gives common666, so the empty set must stay
        // last.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        findViewById<XTabLayout>(R.id.tabLayout).tabTextColors = ColorStateList(states, colors)


        // Binds the group-buy list once here, so disposeMixedProduct only swaps adapter items.
        findViewById<RecyclerView>(R.id.recycler_mixed).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_mixed).adapter = mixedAdapter
    }

    /**
     * Runs after viewModel.load(). If no product results, it shows an alert, navigates back and
     * skips all view binding.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        if (viewModel.product == null) {
            Alert.open("商品不存在")
            routeHelper.backward()
            return
        }
        // Adds the product to the history queue on every construction, reloads included.
        ApiHelper.getInstance(this).addHistoryQueue(viewModel.product)
        findViewById<CommonTitleBar>(R.id.titleBar).getCenterTextView().text = viewModel.title
        // Collect, share and coupon visibility come from flags on the view model.
        buttonCollect.visibility = if (viewModel.collect) View.VISIBLE else View.GONE
        buttonShare.visibility = if (viewModel.share) View.VISIBLE else View.GONE
        findViewById<SuperButton>(R.id.btn_coupon).visibility = if (viewModel.getCoupon) View.VISIBLE else View.GONE
        findViewById<SuperButton>(R.id.btn_coupon).text = viewModel.common.coupon
        buttonCollect.setImageBitmap(viewModel.getCollectBitmap())
        // After the collect call's callback, the icon is re-read from the view model so it
        // reflects the new collect state.
        buttonCollect.setOnClickListener {
            ApiHelper.getInstance(activity)
                .collect(viewModel.product) {
                    buttonCollect.setImageBitmap(viewModel.getCollectBitmap())
                }

        }
        buttonShare.setOnClickListener {
            XPopup.Builder(context)
                .asCustom(ShareDialog(activity, viewModel.product))
                .show()
        }
        // Posts the product's coupons to coupon/canGetCoupon and parses rt.d.data into CouponBean
        // items. A null or empty result shows a no-coupon alert; otherwise CouponDialog opens with
        // productNo and the list.
        findViewById<SuperButton>(R.id.btn_coupon).setOnClickListener {
            val param = LinkedHashMap<String, Any?>()
            param["coupons"] = viewModel.product.coupons
            doApi(
                "coupon/canGetCoupon",
                JSON.toJSONString(param)
            ) {
                val couponArray = JsonUtil.toJSONArray(
                    JsonUtil.getJsonData(it, "rt.d.data"),
                    CouponBean::class.java
                )
                if (couponArray == null || couponArray.isEmpty()) {
                    Alert.open("无可领取优惠券")
                } else {
                    XPopup.Builder(this@QuestionSetActivity)
                        .asCustom(
                            CouponDialog(
                                this@QuestionSetActivity,
                                viewModel.productNo,
                                couponArray
                            )
                        )
                        .show()
                }
            }

        }
        findViewById<TextView>(R.id.tv_name).text = viewModel.product.name
        findViewById<SuperButton>(R.id.tv_type).visibility =
            if (viewModel.product.tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<SuperButton>(R.id.tv_type).text = viewModel.product.tag
        // Buy count is hidden when view_number is null, empty or exactly "0". For example, "12"
        // shows "12人已购买".
        findViewById<TextView>(R.id.tv_buy_number).visibility =
            if (viewModel.product.view_number.isNullOrEmpty()) View.GONE else if (TextUtils.equals(
                    viewModel.product.view_number,
                    "0"
                )
            ) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_buy_number).text = viewModel.product.view_number + "人已购买"

        // The same price string fills both the header amount and the bottom pay amount.
        findViewById<TextView>(R.id.tv_amount).text =
            DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_pay_amount).text =
            DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_amount_original).text =
            DataStructureHelper.getInstance(context).buildOriginalPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_amount_original).paint.isAntiAlias = true// 抗锯齿
        // ORs the strike-through flag into the existing paint flags so the anti-alias setting
        // above is kept.
        findViewById<TextView>(R.id.tv_amount_original).paint.flags =
            findViewById<TextView>(R.id.tv_amount_original).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
        findViewById<TextView>(R.id.tv_validity_period_title).text = viewModel.common.expiry
        findViewById<TextView>(R.id.tv_validity_period_time).text =
            viewModel.product.getExpiry()

        findViewById<SuperButton>(R.id.btn_course_add).text = viewModel.getButtonAddText()

        //如果适配器的fragment没有创建则走这
        if (adapter.count == 0) {
            // Tab order is decided only on the first build while the adapter is empty. If
            // ownership changes on a later rebuild, the tabs keep their first order and only the
            // log fragment is refreshed.
            if (viewModel.product.isOwn(jump)) {
                //自己购买了，商品介绍tab放到后面
                adapter.add(
                    QuestionLogFragment.newInstance(viewModel.product),
                    viewModel.source
                )
                //js标签
                for (i in viewModel.product.intro) {
                    adapter.add(WebFragment.newInstance(i), i.name)
                }

            } else {
                //js标签
                for (i in viewModel.product.intro) {
                    adapter.add(WebFragment.newInstance(i), i.name)
                }
                //没购买的情况，商品介绍tab放到前面
                adapter.add(
                    QuestionLogFragment.newInstance(viewModel.product),
                    viewModel.source
                )
            }
            findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
            findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
            // Keeps every tab's fragment alive. For example, three intro tabs plus the log tab
            // gives a limit of 4.
            findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
            findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(
                findViewById<NoScrollViewPager>(
                    R.id.viewPager
                )
            )
        } else {
            // On rebuilds only the QuestionLogFragment is refreshed, and only if the adapter holds
            // one.
            if (adapter.getQuestionLogFragment() != null) {
                (adapter.getQuestionLogFragment() as QuestionLogFragment).refresh()
            }
        }


        // Owned products hide the bottom purchase bar and show linear_own. Not-owned products show
        // the bar, the countdown and the group-buy section.
        if (viewModel.product.isOwn(jump)) {
            findViewById<LinearLayout>(R.id.linear_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_own).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_un_own).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_own).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_un_own).visibility = View.VISIBLE
            // When the limited-time countdown ends, constructUnitData runs again so prices and
            // state are redrawn.
            findViewById<TimeRunTextView>(R.id.timeRunTextView).setTimeViewListener(object :
                TimeRunTextView.OnTimeViewListener {
                override fun onTimeStart() {}
                override fun onTimeEnd() {
                    constructUnitData()
                }
            })
            DataStructureHelper.getInstance(context).buildProductLimitTimeTips(viewModel.product, findViewById<TimeRunTextView>(R.id.timeRunTextView))
            // Group-buy info is fetched only for products that are not owned.
            disposeMixedProduct()
        }
        // Branch order matters: a free product is added through question_set/addVirtual; otherwise
        // a share product unlocks after a successful share. Otherwise, a user already in a group
        // buy goes to that group's page, and anyone else opens a normal transaction. The free and
        // share branches call reload("") when their request completes.
        findViewById<SuperButton>(R.id.btn_course_add).setOnClickListener {
            if (viewModel.product.isFree()) {
                val param = LinkedHashMap<String, Any?>()
                param["no"] =
                    viewModel.product.no
                param["item_no"] =
                    viewModel.product.item_no

                doApi(
                    "question_set/addVirtual",
                    JSON.toJSONString(param)
                ) {
                    reload("")
                }
            } else {
                if (viewModel.product.isShare()) {
                    XPopup.Builder(context)
                        .asCustom(ShareDialog(activity, viewModel.product).setShareSuccessListener {
                            val param = LinkedHashMap<String, Any?>()
                            param["no"] =
                                viewModel.productNo
                            doApi(
                                "share/unlock",
                                JSON.toJSONString(param)
                            ) {
                                reload("")
                            }
                        })
                        .show()
                } else {
                    if (viewModel.mixed.mixed()) {
                        routeHelper.builder()
                            .setCls(ProductMixedSuccessActivity::class.java)
                            .addParams("no", viewModel.productNo)
                            .addParams("mixedKey", viewModel.mixed.selfMixedKey)
                            .addParams(
                                "mixedPeople",
                                DataStructureHelper.getInstance(context)
                                    .buildProductCase(viewModel.product).people
                            )
                            .build().forward()
                    } else {
                        // Builds a one-item products array with no, the case id from
                        // buildProductCase and count 1. It is inserted into the openUnit URL
                        // through the array's string form.
                        val products = JSONArray()
                        val product = LinkedHashMap<String, Any?>()
                        product["no"] = viewModel.product.no
                        product["case"] = DataStructureHelper.getInstance(context)
                            .buildProductCase(viewModel.product).id
                        product["count"] = 1
                        products.add(JSON.toJSON(product))
                        Pdu.cmd.run(
                            context,
                            "openUnit://user_transaction?action=transaction&products=$products"
                        )
                    }
                }
            }

        }
    }

    /**
     * The options argument is ignored; any reload rebuilds the whole page.
     */
    override fun reload(options: String) {
        constructUnitData()
    }

    /**
     * Uses the activity_course layout, so every view id looked up here must exist in that layout.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_course
    }

    /**
     * Registration here is paired with the unregister in onDestroy, so events only reach a live
     * page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册一个事件
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消注册事件
        EventBus.getDefault().unregister(this)
    }

    /**
     * As a sticky subscriber, it also receives a PayResultEvent posted before this page
     * registered. The event is removed after handling so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayResultEvent) {
        constructUnitData()
        EventBus.getDefault().removeStickyEvent(event)
    }


    /**
     * Passes activity results on to UMShareAPI as well as to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 商品拼团
     */
    private fun disposeMixedProduct() {
        // Only a product case whose type is "mixed" shows the group-buy section; any other type
        // hides it and makes no request.
        if (DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).type != "mixed") {
            findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.VISIBLE
        val param = HashMap<String, Any?>()
        param["no"] = viewModel.productNo
        doApi(false, "stores_product/mixedInfo", JSON.toJSONString(param)) {
            // Stores the user's own group key from rt.d.selfmixed. viewModel.mixed.mixed() then
            // decides whether the My Group button shows, and it also steers the main button and
            // disposeMixedPay.
            viewModel.mixed.selfMixedKey = JsonUtil.getJsonData(it, "rt.d.selfmixed")
            findViewById<LinearLayout>(R.id.btn_my_mixed).visibility =
                if (viewModel.mixed.mixed()) View.VISIBLE else View.GONE
            // 拼团信息
            val mixedData = JsonUtil.toJSONArray(JsonUtil.getJsonData(it, "rt.d.list"), MixedUserBean::class.java)
            // An empty or missing rt.d.list hides the whole section again, even though it was just
            // made visible above.
            if (mixedData.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
            } else {
                // allNumber is the number of people the product case needs, and isMixed tells the
                // adapter whether the user already belongs to a group.
                mixedAdapter.allNumber =
                    DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people
                mixedAdapter.isMixed = viewModel.mixed.mixed()
                mixedAdapter.clear()
                mixedAdapter.addAll(mixedData)
                // Tapping a group opens a transaction for one unit of this product. The row's key
                // is sent as extras {"mixed_key": key} so the user joins that group.
                mixedAdapter.setOnItemClickListener { position ->
                    val products = JSONArray()
                    val product = LinkedHashMap<String, Any?>()
                    product["no"] = viewModel.product.no
                    product["case"] = DataStructureHelper.getInstance(context)
                        .buildProductCase(viewModel.product).id
                    product["count"] = 1
                    products.add(JSON.toJSON(product))
                    val data = LinkedHashMap<String, Any?>()
                    data["mixed_key"] = mixedAdapter.getItem(position).key
                    Pdu.cmd.run(
                        context,
                        "openUnit://user_transaction?action=transaction&extras=" + JSON.toJSON(data) + "&products=$products"
                    )
                }
                // Runs only after a non-empty group list has been loaded into the adapter.
                disposeMixedPay()
            }

            // This listener is set on every response, even when the list is empty, and opens the
            // user's own group page with its key and required people count.
            findViewById<LinearLayout>(R.id.btn_my_mixed).setOnClickListener {
                routeHelper.builder()
                    .setCls(ProductMixedSuccessActivity::class.java)
                    .addParams("no", viewModel.productNo)
                    .addParams("mixedKey", viewModel.mixed.selfMixedKey)
                    .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                    .build().forward()
            }

        }


    }

    /**
     * Acts only when the unit param carries a non-empty mixedKey. If the product is not owned
     * (isOwn() with no jump argument) and the user is not already in a group, it opens a
     * transaction that joins that group. Because it runs on each mixed-info response, it fires
     * again on each rebuild while those conditions hold.
     */
    internal fun disposeMixedPay() {
        val mixedKey = JsonUtil.getJsonData(baseUnit!!.param, "mixedKey")
        if (mixedKey.isNullOrEmpty()) {
            return
        }
        if (!viewModel.product.isOwn() && !viewModel.mixed.mixed()) {
            val products = JSONArray()
            val product = LinkedHashMap<String, Any?>()
            product["no"] = viewModel.product.no
            product["case"] = DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id
            product["count"] = 1
            products.add(JSON.toJSON(product))
            val data = LinkedHashMap<String, Any?>()
            data["mixed_key"] = mixedKey
            Pdu.cmd.run(
                context,
                "openUnit://user_transaction?action=transaction&extras=" + JSON.toJSON(data) + "&products=$products"
            )
        }
    }
}
