/*
 * Shows the first-run guide and fetches the command that starts the app proper. initView builds
 * three image pages in a ViewPager with one dot per page. On the last page it shows fl_container
 * and hides the dots. doBusiness records the launch time before the base class runs. When unit
 * data reaches onConstructUnitData, it stores a server-time offset and reads the command at
 * "rt.d.cmd" into btnCmd. When storage permissions are held, this happens only after a theme sync.
 * btn_reload acts as both retry and start. While btnCmd is empty or the "updated" value is
 * missing, tapping it reloads the unit data. Otherwise tapping it runs btnCmd and leaves the page.
 */
package com.mivebex.shizhihang.units.startup_first.page

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.startup_first.Startup_first
import com.mivebex.shizhihang.units.startup_first.adapter.ViewPagerAdapter
import com.mivebex.shizhihang.utils.DisplayUtil
import com.mivebex.shizhihang.utils.ImageLoad
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.SharedPreferencesHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.tencent.bugly.Bugly

import pub.devrel.easypermissions.EasyPermissions

class StartupFirstActivity : BaseActivity() {
    /**
     * One dot per page, in page order, so list indexes match ViewPager positions.
     */
    private val dots: MutableList<View> =
        mutableListOf()
    /**
     * Stays empty until onConstructUnitData reads a command; the click handler uses that emptiness
     * to choose retry over start.
     */
    private var btnCmd:String = ""
    /**
     * Assigned in doBusiness and used in onConstructUnitData to store serverTime.
     */
    private lateinit var sp:SharedPreferencesHelper

    override fun unitInstance(): BaseUnit {
        return Startup_first()
    }

    override fun bindLayout(): Int { return R.layout.activity_start_up_first }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        findViewById<SuperButton>(R.id.btn_reload).run {
            visibility = View.GONE
        }
        findViewById<ProgressBar>(R.id.progress_circular).run {
            visibility = View.VISIBLE
        }
        val lists =  mutableListOf<View>()
        // Each drawable becomes one guide page, giving three pages.
        val images = intArrayOf(R.drawable.log1, R.drawable.log2, R.drawable.log3)

