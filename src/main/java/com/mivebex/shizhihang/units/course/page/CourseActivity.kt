/*
 * Shows one course product's detail page. It loads the product through the view model, themes and
 * fills the header, price, coupon, expiry and case views, and builds tab fragments based on
 * whether the product is owned and whether it is a small-class live course. It wires the
 * free-claim, share-unlock, mixed-purchase and ordinary purchase flows, which end in transaction
 * commands run through Pdu. initData must run first to create the view model and adapters, and
 * initView only themes views; onConstructUnitData does all data-dependent work.
 * onConstructUnitData runs again on reload, when the countdown ends and when a sticky
 * PayResultEvent arrives, so every step in it must tolerate repeated runs.
 */
package com.mivebex.shizhihang.units.course.page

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
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.base.WebFragment
import com.mivebex.shizhihang.event.PayResultEvent
import com.mivebex.shizhihang.model.MixedUserBean
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.course.Course
import com.mivebex.shizhihang.units.course.adapter.ProductMixedAdapter
import com.mivebex.shizhihang.units.course.dialog.JoinQQGroupDialog
import com.mivebex.shizhihang.units.course.viewmodel.CourseViewModel
import com.mivebex.shizhihang.units.download.page.DownloadPrepareActivity
import com.mivebex.shizhihang.units.user_transaction.page.ProductMixedSuccessActivity
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.utils.DataStructureHelper
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.NoScrollViewPager
import com.mivebex.shizhihang.widget.TimeRunTextView
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.mivebex.shizhihang.widget.dialog.BottomCaseDialog
import com.mivebex.shizhihang.widget.dialog.ShareDialog
import com.lxj.xpopup.XPopup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMShareAPI
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.widget.dialog.CouponDialog
import com.mivebex.shizhihang.model.CouponBean

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class CourseActivity : BaseActivity() {

    /**
     * Holds the tab fragments and outlives reloads, so an empty count marks the first construction
     * pass.
     */
    lateinit var adapter: FragmentTitlePagerAdapter

    /**
     * Lists mixed-purchase participants in recycler_mixed; disposeMixedProduct fills it after the
     * mixedInfo response.
     */
    lateinit var mixedAdapter: ProductMixedAdapter

    /**
     * Holds the loaded product, page texts and flags, and the product number read from the unit
     * param.
     */
    lateinit var viewModel: CourseViewModel

    private lateinit var buttonCollect: ImageView

    private lateinit var  buttonShare: ImageView

    /**
     * Value of "jump" from the unit param; it is passed to product.isOwn and so decides between
     * the owned and unowned layouts.
     */
    private var jump = "";

    override fun unitInstance(): BaseUnit? {
        return Course()
    }

    override fun loadingTarget(): View? {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = CourseViewModel(routeHelper)
        // jump and productNo are read from the current baseUnit's param before the next line
        // replaces baseUnit with the copy stored in the bundle. Later code that reads baseUnit
        // (prices, case hiding, disposeMixedPay) therefore sees the replaced unit.
        jump = JsonUtil.getJsonData(baseUnit.param, "jump");
        viewModel.productNo = JsonUtil.getJsonData(baseUnit.param, "no");
        // The bundle is dereferenced with !!, so this method needs a non-null savedInstanceState
        // that holds a BaseUnit parcelable under "unit"; a null bundle throws here.
        baseUnit = savedInstanceState!!.getParcelable<BaseUnit>("unit")
        adapter = context.let { FragmentTitlePagerAdapter(it, supportFragmentManager) }!!
        mixedAdapter = ProductMixedAdapter(context)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_course
    }

    /**
     * Runs before any product data exists, so it only applies theme colors, adapters and listeners
     * that do not depend on the product.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        // Collect and share are assigned only when the title bar has a right custom view.
        // onConstructUnitData uses both lateinit fields without a check, so the layout has to
        // provide that view.
        if (findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView != null) {
            buttonCollect = findViewById<CommonTitleBar>(R.id.titleBar)?.rightCustomView?.findViewById(R.id.iv_menu_right_1)!!
            buttonShare = findViewById<CommonTitleBar>(R.id.titleBar)?.rightCustomView?.findViewById(R.id.iv_menu_right_2)!!

            buttonCollect?.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_normal))
            buttonShare?.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setTextColor(Theme.instance().color(R.color.common333))

        findViewById<TextView>(R.id.tv_validity_period_time).setTextColor(Theme.instance().color(R.color.secondary))
        // The tag background is a tint of the primary color derived with factor 0.1 and is paired
        // with primary-colored text.
        findViewById<SuperButton>(R.id.tv_type).setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.1f)).setUseShape()
        findViewById<SuperButton>(R.id.tv_type).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_buy_number).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))

        findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<TextView>(R.id.tv_amount_original).setTextColor( Theme.instance().color(R.color.common999))

        findViewById<SuperButton>(R.id.btn_coupon).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_coupon).setShapeStrokeColor(Theme.instance().color(R.color.secondary)).setUseShape()

        findViewById<TextView>(R.id.tv_my_mixed).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById<ImageView>(R.id.iv_my_mixed_arrow), Theme.instance().color(R.color.primary))

        findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<ImageView>(R.id.iv_video_cache).setImageBitmap(Theme.instance().icon(R.drawable.ic_video_cache))

        // The purchase button uses the primary color normally and primaryDark while pressed.
        findViewById<SuperButton>(R.id.btn_course_add)
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()

        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))


        // 第一个是选中状态，第二个是默认状态。
        val stateList = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        // Colors pair with stateList by index: a selected tab gets common333 and every other tab
        // gets common666. The empty state set matches everything, so it has to stay last.
        val colorList = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(stateList, colorList))


        findViewById<RecyclerView>(R.id.recycler_mixed).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_mixed).adapter = mixedAdapter

        // The customer-service icon is always shown. Each tap creates a WeChat API object and
        // opens a customer service chat only when the installed WeChat passes the version check
        // below; otherwise the tap does nothing.
        findViewById<ImageView>(R.id.iv_menu_right_0).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_menu_right_0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val api: IWXAPI = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER")
                // 客服会话所需的最低微信版本
                if (api.wxAppSupportAPI >= 671090490) {
                    val req = WXOpenCustomerServiceChat.Req()
                    req.corpId = "CORP_ID_PLACEHOLDER" // 企业微信的corpId
                    req.url = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER" // 客服URL
                    api.sendReq(req)
                }
            }
        })
    }

    /**
     * Entry point for each construction pass. viewModel.load() fills the product, and everything
     * below reads viewModel.product.
     */
    override fun onConstructUnitData(localUnitCaching: Boolean, reading: String?) {
        viewModel.load()
        // Without a product there is nothing to show, so the page goes back and returns before any
        // view is touched.
        if (viewModel.product == null) {
            routeHelper.backward()
            return
        }

        // 先添加到历史
        ApiHelper.getInstance(this@CourseActivity).addHistoryQueue(viewModel.product)


        // 判断是否是购买课程跳转
        if (viewModel.product.isOwn(jump)) {
            // 如果是单集则直接跳转
            if (viewModel.product.single_source != null) {
                val url = "openUnit://study?id=" + viewModel.product.single_source.no + "&type=" + viewModel.product.single_source.type + "&live_status=" + viewModel.product.single_source.live_status
                Pdu.cmd.run(context, url)
                routeHelper.backward()
                return
            }
        }

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title

        // Collect and share visibility follow view-model flags on every pass.
        buttonCollect.visibility = if (viewModel.collect) View.VISIBLE else View.GONE
        buttonShare.visibility = if (viewModel.share) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_mixed_label).text = viewModel.mixed.label
        findViewById<TextView>(R.id.tv_my_mixed).text = viewModel.mixed.right_text

        // 收藏按钮
        buttonCollect.setImageBitmap(viewModel.collectBitmap)
        // When the collect call succeeds, the icon is read again from viewModel.collectBitmap.
        // This callback only handles success, so the icon is left unchanged otherwise.
        buttonCollect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ApiHelper.getInstance(activity).collect(viewModel.product, object : ApiResult {

                    override fun onSuccess(data: String?) {
                        buttonCollect.setImageBitmap(viewModel.collectBitmap)
                    }
                })
            }
        })


        // 分享
        buttonShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                XPopup.Builder(context)
                        .asCustom(ShareDialog(activity, viewModel.product))
                        .show()
            }
        })


        // 优惠券
        findViewById<SuperButton>(R.id.btn_coupon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Sends the product's coupon list to coupon/canGetCoupon and parses rt.d.data as
                // CouponBean. A null or empty result shows an alert; otherwise CouponDialog opens
                // for the current productNo.
                val map = mutableMapOf<String, Any>()
                map.put("coupons", viewModel.product.coupons)
                doApi("coupon/canGetCoupon", JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(data: String?) {
                        val json = JsonUtil.getJsonData(data, "rt.d.data")
                        val coupons = JsonUtil.toJSONArray(json, CouponBean::class.java)
                        if (coupons == null || coupons.isEmpty()) {
                            Alert.open("无可领取优惠券")
                            return
                        }
                        // 弹出课程列表
                        XPopup.Builder(this@CourseActivity)
                                .asCustom(CouponDialog(this@CourseActivity, viewModel.productNo, coupons))
                                .show()
                    }
                })
            }
        })


        // 加入QQ群
        findViewById<LinearLayout>(R.id.btn_join_qq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showOpenQQDialog()
            }
        })

        // 名称
        findViewById<TextView>(R.id.tv_name).text = viewModel.product.name
        // tag
        findViewById<SuperButton>(R.id.tv_type).visibility = if (viewModel.product.tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The tag text is set even when it is empty; the view is hidden in that case.
        findViewById<SuperButton>(R.id.tv_type).text = viewModel.product.tag
        // 购买人数
        findViewById<TextView>(R.id.tv_buy_number).visibility = if (viewModel.product.view_number.isNullOrEmpty() || TextUtils.equals(viewModel.product.view_number, "0")) View.GONE else View.VISIBLE
        // The count is hidden when it is null, empty or exactly "0". Otherwise it gets the
        // purchase suffix, e.g. "35" shows as "35人已购买".
        findViewById<TextView>(R.id.tv_buy_number).text = viewModel.product.view_number + "人已购买"

        // 价格
        findViewById<TextView>(R.id.tv_amount).text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_pay_amount).text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_amount_original).text = DataStructureHelper.getInstance(context).buildOriginalPrice(baseUnit, viewModel.product)
        // 抗锯齿
        findViewById<TextView>(R.id.tv_amount_original).paint.setAntiAlias(true)
        // 添加删除线
        findViewById<TextView>(R.id.tv_amount_original).paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)


        // 优惠券
        findViewById<SuperButton>(R.id.btn_coupon).visibility = if (viewModel.getCoupon) View.VISIBLE else View.GONE
        // The coupon button shows only when viewModel.getCoupon is true, and its label comes from
        // the common texts.
        findViewById<SuperButton>(R.id.btn_coupon).text = viewModel.common.coupon

        // 有效期限
        findViewById<TextView>(R.id.tv_validity_period_title).text = viewModel.common.expiry
        // The time text is always set; only the title is hidden when the product has no expiry
        // string.
        findViewById<TextView>(R.id.tv_validity_period_time).text = viewModel.product.getExpiry()
        findViewById<TextView>(R.id.tv_validity_period_title).visibility = if (viewModel.product.getExpiry().isNullOrEmpty()) View.GONE else View.VISIBLE

        // 购买按钮文本
        findViewById<SuperButton>(R.id.btn_course_add).text = viewModel.getButtonAddText()

        // Fragments are added only on the first pass while the adapter is empty. Reloads from
        // payment, countdown or reload() take the else branch and only refresh the course log.
        if (adapter.count == 0) {

            // 如果是已购买产品，则显示课程的最新状态
            if (viewModel.product.isOwn(jump)) {
                // 轻直播
                if (viewModel.product.small_class == 1) {
                    // An owned small-class product gets a single SmallClassFragment titled with
                    // viewModel.source, and the tab bar is hidden.
                    val smallClassFragment = SmallClassFragment.newInstance(viewModel.product)
                    adapter.add(smallClassFragment, viewModel.source)
                    findViewById<XTabLayout>(R.id.tabLayout).visibility = View.GONE
                }

                // 常规直播回播课
                else {
                    // An owned regular course gets a course-log tab only when it has no single
                    // source, followed by one WebFragment per intro entry titled by intro.name.
                    // For example, no single source and two intro entries give three tabs.
                    if (viewModel.product.single_source == null) {
                        val logFragment = CourseLogFragment.newInstance(viewModel.product)
                        adapter.add(logFragment, viewModel.source)
                    }

                    for (intro in viewModel.product.intro) {
                        val fragment = WebFragment.newInstance(intro)
                        adapter.add(fragment, intro.name)
                    }

                    findViewById<XTabLayout>(R.id.tabLayout).visibility = View.VISIBLE
                }
            }


            // 如果是未购买产品，则只显示简介
            else {
                // 非轻直播
                if (viewModel.product.small_class == 0) {
                    // An unowned product gets a course-log tab only when small_class is exactly 0
                    // and there is no single source; any other small_class value shows intro tabs
                    // only. For example, small_class 1 with two intros gives two tabs.
                    if (viewModel.product.single_source == null) {
                        val logFragment = CourseLogFragment.newInstance(viewModel.product)
                        adapter.add(logFragment, viewModel.source)
                    }
                }

                for (intro in viewModel.product.intro) {
                    val fragment = WebFragment.newInstance(intro)
                    adapter.add(fragment, intro.name)
                }
            }


            findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
            findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
            // Setting the offscreen limit to the tab count keeps every tab fragment alive, so
            // switching tabs does not rebuild them.
            findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
            findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
        }
        else {
            // Course-log refresh happens only when the adapter holds that fragment; small-class
            // and intro-only pages skip it.
            if (adapter.getCourseLogFragment() != null) {
                (adapter.getCourseLogFragment() as CourseLogFragment).refresh()
            }
        }


        // 如果已经拥有课程,则显示加入qq
        if (viewModel.product.isOwn(jump)) {
            // When the product is owned, the purchase bar and the unowned block are hidden and the
            // owned block is shown.
            findViewById<LinearLayout>(R.id.linear_bottom).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.linear_own).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.linear_un_own).setVisibility(View.GONE)

            // The QQ entry shows only when product.qq is present. Its label is 班级群 for type
            // "group" and QQ for any other type, including a null qq.
            findViewById<LinearLayout>(R.id.btn_join_qq).visibility = if (viewModel.product.qq == null) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_join_qq).text = if (viewModel.product.qq?.type.equals("group")) "班级群" else "QQ"

            // The case row never shows for owned products.
            findViewById<LinearLayout>(R.id.ll_case).visibility = View.GONE
        }


        // 如果没有购买课程
        else {
            // When the product is not owned, the purchase bar and the unowned block are shown and
            // the QQ entry is hidden.
            findViewById<LinearLayout>(R.id.linear_bottom).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.linear_own).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.linear_un_own).setVisibility(View.VISIBLE)

            findViewById<LinearLayout>(R.id.btn_join_qq).visibility = View.GONE

            // The listener is set again on every pass. When the countdown ends, constructUnitData
            // rebuilds the page so it reflects the state after the time limit.
            findViewById<TimeRunTextView>(R.id.timeRunTextView).setTimeViewListener(object : TimeRunTextView.OnTimeViewListener {
                override fun onTimeStart() {
                }

                override fun onTimeEnd() {
                    constructUnitData()
                }
            })

            // 如果选择时间周期，或者无案例
            if (DataStructureHelper.getInstance(context).hideCase(baseUnit, viewModel.product)) {
                // When hideCase returns true, the case row is hidden, and caseId keeps whatever
                // the last selection set.
                findViewById<LinearLayout>(R.id.ll_case).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_case).visibility = View.VISIBLE

                // The first case fills the price and time views and sets caseId. get(0) needs a
                // non-empty case_list whenever hideCase returns false.
                val case = viewModel.product.case_list.get(0)
                setCaseInfo(case)
                // The arrow that opens the case picker appears only when there is more than one
                // case to choose from.
                findViewById<ImageView>(R.id.img_case).visibility = if (viewModel.product.case_list.size > 1) View.VISIBLE else View.GONE
            }


            // 处理时间标签
            DataStructureHelper.getInstance(context).buildProductLimitTimeTips(viewModel.product, findViewById<TimeRunTextView>(R.id.timeRunTextView))

            // 判断拼课信息
            disposeMixedProduct()
        }

        // This runs after both branches and overrides their tab visibility. The tab bar shows only
        // with two or more tabs, so an owned course with one intro and a single source has no tab
        // bar.
        findViewById<XTabLayout>(R.id.tabLayout).visibility = if (adapter.count > 1) View.VISIBLE else View.GONE

        // 购买产品
        findViewById<SuperButton>(R.id.btn_course_add).setOnClickListener(object : View.OnClickListener {
            // Checks run in a fixed order (free, share-to-unlock, existing own mixed group,
            // ordinary purchase), and the first match wins. A free product never reaches the mixed
            // or purchase paths.
            override fun onClick(v: View?) {
                // 免费课程
                if (viewModel.product.isFree()) {
                    // 领取课程
                    val map = mutableMapOf<String, Any>()
                    // A free product is claimed through course/addVirtual with no and item_no. On
                    // success the page reloads and the QQ dialog is offered.
                    map.put("no", viewModel.product.no)
                    map.put("item_no", viewModel.product.item_no)
                    doApi("course/addVirtual", JSON.toJSONString(map), object : ApiResult {
                        override fun onSuccess(data: String?) {
                            reload("")
                            showOpenQQDialog()
                        }
                    })
                }


                // 分享解锁课程
                else if (viewModel.product.isShare()) {
                    // The share-unlock request is sent only after the share dialog reports
                    // success. The page then reloads and offers the QQ dialog.
                    XPopup.Builder(context)
                            .asCustom(ShareDialog(activity, viewModel.product).setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                                override fun onShareSuccess() {
                                    val map = mutableMapOf<String, Any>()
                                    map.put("no", viewModel.productNo)
                                    doApi("share/unlock", JSON.toJSONString(map), object : ApiResult {
                                        override fun onSuccess(data: String?) {
                                            reload("")
                                            showOpenQQDialog()
                                        }
                                    })
                                }
                            }))
                            .show()
                }


                // 发起拼课
                else if (viewModel.mixed.mixed()) {
                    // When the user already has an own mixed group (selfMixedKey set), this opens
                    // its status page with the product number, the key and the people count of the
                    // default case instead of buying.
                    routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java)
                            .addParams("no", viewModel.productNo).addParams("mixedKey", viewModel.mixed.selfMixedKey)
                            .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people).build().forward()
                }


                // 普通购买课程
                else {
                    // 如果需要弹出案例
                    if (DataStructureHelper.getInstance(context).hideCase(baseUnit, viewModel.product) == false && viewModel.product.case_list.size > 1) {
                        // With visible cases and more than one of them, the user picks a case
                        // first. The pick updates the display and caseId, then starts a
                        // transaction for that case id.
                        XPopup.Builder(activity)
                                .asCustom(BottomCaseDialog(activity, viewModel.product.case_list, object : BottomCaseDialog.MyClick {
                                    override fun onSelect(case: ProductBean.Case) {
                                        setCaseInfo(case)

                                        val jsonArray = JSONArray()
                                        val map = mutableMapOf<String, Any>()
                                        map.put("no", viewModel.product.no)
                                        map.put("case", case.id)
                                        map.put("count", 1)
                                        jsonArray.add(JSON.toJSON(map))
                                        // The products argument is a one-element JSON array
                                        // holding no, case and count 1, appended as text to the
                                        // command.
                                        Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=" + jsonArray)
                                    }
                                }))
                                .show()
                    }
                    else {
                        // With a single case or hidden cases, this uses the case chosen last
                        // through setCaseInfo. When caseId is empty, it falls back to the default
                        // case from buildProductCase.
                        val jsonArray = JSONArray()
                        val map = mutableMapOf<String, Any>()
                        map.put("no", viewModel.product.no)
                        map.put("case", if (TextUtils.isEmpty(caseId)) DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id else caseId)
                        map.put("count", 1)
                        jsonArray.add(JSON.toJSON(map))
                        Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=" + jsonArray)
                    }
                }
            }
        })


        // 弹出案例
        findViewById<ImageView>(R.id.img_case).setOnClickListener(object : View.OnClickListener {
            // Picking a case from the arrow only updates the display and caseId; purchase still
            // goes through the buy button.
            override fun onClick(v: View?) {

                XPopup.Builder(activity)
                        .asCustom(BottomCaseDialog(activity, viewModel.product.case_list, object : BottomCaseDialog.MyClick {
                            override fun onSelect(case: ProductBean.Case) {
                                setCaseInfo(case)
                            }
                        }))
                        .show()
            }
        })
    }

    /**
     * extData is ignored; any reload repeats the full construction pass.
     */
    override fun reload(extData: String?) {
        constructUnitData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration delivers any PayResultEvent that is already sticky right away to
        // onMessageEvent.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Stopping the countdown here keeps onTimeEnd from rebuilding the page after destruction.
        findViewById<TimeRunTextView>(R.id.timeRunTextView).cancle()
        // Pages that may show this page's changes reload; closing it is no payment.
        EventBus.getDefault().postSticky(PayResultEvent(false))
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Called on the main thread when a PayResultEvent is posted
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayResultEvent) {
        reload("")
        EventBus.getDefault().removeStickyEvent(event)
        payResultBool = event.changed
    }


    /**
     * Set from the last PayResultEvent and consumed once in onResume.
     */
    var payResultBool = false

    override fun onResume() {
        super.onResume()
        // After a changed payment result, the QQ dialog is shown 500 ms later; the timer runs on
        // the io scheduler and the dialog on the UI thread. The flag is cleared at once so later
        // resumes do not show it again.
        if (payResultBool) {
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Action1<Long> {
                        override fun call(aLong: Long?) {
                            runOnUiThread { showOpenQQDialog() }
                        }
                    })
            payResultBool = false
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 分享
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * 显示加入QQ弹窗
     */
    fun showOpenQQDialog() {
        // Products without QQ info get no dialog, so callers can invoke this after any claim or
        // payment.
        if (viewModel.product.qq == null) {
            return
        }

        // The button text and the click action both depend on qq.type. "group" uses the group text
        // and joins the group with the android value; any other type uses the QQ text and opens a
        // chat with qq.value.
        var text = if (viewModel.product.qq!!.type == "group") viewModel.common.succeed.btn.group else viewModel.common.succeed.btn.qq
        XPopup.Builder(context)
            .asCustom(
                JoinQQGroupDialog(
                    context,
                    viewModel.common.succeed.text,
                    text
                ).setOnClickListener(object : JoinQQGroupDialog.OnClickListener {
                    override fun onClick() {
                        if (viewModel.product.qq!!.type == "group") {
                            HUtil.joinQQGroup(context, viewModel.product.qq!!.android)
                        } else {
                            HUtil.joinQQMessage(context, viewModel.product.qq!!.value)
                        }
                    }
                })
            )
            .show()
    }
    
    
    /**
     * Id of the case last passed to setCaseInfo. It stays empty until a case is shown or picked,
     * and the buy button then falls back to the default case.
     */
    var caseId = ""

    /**
     * 设置当前案例信息
     */
    fun setCaseInfo(case: ProductBean.Case) {
        // Overwrites the displayed prices with the case's own amounts and records its id for the
        // purchase paths.
        findViewById<TextView>(R.id.tv_amount).text = case.amount
        findViewById<TextView>(R.id.tv_pay_amount).text = case.amount
        findViewById<TextView>(R.id.tv_amount_original).text = case.amount_original

        caseId = case.id

        // 时间
        when (case.period.type) {
            "period" -> {
                // The label depends on period.type. "period" gives days, e.g. value 30 shows
                // 有效期30天; "number" gives study hours, e.g. 12 shows 12学时; any other type shows
                // value after 有效期至.
                findViewById<TextView>(R.id.tv_time).text = "有效期" + case.period.value + "天"
            }

            "number" -> {
                findViewById<TextView>(R.id.tv_time).text = case.period.value + "学时"
            }

            else -> {
                findViewById<TextView>(R.id.tv_time).text = "有效期至" + case.period.value
            }
        }
    }


    /**
     * 设置是否可以下载视频
     */
    fun setVideoCache(cache: Boolean) {
        // The null check lets this run against layouts without the cache button. INVISIBLE keeps
        // the button's space when caching is off, and tapping opens download preparation for the
        // current product number.
        if (findViewById<LinearLayout>(R.id.btn_video_cache) == null) {
            return
        }
        findViewById<LinearLayout>(R.id.btn_video_cache).visibility = if (cache) { View.VISIBLE } else { View.INVISIBLE }
        findViewById<LinearLayout>(R.id.btn_video_cache).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                routeHelper.builder().setCls(DownloadPrepareActivity::class.java).addParams("productNo", viewModel.productNo).build().forward()
            }
        })
    }


    /**
     * 判断拼课支付
     */
    private fun disposeMixedProduct() {
        // 如果有拼课活动，显示拼课信息
        if (DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).type == "mixed") {
            // The mixed section shows only when the default case has type "mixed"; otherwise it is
            // hidden and no request is made.
            findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
            return
        }
        val map = HashMap<String, Any>()
        map["no"] = viewModel.productNo
        // Requests stores_product/mixedInfo for the product. The returned rt.d.selfmixed key is
        // stored on viewModel.mixed and decides both the my-mixed button and the buy button's
        // mixed path.
        doApi(false, "stores_product/mixedInfo", JSON.toJSONString(map), object : ApiResult {
            override fun onSuccess(data: String?) {

                viewModel.mixed.selfMixedKey = JsonUtil.getJsonData(data, "rt.d.selfmixed")
                findViewById<LinearLayout>(R.id.btn_my_mixed).visibility = if(viewModel.mixed.mixed()) View.VISIBLE else View.GONE

                // An empty or unparseable rt.d.list hides the section. Otherwise the adapter gets
                // the case's people count and the mixed flag, and its old items are replaced.
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "rt.d.list"), MixedUserBean::class.java)
                if (list == null || list.isEmpty()) {
                    findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
                } else {
                    mixedAdapter.allNumber = DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people
                    mixedAdapter.mixed = viewModel.mixed.mixed()
                    mixedAdapter.clear()
                    mixedAdapter.addAll(list)
                    mixedAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                        // Tapping a participant joins that group: the transaction uses the default
                        // case and carries the item's key as mixed_key in extras.
                        override fun onItemClick(position: Int) {
                            val jsonArray = JSONArray()

                            val map = mutableMapOf<String, Any>()
                            map.put("no", viewModel.product.no)
                            map.put("case", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id)
                            map.put("count", 1)

                            jsonArray.add(JSON.toJSON(map))
                            val extras = mutableMapOf<String, Any>()
                            extras.put("mixed_key", mixedAdapter.getItem(position).key)
                            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=" + com.alibaba.fastjson.JSON.toJSON(extras) + "&products=" + jsonArray)
                        }
                    })
                    // The auto-join check runs only after a non-empty participant list has loaded.
                    disposeMixedPay()
                }

                // This button opens the user's own group status page with the same parameters as
                // the buy button's mixed path.
                findViewById<LinearLayout>(R.id.btn_my_mixed).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java).addParams("no", viewModel.productNo).addParams("mixedKey", viewModel.mixed.selfMixedKey).addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people).build().forward()
                    }
                })
            }
        })
    }




    /**
     * Starts joining a group automatically when the page was opened with a mixedKey param. It
     * stops when the key is missing or empty, when isOwn() without the jump argument reports
     * ownership, or when the user already has an own group. Otherwise it runs the same transaction
     * as a participant tap, using the param key as mixed_key.
     */
    fun disposeMixedPay() {
        val mixedKey = JsonUtil.getJsonData(baseUnit.param, "mixedKey")
        if (mixedKey == null || mixedKey?.length == 0) {
            return
        }
        if (viewModel.product.isOwn()) {
            return
        }
        if (viewModel.mixed.mixed()) {
            return
        }
        val jsonArray = JSONArray()
        val map = mutableMapOf<String, Any>()
        map.put("no", viewModel.product.no)
        map.put("case", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id)
        map.put("count", 1)
        jsonArray.add(JSON.toJSON(map))

        val extras = mutableMapOf<String, Any>()
        extras.put("mixed_key", mixedKey)
        Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=" + com.alibaba.fastjson.JSON.toJSON(extras) + "&products=" + jsonArray)
    }
}
