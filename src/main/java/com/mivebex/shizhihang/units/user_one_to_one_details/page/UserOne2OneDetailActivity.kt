/*
 * Shows one one-to-one course: header text, overlapping teacher avatars and a list of class
 * sessions fetched from the server, and lets the user join a live session, replay a finished one
 * or open course files. initData reads the course id; onConstructUnitData sets up the title and
 * the adapter's click handler, then calls getClassInfo, which fills the header and list and stores
 * the IM credentials userId and usersig. A live-session click builds the member list and goes
 * through roomIn, which checks microphone permission, to onLogin. onLogin registers a status
 * listener, logs into the TICManager and opens the class screen for a result. Coming back with
 * RESULT_OK calls constructUnitData, and onDestroy removes the listener.
 */
package com.mivebex.shizhihang.units.user_one_to_one_details.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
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
import com.mivebex.shizhihang.units.user_one_to_one_details.viewmodel.UserOne2OneDetailViewModel
import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean
import com.mivebex.shizhihang.units.user_small_class.page.CourseFileActivity
import com.mivebex.shizhihang.units.user_one_to_one_details.User_one_to_one_details
import com.mivebex.shizhihang.units.user_small_class_details.adapter.SmallClassDetailAdapter
import com.mivebex.shizhihang.units.user_small_class_details.model.ClassDetailBean
import com.mivebex.shizhihang.utils.DisplayUtil
import com.mivebex.shizhihang.utils.ImageLoad
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.kingja.loadsir.callback.SuccessCallback
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_one_to_one_detail.*

class UserOne2OneDetailActivity : BaseActivity() {


    lateinit var viewModel: UserOne2OneDetailViewModel
    var year = 0 //年
    var month = 0 //月
    var selectDate: String = ""

    // IM credentials are filled only by a successful getClassInfo response; onLogin refuses to
    // start while either is still empty.
    var userId: String = ""
    var usersig: String = ""
    // Set on each live-session click as "t" plus the room's teacher value, then passed to the
    // class screen as the "teacher" extra.
    var teacherUId: String = ""
    var teacherName: String = ""
    var teacherIcon: String = ""
    lateinit var adapter: SmallClassDetailAdapter
    override fun unitInstance(): BaseUnit {
        return User_one_to_one_details()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_one_to_one_detail
    }

    // Loading, empty and success states from loadService are drawn over the session list only, so
    // the header stays visible.
    override fun loadingTarget(): View {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    // Course id taken from the unit's JSON param and sent as "sc_id" on every getClassInfo call.
    var id = ""
    override fun initData(bundle: Bundle?) {
        viewModel = UserOne2OneDetailViewModel()
        adapter = SmallClassDetailAdapter(context)
        id = JSONObject.parseObject(baseUnit.param).getString("id")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The empty state shows the "no course list" text configured here.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无课程列表"))
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        // Both pull gestures are disabled above; this listener only re-runs getClassInfo if a
        // refresh is triggered.
        smartRefreshLayout.setOnRefreshListener { getClassInfo() }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load() //初始化viewModel
        val titleBar: CommonTitleBar = findViewById(R.id.titleBar)
        val label = titleBar.centerTextView
        label.text = viewModel.title
        loadService.showSuccess()
        // On a first build the adapter has no rows, so the empty state shows until getClassInfo
        // answers; after a return from class the old rows stay and the success state remains.
        if (adapter.count == 0){
            loadService.showCallback(EmptyCallback::class.java)
        }

        adapter.setClick(object : SmallClassDetailAdapter.MyClick {

            override fun onItemClick(data: ClassDetailBean.RoomBean) {
                if (data.status == 1) {//开始上课，进行跳转
                    //获取用户列表

                    val students: ArrayList<UserBean> = ArrayList(data.student)
                    val teacher = data.teacher
                    // Teacher details come from the Pdu data store under "p.teacher.<teacher>"; an
                    // empty value aborts the join with an alert.
                    val teacherJson = Pdu.dp["p.teacher.$teacher"] //获取老师信息
                    if (!TextUtils.isEmpty(teacherJson)) {
                        val teacherObj: JSONObject = JsonUtil.toJSONObject(teacherJson)
                        teacherUId = "t$teacher"
                        teacherName = teacherObj.getString("name")

                        Log.e("ok", "teacherObj1 = " + teacherObj)
                        teacherIcon = teacherObj.getString("img")

                        val bean = UserBean(teacherUId, teacherName, teacherIcon)
                        bean.isTeacher = true
                        // The teacher is appended to a copy of the room's student list, which is
                        // passed to the class screen, so the "users" extra holds every student
                        // plus one entry flagged isTeacher.
                        students.add(bean)
                        // The list now has every student plus one isTeacher entry, and goes
                        // through the permission check before login.
                        roomIn(data.room_id, students)
                    } else {
                        Alert.open("获取上课老师信息失败")
                    }

                } else if (data.status == 3) {
                    // A replay opens the session's recorded url; statuses other than 1 and 3 do
                    // nothing on click.
                    VideoPlayer.play(context, "", data.url) //进行上课回头播放
                }
            }

            override fun onFileClick(data: ArrayList<CourseFileBean>?) {
                val intent = Intent(getApplicationContext(), CourseFileActivity::class.java)
                intent.putExtra("data", data)
                startActivity(intent)
            }
        }
        )
        getClassInfo()
    }

    fun getClassInfo() {
        val map = HashMap<String, String>()
        map["sc_id"] = id

        // Expected reply: rt.s is the success flag and rt.d.datas holds "userid", "usersig",
        // "info" and "room"; on failure rt.d.msg is shown.
        doApi(true, "user_one_to_one_details/get_small_class_info", JSON.toJSONString(map), object : ApiResult {
            override fun onSuccess(result: String?) {
                // Stops any running refresh or load-more animation, and is skipped if the layout
                // view is no longer available when the reply arrives.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishLoadMore()
                    smartRefreshLayout.finishRefresh()
                }
                val jsonObject = JsonUtil.toJSONObject(result)

                val rt = jsonObject.getJSONObject("rt")
                if (rt.getBooleanValue("s")) {  //请求成功
                    val d = rt.getJSONObject("d")

                    val datas = d.getJSONObject("datas")
                    userId = datas.getString("userid")

                    usersig = datas.getString("usersig")

                    val info = datas.getJSONObject("info")

                    tv_title.text = info.getString("title")
                    tv_desc.text = info.getString("summary")
                    tv_count.text = info.getString("hour")
                    tv_count.text = info.getString("user_hour")
                    tv_remain.text = info.getString("buy_hour")


                    val productNo = info.getString("product_no")
                    // The listener is replaced on every load, so the buy button always opens the
                    // course for the latest product_no.
                    tv_buy.setOnClickListener {
                        Pdu.cmd.run(context, "openUnit://course?no=${productNo}")
                    }

                    val teachers = info.getJSONArray("teachers")
                    // Old avatars are removed first so a reload does not stack duplicates.
                    fl_head.removeAllViews()
                    for (i in 0 until teachers.size) {
                        val imageView = ImageView(activity)
                        val layoutParams =
                            FrameLayout.LayoutParams(DisplayUtil.dip2px(activity, 30f), DisplayUtil.dip2px(activity, 30f))
                        // Each 30dp avatar starts 20dp further right, so neighbours overlap by
                        // 10dp; three teachers sit at 0, 20 and 40dp and span 70dp in all.
                        layoutParams.setMargins(DisplayUtil.dip2px(activity, 20f) * i, 0, 0, 0)
                        imageView.layoutParams = layoutParams
                        ImageLoad.loadCircle(activity, imageView, teachers.getString(i))
                        fl_head.addView(imageView)

                    }

                    val jsonArray = datas.getJSONArray("room")

                    // Clearing first makes a reload replace the rows; a missing or empty "room"
                    // array leaves the list empty and shows the empty state.
                    adapter.clear()
                    if (jsonArray != null && jsonArray.size > 0) {
                        adapter.addAll(jsonArray.toJavaList(ClassDetailBean::class.java))
                        loadService.showCallback(SuccessCallback::class.java)
                    } else {
                        loadService.showCallback(EmptyCallback::class.java)
                    }

                } else {
                    Alert.open(rt.getJSONObject("d").getString("msg"))
                }
            }
        })
    }