        // 初始化引导页视图列表
        for (i in images.indices) {
            val view =
                View.inflate(this@StartupFirstActivity, R.layout.item_welcome_page, null)
            ImageLoad.load(context,view.findViewById<ImageView>(R.id.iv_welcome),images[i])
            lists.add(view)
        }
        // 填充底部小圆点
        if (lists.size > 1) {
            // All dots share this one params object: 7 dp squares with 3 dp left and right
            // margins.
            val params = LinearLayout.LayoutParams(
                DisplayUtil.dip2px(context, 7f),
                DisplayUtil.dip2px(context, 7f)
            )
            params.setMargins(
                DisplayUtil.dip2px(context, 3f),
                0,
                DisplayUtil.dip2px(context, 3f),
                0
            )
            for (i in lists.indices) {
                val dotView = TextView(this)
                dotView.layoutParams = params
                // 第一个为选中色，其余灰色
                if(i==0){
                    dotView.background = ThemeShapeUtils.getRoundDrawable(
                        context,
                        7,
                        Theme.instance().color(R.color.primary)
                    )
                }else{
                    dotView.background = ThemeShapeUtils.getRoundDrawable(
                        context,
                        7,
                        Color.parseColor("#e6e6e6")
                    )
                }

                findViewById<LinearLayout>(R.id.linear_dots).addView(dotView)
                dots.add(dotView)
            }
        }
        // 设置ViewPager
        findViewById<ViewPager>(R.id.viewPager).adapter = ViewPagerAdapter(
            lists
        )
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                //滑动到最后一张时显示fl_container并隐藏小圆点
                if (position == dots.size-1) {
                    findViewById<FrameLayout>(R.id.fl_container).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.linear_dots).setVisibility(View.GONE)
                }else{
                    // INVISIBLE keeps fl_container's layout space, so the page does not shift when
                    // it reappears.
                    findViewById<FrameLayout>(R.id.fl_container).setVisibility(View.INVISIBLE)
                    findViewById<LinearLayout>(R.id.linear_dots).setVisibility(View.VISIBLE)
                }
                // 设置底部小圆点选中状态
                for (i in dots.indices) {
                    if (i==position) {
                        dots[i].background = ThemeShapeUtils.getRoundDrawable(
                            context,
                            7,
                            Theme.instance().color(R.color.primary)
                        )
                    }else{
                        dots[i].background = ThemeShapeUtils.getRoundDrawable(
                            context,
                            7,
                            Color.parseColor("#e6e6e6")
                        )
                    }

                }
            }

            override fun onPageScrollStateChanged(state: Int) { }
        })

        findViewById<SuperButton>(R.id.btn_reload).setOnClickListener {
            val version = Pdu.dp.get("c.dpstatus.updated")
            // With no command yet (the theme still syncing, or the unit data unreadable) it loads again.
            if (TextUtils.isEmpty(version) || "0" == version || btnCmd.isEmpty()) {
                findViewById<SuperButton>(R.id.btn_reload).run {
                    visibility = View.GONE
                }
                findViewById<ProgressBar>(R.id.progress_circular).run {
                    visibility = View.VISIBLE
                }
                constructUnitData()

            } else {
                // Start path: the command read from the unit data runs, then this page is left.
                Pdu.cmd.run(this, btnCmd)
                routeHelper!!.backward()
            }
        }
    }

    override fun doBusiness() {
        Bugly.init(this@StartupFirstActivity, "your-bugly-app-id", false)
        sp= SharedPreferencesHelper(this@StartupFirstActivity, "common")
        // 在common中记录重启时间
        sp.put("reboot", System.currentTimeMillis() / 1000)
        // The launch time is written before the base class continues.
        super.doBusiness()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The version comes from "dpstatus.updated" inside the "c" object, not from unitData.
        val jsonObject =
            JsonUtil.toJSONObject(Pdu.dp.get("c"))
        //取出dpstatus
        val version = JsonUtil.getJsonData(
            jsonObject,
            "dpstatus.updated"
        )
        // The button shows even while a theme sync is pending; a tap before btnCmd is set triggers
        // a reload.
        findViewById<SuperButton>(R.id.btn_reload).run {
            visibility = View.VISIBLE
        }
        findViewById<ProgressBar>(R.id.progress_circular).run {
            visibility = View.INVISIBLE
        }
        if (!TextUtils.isEmpty(version)) {
            // The offset formula matches StartupActivity's: server seconds times 1000 minus device
            // uptime in milliseconds.
            sp.put(
                "serverTime", version.toLong() * 1000 - SystemClock.elapsedRealtime()
            )
            val jsonObj = JsonUtil.toJSONObject(unitData)
            // If unitData does not parse, btnCmd stays empty and the button keeps acting as retry.
            if (jsonObj != null) {
                //检查读写权限
                val readWritePermissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // The permission check only decides whether a theme sync comes first. All three
                // branches relabel the button "立即开始" and set btnCmd.
                if (EasyPermissions.hasPermissions(
                        this,
                        *readWritePermissions
                    )
                ) {
                    // 有授权，则先同步主题
                    Theme.instance().sync(object : Theme.OnSyncCallback {
                        override fun onComplete() {
                            val rt = jsonObj.getJSONObject("rt")
                            val d = rt.getJSONObject("d")
                            findViewById<SuperButton>(R.id.btn_reload).run {
                                text = "立即开始"
                            }
                            btnCmd = d.getString("cmd")
                        }

                        // A failed sync ends the same way as a completed one, so the guide never
                        // blocks on the theme.
                        override fun onError() {
                            val rt = jsonObj.getJSONObject("rt")
                            val d = rt.getJSONObject("d")
                            findViewById<SuperButton>(R.id.btn_reload).run {
                                text = "立即开始"
                            }
                            btnCmd = d.getString("cmd")
                        }
                    })
                } else {
                    val rt = jsonObj.getJSONObject("rt")
                    val d = rt.getJSONObject("d")
                    findViewById<SuperButton>(R.id.btn_reload).run {
                        text = "立即开始"
                    }
                    btnCmd = d.getString("cmd")
                }
            }
        } else {
            // No "updated" value: the alert "服务器忙" shows, and the button stays available for a
            // retry.
            Alert.open("服务器忙")
            findViewById<SuperButton>(R.id.btn_reload).run {
                visibility = View.VISIBLE
            }
            findViewById<ProgressBar>(R.id.progress_circular).run {
                visibility = View.INVISIBLE
            }
        }
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun reload(options: String?) {
    }

    /**
     * Failure only reveals the reload button; btnCmd keeps whatever value it had.
     */
    override fun failInfo(failInfo: String?) {
        findViewById<SuperButton>(R.id.btn_reload).run {
            visibility = View.VISIBLE
        }
        findViewById<ProgressBar>(R.id.progress_circular).run {
            visibility = View.INVISIBLE
        }
    }
}
