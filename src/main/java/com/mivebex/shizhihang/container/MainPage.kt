/*
 * Hosts the main screen: a tab bar and a pager whose pages are built from a JSON container
 * configuration read from saved state or from Pdu.dp. The base activity drives the flow: initData
 * picks the configuration, initView builds tabs and pages from it, and doBusiness starts chat,
 * push aliasing, delayed dialogs and any command passed in the intent. Tabs and pages are added in
 * pairs, so a tab index always addresses the page at the same index in the adapter. changeFragment
 * and locationFragment keep the selected tab, the pager position and the page's unit in step.
 */
package com.mivebex.shizhihang.container

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSONObject
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseMainActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment
import com.mivebex.shizhihang.pdu.utils.AtyManager
import com.mivebex.shizhihang.pdu.utils.LifeDialogHelper
import com.mivebex.shizhihang.pdu.utils.RegisterGiftHelper
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.course_list.page.CourseListFragment
import com.mivebex.shizhihang.units.course_list.page.NewsFragment
import com.mivebex.shizhihang.units.course_list.page.StoresFragment
import com.mivebex.shizhihang.units.course_list.page.UserCenterFragment
import com.mivebex.shizhihang.units.home.page.HomeFragment
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.StatusBarHelper
import com.mivebex.shizhihang.utils.jpush.JPushHelper
import com.mivebex.shizhihang.utils.permission.PermissionUtils
import com.mivebex.shizhihang.widget.ControlTab
import com.mivebex.shizhihang.widget.adapter.FragmentPagerAdapter
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMSdkConfig

import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.schedulers.Schedulers

