/*
 * Shows a month calendar above a list of one-to-one class rooms for the chosen day, and lets the
 * user open a room's details, its files, a recorded video or a live classroom. getClassInfo
 * fetches every class day into allClass and their dates into couresDate, which the calendar uses
 * to mark days; resetDate then filters allClass by selectDate into the list adapter and takes
 * userId and usersig from the matching day. Joining a live room goes through roomIn for the audio
 * permission, then onLogin, which logs into the shared TICManager and starts the classroom for a
 * result. calanderAdapter must be set by initCalander before a getClassInfo result arrives, or the
 * lateinit access throws.
 */
package com.mivebex.shizhihang.units.user_one_to_one.page

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.dl7.player.VideoPlayer
import com.mivebex.shizhihang.App
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.tic.core.TICManager
import com.mivebex.shizhihang.tic.demo.activities.TICClassMainActivity
import com.mivebex.shizhihang.tic.demo.model.UserBean
import com.mivebex.shizhihang.units.user_one_to_one.dialog.PermissionDialog
import com.mivebex.shizhihang.units.user_one_to_one.viewmodel.UserOne2OneViewModel
import com.mivebex.shizhihang.units.user_one_to_one.User_one_to_one
import com.mivebex.shizhihang.units.user_small_class.adapter.CalanderAdapter
import com.mivebex.shizhihang.units.user_small_class.adapter.UserSmallClassAdapter
import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean
import com.mivebex.shizhihang.units.user_small_class.model.DateBean
import com.mivebex.shizhihang.units.user_small_class.model.SmallClassCalenderBean
import com.mivebex.shizhihang.units.user_small_class.page.CourseFileActivity
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.kingja.loadsir.callback.SuccessCallback
import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_small_class.*

import java.util.ArrayList
import java.util.Calendar

class UserOne2OneActivity : BaseActivity() {

    lateinit var viewModel: UserOne2OneViewModel
    lateinit var adapter: UserSmallClassAdapter
    lateinit var calanderAdapter: CalanderAdapter
    /**
     * Month is zero-based like Calendar.MONTH, kept in 0..11, and is shown to the user as month +
     * 1.
     */
    var year: Int = 0
    var month: Int = 0
    /**
     * Compared as a string with each day's date in resetDate, so both must use the DateBean.date
     * format.
     */
    var selectDate = ""
    /**
     * userId and usersig are only overwritten when a selected day matches; choosing a day with no
     * classes keeps the previous values.
     */
    var userId = ""
    var usersig = ""
    var teacherUId = ""
    var teacherName = ""
    var teacherIcon = ""

    /**
     * getClassInfo clears and refills this same list object in place, then notifies
     * calanderAdapter, which was built with it.
     */
    var couresDate = arrayListOf<String>()
    var allClass = arrayListOf<SmallClassCalenderBean>()

    override fun unitInstance(): BaseUnit {
        return User_one_to_one()
    }



    override fun reload(options: String?) {

    }

    override fun loadingTarget(): View? {
        return findViewById(R.id.recyclerView)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_small_class
    }



