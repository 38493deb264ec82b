package com.mivebex.shizhihang.units.startup.page

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.container.MainPage
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.utils.AtyManager
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.startup.Startup
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.SharedPreferencesHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeModel
import com.orhanobut.logger.Logger

import pub.devrel.easypermissions.EasyPermissions

class StartupActivity : BaseActivity(){
    /**
     * Query string of a VIEW intent's URI, set by disposeSchemeTo and run by next after the server
     * command.
     */
    private var scheme_cmd:String? = ""

    /**
     * Assigned in initData before load can run; load's onSuccess writes to it, so initData must
     * come first.
     */
    lateinit var sp: SharedPreferencesHelper

    override fun unitInstance(): BaseUnit {
        return Startup()
    }

    override fun bindLayout(): Int { return R.layout.activity_start_up }

    override fun initData(bundle: Bundle?) {
        Theme.init(context)
        ThemeModel.init(context!!)
        disposeSchemeTo()
        //记录开机时间
        sp = SharedPreferencesHelper(this@StartupActivity,"common")
        // Stored in seconds, not milliseconds.
        sp.put("reboot", System.currentTimeMillis() / 1000)
        //读取当前应用版本与common中记录的版本
        val packageManager = packageManager
        val packageName = application.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionCode = packageInfo.versionCode
        // Returns 0 when nothing is stored, so a fresh install never matches a real versionCode.
        val o_versionCode = sp.getSharedPreference("versionCode", 0)

        val version = Pdu.dp.get("c.dpstatus.updated")
        // Also true when the stored value is not an Int. Example: installed 12, stored 11 gives
        // true, which selects the first-run path.
        val versionNotEqual = o_versionCode !is Int || versionCode != o_versionCode


        // The normal startup needs a non-empty "updated" value other than "0" and an unchanged
        // version.
        if (!TextUtils.isEmpty(version) && !TextUtils.equals(version, "0") && !versionNotEqual) {
            load()
        } else {
            //记录版本号
            sp.put("versionCode", packageInfo.versionCode)
            findViewById<LinearLayout>(R.id.linear_parent).postDelayed({

            }, 1000)
            //则进入首次打开流程
            val cmd = "openUnit://startup_first"
            // The first-run page takes over, and finish removes this page from the back stack.
            Pdu.cmd.run(this, cmd)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        findViewById<SuperButton>(R.id.btn_reload).run {
            visibility = View.GONE
        }
        findViewById<ProgressBar>(R.id.progress_circular).run {
            visibility = View.VISIBLE
        }

        // Retry after an error: restores the spinner and calls load again.
        findViewById<SuperButton>(R.id.btn_reload).setOnClickListener {
            findViewById<SuperButton>(R.id.btn_reload).run {
                visibility = View.GONE
            }
            findViewById<ProgressBar>(R.id.progress_circular).run {
                visibility = View.VISIBLE
            }
            load()
        }


    }
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }


    private fun load(){
        // The request path is the unit key followed by "/init".
        doApi("${baseUnit.unitKey}/init", object : ApiErrorResult() {
            // On failure the spinner gives way to the reload button, and the error text is shown.
            override fun onError(error: String) {
                findViewById<SuperButton>(R.id.btn_reload).run {
                    visibility = View.VISIBLE
                }
                findViewById<ProgressBar>(R.id.progress_circular).run {
                    visibility = View.GONE
                }
                Alert.open(error)
            }

            override fun onSuccess(result: String) {
                //根据dpstatus记录与服务器的时间差
                val dpstatus =
                    JsonUtil.getJsonData(
                        Pdu.dp.get("c"),
                        "dpstatus.updated"
                    )

                // Offset equals server milliseconds minus device uptime. Example: updated 1000 and
                // elapsedRealtime 200000 give 800000. Adding elapsedRealtime later estimates
                // server time.
                sp.put(
                    "serverTime", dpstatus.toLong() * 1000 - SystemClock.elapsedRealtime()
                )
                verfyPermission(result)
            }
        })
    }
    fun verfyPermission(result: String) {
        val readWritePermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // The theme sync runs only when both storage permissions are held; otherwise startup
        // proceeds without it.
        if (EasyPermissions.hasPermissions(this, *readWritePermissions)) {
            getAppTheme(result)
        } else {
            next(result)
        }
    }

    fun getAppTheme(result: String) {
        // Both callbacks continue to next, so a failed sync does not stop startup.
        Theme.instance().sync(object : Theme.OnSyncCallback{
            override fun onComplete() {
                next(result)
            }

            override fun onError() {
                next(result)
            }
        })
    }

    fun next(result: String) {
        // After 100 ms it runs the command at "rt.d.cmd" in the init result. Next it runs
        // scheme_cmd if one was captured. Finally it goes backward off this page.
        findViewById<LinearLayout>(R.id.linear_parent).postDelayed({
            val cmd = JsonUtil.getJsonData(
                result,
                "rt.d.cmd"
            )
            AtyManager.getInstance()
                .isExistActivity(MainPage::class.java)
            Pdu.cmd.run(context, cmd)

            if(scheme_cmd.isNullOrEmpty()){

            }else{
                Pdu.cmd.run(context, scheme_cmd!!)
            }

            routeHelper!!.backward()
        }, 100)
    }

    override fun reload(options: String?) {
    }

    private fun disposeSchemeTo() {
        // Only VIEW intents with a data URI set scheme_cmd; other launches leave it empty.
        if (Intent.ACTION_VIEW == intent.action) {
            intent?.data?.let {
                scheme_cmd = it.getQuery()
                Logger.d("scheme_cmd->${scheme_cmd}")
            }
        }
    }

}