class MainPage : BaseMainActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Time of the last back press that did not exit; starting at 0 makes the first press always
     * fall outside the 2000 ms window.
     */
    var startTime = 0L
    /**
     * JSON array text describing which tabs to show; null or empty means no tabs or pages are
     * built.
     */
    private var container_config: String? = null
    /**
     * Assigned only inside structureUI, so any access must be guarded with ::adapter.isInitialized
     * when the configuration may have been empty or invalid.
     */
    private lateinit var adapter: FragmentPagerAdapter
    /**
     * Filled in initView and interpolated into the showDelDialog message, so that dialog must not
     * be built before initView has run.
     */
    var appName = ""
    override fun bindLayout(): Int {
        StatusBarHelper.setStatusBar(this, -101)
        return R.layout.activity_main
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A value in the saved state wins; Pdu.dp is consulted only when that value is null or
        // empty.
        container_config = savedInstanceState?.getString("container_config")
        if (container_config.isNullOrEmpty()) {
            container_config = Pdu.dp.get("c.container.main")
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // With an empty configuration structureUI is skipped, leaving no tabs, no pages and the
        // adapter uninitialized.
        if (!TextUtils.isEmpty(container_config)) {
            structureUI(container_config!!)
        }
        StatusBarHelper.setDarkStatusIcon(this, true)
        controlGroup.setOnTabSelectListener { controlTab, oldPosition -> }
        appName = resources.getString(R.string.app_name)
    }

    override fun doBusiness() {
        initTencentIM()

        LifeDialogHelper.getInstance().update()
        // A null or empty group list still sets the alias, with an empty tag set; otherwise toSet
        // removes duplicate group names.
        var groups = JsonUtil.toJSONArray(Pdu.dp.get("p.user.profile.group"),String::class.java)
        if(groups.isNullOrEmpty()){
            JPushHelper.getInstance(this).setAlias(Pdu.dp["p.user.profile.uniquecode"], LinkedHashSet())
        }else{
            JPushHelper.getInstance(this).setAlias(Pdu.dp["p.user.profile.uniquecode"], groups.toSet())
        }
        // The timer fires on an IO thread, so the dialog is opened through runOnUiThread, one
        // second after doBusiness.
        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe {
            runOnUiThread {
                LifeDialogHelper.getInstance().open(this)
            }
        }
        // A command passed in the launching intent runs once here and is then overwritten with an
        // empty string, which the isNullOrEmpty check skips on any later pass over the same
        // intent.
        val cmd = intent.getStringExtra("cmd")
        if (!cmd.isNullOrEmpty()) {
            Pdu.cmd.run(this,cmd)
            intent.putExtra("cmd", "")
        }
        // Scheduled with the same one-second delay as the life dialog above, and it also hops back
        // to the UI thread before opening.
        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
            .subscribe {
                runOnUiThread {
                    RegisterGiftHelper.getInstance(this@MainPage).open()
                }
            }
    }

    /**
     * The base class handles the unit first, then the matching tab and page are selected, once
     * structureUI has built them.
     */
    override fun changeFragment(baseUnit: BaseUnit?) {
        super.changeFragment(baseUnit)
        // The adapter exists only after structureUI has run, so calls that arrive before then, or
        // when no configuration was built, reach only the base class.
        if (::adapter.isInitialized) locationFragment(baseUnit)
    }

    /**
     * Stores the unit on the activity, then finds the page whose unit key equals the requested key
     * and selects both that page and its tab. For pages keyed home, news and user_center, a
     * request for news yields position 1. Pages without a unit are skipped, a later match
     * overwrites an earlier one, and a key with no match falls back to position 0, whose page then
     * receives the unit.
     */
    private fun locationFragment(baseUnit: BaseUnit?) {
        this.baseUnit = baseUnit
        if (baseUnit == null) {
            viewPager.currentItem = 0
            controlGroup.getTab(0).setCheck(true)
        } else {
            var position = 0
            for (i in 0 until adapter.fragments.size) {
                val unit= adapter.fragments[i].baseUnit
                if(unit!=null){
                    if (TextUtils.equals(unit.unitKey, baseUnit.unitKey)) {
                        position = i
                    }
                }
            }
            adapter.getItem(position).setBaseUnit(baseUnit)
            viewPager.currentItem = position
            controlGroup.getTab(position).setCheck(true)
        }
    }


    override fun onBackPressed() {
        // Two presses within 2000 ms exit: presses at 10000 and 11500 ms differ by 1500 and quit,
        // while a second press at 12500 ms differs by 2500 and only re-arms the timer.
        if (System.currentTimeMillis() - startTime < 2000) {
            // All tracked activities are finished first, and the process is killed 300 ms later on
            // an IO thread.
            AtyManager.getInstance().finishAllActivity()
            Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe {
                System.exit(0)
            }
        } else {
            startTime = System.currentTimeMillis()
            Alert.open("再按一次退出")
        }
    }

    /**
     * Reads an array of objects, each mapping a tab key to an object with display and label.
     * Entries are visited in array order and then in each object's entry order. Only the keys
     * home, news, stores, course_list and user_center with display true add a tab and a page,
     * always together, so indices match. For example, a home entry shown and a news entry hidden
     * produce one tab and one page.
     */
    private fun structureUI(container_config: String) {
        // Existing tabs are removed so a rebuild does not append duplicates.
        controlGroup.clear()
        val fragments = ArrayList<BaseUnitFragment>()
        val jsonArray = JsonUtil.toJSONArray(container_config)
        // Text that does not parse as a JSON array closes the activity instead of showing an empty
        // screen.
        if (jsonArray == null) {
            finish()
            return
        }
        for (i in 0 until jsonArray.size) {
            val jsonObject = jsonArray.getJSONObject(i)
            for ((k, v) in jsonObject) {
                if (v is JSONObject) {
                    val display = v.getBoolean("display")
                    val label = v.getString("label")
                    val cmd = v.getString("cmd")
                    if (display) {
                        var icon = 0
                        var icon_select = 0
                        var fragment: BaseUnitFragment
                        when (k) {
                            "home" -> {
                                icon = R.drawable.ic_main_home_normal
                                icon_select = R.drawable.ic_main_home_focus
                                controlGroup.addTab(
                                    ControlTab(this).build(
                                        ControlTab.Build()
                                            .setIcon(icon, icon_select)
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                                )
                                fragment = HomeFragment()
                                fragments.add(fragment)
                            }
                            "news" -> {
                                icon = R.drawable.ic_main_news_normal
                                icon_select = R.drawable.ic_main_news_focus
                                controlGroup.addTab(
                                    ControlTab(this).build(
                                        ControlTab.Build()
                                            .setIcon(icon, icon_select)
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                                )
                                fragment = NewsFragment()
                                fragments.add(fragment)
                            }
                            "stores" -> {
                                icon = R.drawable.ic_main_stores_normal
                                icon_select = R.drawable.ic_main_stores_focus
                                controlGroup.addTab(
                                    ControlTab(this).build(
                                        ControlTab.Build()
                                            .setIcon(icon, icon_select)
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                                )
                                fragment = StoresFragment()
                                fragments.add(fragment)
                            }
                            "course_list" -> {
                                icon = R.drawable.ic_main_course_list_normal
                                icon_select = R.drawable.ic_main_course_list_focus
                                controlGroup.addTab(
                                    ControlTab(this).build(
                                        ControlTab.Build()
                                            .setIcon(icon, icon_select)
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                                )
                                fragment = CourseListFragment()
                                fragments.add(fragment)
                            }
                            "user_center" -> {
                                icon = R.drawable.ic_main_user_center_normal
                                icon_select = R.drawable.ic_main_user_center_focus
                                controlGroup.addTab(
                                    ControlTab(this).build(
                                        ControlTab.Build()
                                            .setIcon(icon, icon_select)
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                                )
                                fragment = UserCenterFragment()
                                fragments.add(fragment)
                            }
                        }
                    }
                }
            }
        }
        adapter = FragmentPagerAdapter(this, supportFragmentManager)
        adapter.setFragments(fragments)
        // Setting the limit to the page count keeps every page in memory instead of recreating
        // pages as the user moves between tabs.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.setScroll(true)
        // The adapter is attached before the tab bar is bound to the pager.
        viewPager.adapter = adapter
        controlGroup.bindViewPager(viewPager)
        // Selects the page for the baseUnit the activity holds at this point, or the first page
        // and tab when it is null.
        locationFragment(baseUnit)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions, which reports back through onPermissionsGranted
        // or onPermissionsDenied of this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Builds a dialog that cannot be dismissed by the back key or by an outside touch, so the
     * positive button is the only way to close it.
     */
    private fun showDelDialog(context: Context) {
        val builder:AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        builder.setMessage("使用${appName}需要获取唯一设备号,为了确保您的正常使用，请前往开启")
        builder.setPositiveButton("确认打开") { dialog, which ->
            dialog.dismiss()
            // NoSuchFieldException and IllegalAccessException from opening the settings screen are
            // caught and printed, so the dialog closes without the app crashing.
            try {
                PermissionUtils.toPermissionSetting(context)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        var alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * 腾讯聊天初始化
     */
    private fun initTencentIM() {
        // With no app id configured, chat initialisation is skipped entirely.
        val sdkAppid = Pdu.dp.get("c.other.chat.tencent.appid");
        if (TextUtils.isEmpty(sdkAppid)) {
            return;
        }
        // toInt requires a decimal integer here; any other text throws NumberFormatException out
        // of doBusiness.
        val appid = sdkAppid.toInt();
        val config = TIMSdkConfig(appid)
            .enableLogPrint(true)
            .setLogLevel(3);
        // The init result is only logged; nothing here changes behaviour if initialisation fails.
        var result = TIMManager.getInstance().init(this, config);
        Logger.d("im->" + result);
    }
}