    override fun initData(bundle: Bundle?) {
        viewModel = UserOne2OneViewModel()
        adapter = UserSmallClassAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Sets the message shown by the empty state when no room is listed.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport("\u6682\u65e0\u8bfe\u7a0b\u5217\u8868"))
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh refetches all class days; load-more is turned off since one request
        // returns everything.
        smartRefreshLayout.setOnRefreshListener { getClassInfo() }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        initCalander()
    }

    fun initCalander() {
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        tv_date.text = year.toString() + "\u5e74" + (month + 1) + "\u6708"
        // The list starts on today's date.
        selectDate = DateBean(year, month, calendar.get(Calendar.DAY_OF_MONTH)).date
        calanderAdapter = CalanderAdapter(this, year, month, selectDate, couresDate)
        grid_view.adapter = calanderAdapter

        // Tapping a day reuses the cached allClass and makes no network call.
        calanderAdapter.setClick(object : CalanderAdapter.MyClick {
            override fun onItemClick(bean: DateBean) {
                selectDate = bean.date
                resetDate()
            }
        })

        //向前按钮点击事件
        img_last.setOnClickListener {
            // Wraps back across the year: from month 0 the year drops by one and month becomes 11.
            if (month <= 0) {
                year--
                month = 11
            } else {
                month--
            }
            tv_date.text = year.toString() + "\u5e74" + (month + 1) + "\u6708"
            // Only the shown month changes; selectDate and the room list stay as they were.
            calanderAdapter.setYearAndMonth(year, month)
        }

        //向下按钮点击事件
        img_next.setOnClickListener {
            // Wraps forward: from month 11 the year rises by one and month becomes 0.
            if (month >= 11) {
                year = year + 1
                month = 0
            } else {
                month++
            }
            tv_date.text = year.toString() + "\u5e74" + (month + 1) + "\u6708"
            calanderAdapter.setYearAndMonth(year, month)
        }
    }

    private fun resetDate() {
        var rooms = arrayListOf<SmallClassCalenderBean.RoomBean>()
        // Stops at the first day whose date equals selectDate, so only that day's rooms and
        // credentials are used.
        for (itemBean in allClass) {
            if (itemBean.date == selectDate) {
                rooms.addAll(itemBean.room)
                userId = itemBean.userid
                usersig = itemBean.usersig
                break
            }
        }
        adapter.clear()
        adapter.addAll(rooms)
        // An empty day shows the empty state instead of a blank list.
        if (adapter.count <= 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showCallback(SuccessCallback::class.java)
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        loadService.showSuccess()
        // Before the first fetch finishes the adapter is usually empty, so the empty state shows
        // until getClassInfo fills it.
        if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java)
        adapter.setClick(object : UserSmallClassAdapter.MyClick {
            override fun onItemClick(data: SmallClassCalenderBean.RoomBean) {
                // Opens the details unit keyed by the class's sc_id.
                Pdu.cmd.run(
                    context,
                    "openUnit://user_one_to_one_details?id=${data.classes.sc_id}"
                )
            }

            override fun onStartClick(data: SmallClassCalenderBean.RoomBean) {
                // Status 1 joins the live room and status 3 plays the recording from data.url; any
                // other status does nothing.
                if (data.status == 1) {
                    val students = ArrayList(data.student)
                    val teacherId = data.teacher
                    // The teacher's profile is read as JSON from Pdu.dp under "p.teacher." plus
                    // the teacher id; an empty result means the join stops with an alert.
                    val teacherJson = Pdu.dp["p.teacher.$teacherId"]
                    if (!TextUtils.isEmpty(teacherJson)) {
                        val teacherObj = JsonUtil.toJSONObject(teacherJson)
                        // The classroom user id is the teacher id with a "t" prefix, e.g. teacher
                        // 42 becomes "t42"; onLogin passes it on as "teacher".
                        teacherUId = "t${teacherId}"
                        teacherName = teacherObj.getString("name")
                        Log.e("ok", "teacherObj1 = $teacherObj")
                        teacherIcon = teacherObj.getString("img")
                        val teacherBean = UserBean(teacherUId, teacherName, teacherIcon)
                        teacherBean.isTeacher = true
                        // The teacher is appended to a copy of the room's student list, so the list
                        // handed to the room includes everyone, once.
                        students.add(teacherBean)
                        // Integer.valueOf throws NumberFormatException if room_id is not a decimal
                        // integer.
                        roomIn(Integer.valueOf(data.room_id), students)
                    } else {
                        Alert.open("\u83b7\u53d6\u4e0a\u8bfe\u8001\u5e08\u4fe1\u606f\u5931\u8d25")
                    }
                } else if (data.status == 3) {
                    VideoPlayer.play(context, "", data.url)
                }
            }

            // Hands the room's file list unchanged to CourseFileActivity.
            override fun onFileClick(data: java.util.ArrayList<CourseFileBean>?) {
                val intent = Intent(getApplicationContext(), CourseFileActivity::class.java)
                intent.putExtra("data", data)
                startActivity(intent)
            }
        })
        getClassInfo()
    }

    fun getClassInfo() {
        doApi(true, "user_one_to_one/get_small_class", object : ApiResult {
            override fun onSuccess(result: String) {
                // The refresh spinner is only stopped in onSuccess.
                smartRefreshLayout?.let {
                    smartRefreshLayout.finishLoadMore()
                    smartRefreshLayout.finishRefresh()
                }
                val rtObj = JsonUtil.toJSONObject(result).getJSONObject("rt")
                // The response's "s" flag selects success; otherwise the message in d.msg is
                // shown.
                if (rtObj.getBooleanValue("s")) {
                    val datas = rtObj.getJSONObject("d").getJSONArray("datas")
                    // Cleared before refilling so days dropped by the server disappear; a null or
                    // empty datas array leaves no days at all.
                    allClass.clear()
                    if (datas != null && datas.size > 0) {
                        val days = datas.toJavaList(SmallClassCalenderBean::class.java)
                        allClass.addAll(days)
                    }
                    couresDate.clear()
                    for (itemBean in allClass) {
                        couresDate.add(itemBean.date)
                    }
                    // Calendar marks are refreshed before the list is rebuilt for the current
                    // selectDate.
                    calanderAdapter.notifyDataSetChanged()
                    resetDate()
                } else {
                    Alert.open(rtObj.getJSONObject("d").getString("msg"))
                }
            }
        })
    }


    //检查录音权限，未授权时先弹出权限说明
    fun roomIn(id: Int, users: ArrayList<UserBean>) {
        val hasAudio = ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        )
        if (hasAudio == PackageManager.PERMISSION_GRANTED) { //有录音权限
            onLogin(id, users)
        } else {
            // Agreeing goes straight to onLogin without asking the system for the permission here;
            // cancelling leaves the user on this page.
            val popupView = PermissionDialog(this).setOnButtonClickListener(object :
                PermissionDialog.OnButtonClickListener {
                override fun onClickAgree() {
                    onLogin(id, users)
                }

                override fun onClickCancel() {
                }
            })
            // The dialog cannot be closed by touching outside or pressing back, so one of its two
            // buttons must be chosen.
            XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(popupView).show()
        }
    }


    /**
     * Held so the same listener can be removed before a new one is added and when the activity is
     * destroyed.
     */
    private var imStatusListener: TICManager.TICIMStatusListener? = null

    override fun onDestroy() {
        // The listener is registered on the app-wide TICManager, so it has to be removed here or
        // it would outlive this activity.
        App.ticManager.removeIMStatusListener(imStatusListener)
        super.onDestroy()
    }

    fun onLogin(id: Int, users: ArrayList<UserBean>) {
        // The credentials come from resetDate; without a matching day carrying both values, login
        // is not attempted.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(usersig)) {
            Alert.open("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25")
            return
        }
        //监听登录状态
        val ticManager = App.ticManager
        // Removing the previous listener first keeps repeated join attempts from stacking
        // listeners on the shared manager.
        ticManager.removeIMStatusListener(imStatusListener)
        imStatusListener = object : TICManager.TICIMStatusListener {
            override fun onTICForceOffline() {
                //被踢下线
                Alert.open("\u60a8\u5df2\u88ab\u8e22\u4e0b\u7ebf\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u65b0\u767b\u5f55")
            }

            override fun onTICUserSigExpired() {
                //票据过期
                Alert.open("\u7528\u6237\u7b7e\u540d\u5df2\u8fc7\u671f")
            }
        }
        ticManager.addIMStatusListener(imStatusListener)
        //登录
        ticManager.login(
            userId,
            usersig,
            object : TICManager.TICCallback<String?> {
                override fun onSuccess(data: String?) {
                    val intent = Intent(getApplicationContext(), TICClassMainActivity::class.java)
                    intent.putExtra("USER_ID", userId)
                    intent.putExtra("USER_SIG", usersig)
                    intent.putExtra("USER_ROOM", id)
                    intent.putExtra("users", users)
                    intent.putExtra("teacher", teacherUId)
                    // The classroom receives the credentials, room id, the full user list and the
                    // teacher's prefixed id; request code 1 is not checked again in
                    // onActivityResult.
                    startActivityForResult(intent, 1)
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    Log.e("ok", " module = $module  errCode = $errCode errMsg= $errMsg")
                    Alert.open("\u767b\u5f55\u5931\u8d25")
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK coming back from a started activity rebuilds the unit data through
        // constructUnitData.
        if (resultCode == RESULT_OK) {
            constructUnitData()
        }
    }

}