    // Without RECORD_AUDIO permission a dialog that cannot be closed by outside touch or back is
    // shown. Agree continues to onLogin and cancel drops the join. With permission, login starts
    // at once.
    fun roomIn(roomId: Int, users: ArrayList<UserBean>) {

        //先判断权限

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //未获取录音权限
            //需要获取麦克风权限

            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(PermissionDialog(this).setOnButtonClickListener(object : PermissionDialog.OnButtonClickListener {
                    override fun onClickAgree() {
                        onLogin(roomId, users)
                    }

                    override fun onClickCancel() {

                    }
                }))
                .show()
        } else {
            onLogin(roomId, users)
        }

    }

    // Kept so the same instance can be removed before a new one is added and when the activity is
    // destroyed.
    private var imStatusListener: TICManager.TICIMStatusListener? = null

    override fun onDestroy() {
        App.ticManager.removeIMStatusListener(imStatusListener)
        super.onDestroy()
    }

    fun onLogin(roomId: Int, users: ArrayList<UserBean>) {

        // Guards against a click before getClassInfo has stored the credentials.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(usersig)) {
            Alert.open("获取用户信息失败")
            return
        }

        val ticManager = App.ticManager
        // 监听状态
        ticManager.removeIMStatusListener(imStatusListener)
        // Removing the old listener first leaves at most one listener from this activity
        // registered, however many times a session is joined.
        imStatusListener = object : TICManager.TICIMStatusListener {

            override fun onTICForceOffline() {
                Alert.open("您已被踢下线，请检查后重新登录")
            }

            override fun onTICUserSigExpired() {
                Alert.open("用户签名已过期")
            }
        }
        // The listener stays registered while the class screen runs, so force-offline and
        // expired-signature alerts can still appear until onDestroy.
        ticManager.addIMStatusListener(imStatusListener)

        // 登录
        ticManager.login(userId, usersig, object : TICManager.TICCallback<String> {
            override fun onSuccess(data: String?) {
                val intent = Intent(getApplicationContext(), TICClassMainActivity::class.java)
                intent.putExtra("USER_ID", userId)
                intent.putExtra("USER_SIG", usersig)
                intent.putExtra("USER_ROOM", roomId)
                intent.putExtra("users", users)
                intent.putExtra("teacher", teacherUId)
                startActivityForResult(intent, 1)
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                Log.e("ok", " module = $module  errCode = $errCode errMsg= $errMsg")
                Alert.open("登录失败")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts, and only RESULT_OK reloads the page so session statuses shown
        // on return are current.
        if (resultCode == Activity.RESULT_OK) {
            constructUnitData()
        }
    }

    // Reload requests are ignored, so this page refreshes only through the class-screen result
    // path.
    override fun reload(options: String?) {

    }


}
