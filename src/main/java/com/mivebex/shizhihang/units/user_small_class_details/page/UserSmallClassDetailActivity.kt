/*
 * Shows one small class with its title, summary, time, hours, teacher and room list, and lets a
 * room be joined live, replayed or browsed for files. initData reads the class id from the unit
 * param. onConstructUnitData sets the title, wires the adapter's clicks and calls getClassInfo.
 * getClassInfo posts that id, fills the views and stores userId and usersig. onLogin needs those
 * two values, so joining a live room only works after getClassInfo has succeeded. onLogin then
 * logs in through the shared App.ticManager and opens the class screen, and a RESULT_OK from it
 * rebuilds the unit data.
 */
package com.mivebex.shizhihang.units.user_small_class_details.page

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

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
import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean
import com.mivebex.shizhihang.units.user_small_class.page.CourseFileActivity
import com.mivebex.shizhihang.units.user_small_class_details.User_small_class_details
import com.mivebex.shizhihang.units.user_small_class_details.adapter.SmallClassDetailAdapter
import com.mivebex.shizhihang.units.user_small_class_details.model.ClassDetailBean
import com.mivebex.shizhihang.units.user_small_class_details.viewmodel.UserSmallClassDetailViewModel
import com.mivebex.shizhihang.utils.ImageLoad
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.kingja.loadsir.callback.SuccessCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.activity_small_class_detail.*

class UserSmallClassDetailActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit {
        return User_small_class_details()
    }

    override fun loadingTarget(): View {
        return findViewById(R.id.recyclerView)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_small_class_detail
    }

    // year, month and selectDate are not read by any code in this class.
    var year: Int = 0
    var month: Int = 0

    lateinit var viewModel: UserSmallClassDetailViewModel

    lateinit var adapter: SmallClassDetailAdapter

    var selectDate = ""

    override fun reload(options: String?) {
    }

    // Only a successful getClassInfo sets userId and usersig, and onLogin refuses to join while
    // either is empty.
    var userId = ""
    var usersig = ""

    // Both a room click and getClassInfo overwrite these teacher fields. teacherUId is "t" plus
    // the teacher key, so teacher 42 becomes "t42", and it goes to the class screen as the
    // "teacher" extra.
    var teacherUId = ""
    var teacherName = ""
    var teacherIcon = ""
    var id = ""
    override fun initData(savedInstanceState: Bundle?) {

        viewModel = UserSmallClassDetailViewModel()
        adapter = SmallClassDetailAdapter(context)

        val param = JSONObject.parseObject(baseUnit.param)
        // The "id" from the unit param is later sent as sc_id by getClassInfo.
        id = param.getString("id")

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无课程列表"))
        // Refresh and load-more are both switched off. The refresh listener would refetch only if
        // refresh were turned on again.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener {
            getClassInfo()
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // The adapter is still empty on first construction, so the empty view shows until
        // getClassInfo's response fills the rooms.
        loadService.showSuccess()
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        }

        adapter.setClick(object : SmallClassDetailAdapter.MyClick {
            override fun onItemClick(data: ClassDetailBean.RoomBean) {

                // Status 1 joins the live room and status 3 plays the room's recording url. Any
                // other status does nothing on click.
                when {
                    data.status == 1 -> {

                        // The room's student list is copied, so adding the teacher does not change
                        // the bean that the adapter holds.
                        var students = ArrayList(data.student)
                        var teacher = data.teacher

                        // The teacher is looked up in Pdu.dp under "p.teacher.<teacher>". An empty
                        // result means no teacher record exists, and the join is refused with an
                        // alert.
                        val teacherJson = Pdu.dp["p.teacher.$teacher"]

                        if (!TextUtils.isEmpty(teacherJson)) {

                            val teacherObj = JsonUtil.toJSONObject(teacherJson)
                            teacherUId = "t$teacher"
                            teacherName = teacherObj.getString("name")
                            Log.e("ok", "teacherObj1 = $teacherObj")
                            teacherIcon = teacherObj.getString("img")

                            val bean = UserBean(teacherUId, teacherName, teacherIcon)
                            bean.isTeacher = true

                            // The teacher is appended to a copy of the room's student list, so a
                            // second click on the same room hands on one teacher entry again.
                            students.add(bean)

                            onLogin(data.room_id, students)

                        } else {
                            Alert.open("获取上课老师信息失败")
                        }


                    }
                    data.status == 3 -> {

                        VideoPlayer.play(context, "", data.url)

                    }
                }

            }

            // The room's file list is passed unchanged to CourseFileActivity as the "data" extra.
            override fun onFileClick(data: ArrayList<CourseFileBean>?) {
                val intent = Intent(getApplicationContext(), CourseFileActivity::class.java)
                intent.putExtra("data", data)
                startActivity(intent)
            }


        })


        getClassInfo()
    }

    // Sends {"sc_id": id} to the class-info endpoint. The response must have an rt object whose
    // boolean "s" marks success, with rt.d.datas holding userid, usersig, info and the room array.
    // On failure rt.d.msg is shown.
    fun getClassInfo() {

        var map = HashMap<String, String>()
        map["sc_id"] = id

        doApi(true, "user_small_class_details/get_small_class_info", JSON.toJSONString(map), object : ApiResult {

            override fun onSuccess(result: String?) {
                // The refresh layout is looked up again here, so the animations are stopped only
                // if the layout is still present when the response arrives.
                if (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                }

                val json = JsonUtil.toJSONObject(result)
                val rt = json.getJSONObject("rt")

                if (rt.getBooleanValue("s")) {

                    val d = rt.getJSONObject("d")
                    val datas = d.getJSONObject("datas")

                    userId = datas.getString("userid")
                    usersig = datas.getString("usersig")

                    val info = datas.getJSONObject("info")

                    tv_title.text = info.getString("title")
                    tv_desc.text = info.getString("summary")
                    tv_round_date.text = info.getString("time")

                    tv_count.text = info.getString("hour")

                    val teacher = info.getString("teacher")

                    // This uses the same Pdu.dp lookup as the room click, and it fills the teacher
                    // fields even before any room is clicked.
                    val teacherJson = Pdu.dp["p.teacher.$teacher"]
                    if (!TextUtils.isEmpty(teacherJson)) {

                        val teacherObj = JsonUtil.toJSONObject(teacherJson)
                        teacherUId = "t$teacher"
                        teacherName = teacherObj.getString("name")
                        teacherIcon = teacherObj.getString("img")
                        val phone = teacherObj.getString("phone")

                        // The dial button is shown only when the teacher record has a phone
                        // number.
                        if (!TextUtils.isEmpty(phone)) {
                            titleBar.rightImageButton.visibility = View.VISIBLE

                            // Each successful fetch sets a new title bar listener, which replaces
                            // the previous one.
                            titleBar.setListener { v, position, s ->

                                // The right image button dials the teacher's phone
                                if (position == com.wuhenzhizao.titlebar.widget.CommonTitleBar.ACTION_RIGHT_BUTTON) {
                                    // ACTION_DIAL only opens the dialer with the number filled in.
                                    // It does not place the call, so no call permission is needed.
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    val data = Uri.parse("tel:$phone")
                                    intent.data = data
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                }

                            }


                        } else {
                            titleBar.rightImageButton.visibility = View.GONE
                        }

                        tv_name.text = teacherObj.getString("name")

                        ImageLoad.loadCircle(activity, img_head, teacherObj.getString("img"))

                    } else {
                        tv_name.text = "暂无教师信息"
                    }

                    val room = datas.getJSONArray("room")
                    // The adapter is cleared before the rooms are added, so a refetch replaces the
                    // list instead of adding to it.
                    adapter.clear()

                    // A missing or empty room array shows the empty callback instead of the list.
                    if (room != null && room.size > 0) {
                        adapter.addAll(room.toJavaList(ClassDetailBean::class.java))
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


    // This holds the one IM status listener the page keeps on the shared App.ticManager.
    private var imStatusListener: TICManager.TICIMStatusListener? = null

    override fun onDestroy() {
        // The listener is detached before the page is destroyed.
        App.ticManager.removeIMStatusListener(imStatusListener)
        super.onDestroy()
    }

    // Joins room roomId with the given users after logging in with the userId and usersig from
    // getClassInfo. The users list already includes the teacher, who is flagged isTeacher.
    fun onLogin(roomId: Int, users: ArrayList<UserBean>) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(usersig)) {
            Alert.open("获取用户信息失败")
            return
        }


        val ticManager = App.ticManager
        // The page's one listener on the shared App.ticManager: a new join replaces it, and it is
        // removed when the page is destroyed.
        ticManager.removeIMStatusListener(imStatusListener)
        imStatusListener = object : TICManager.TICIMStatusListener {
            override fun onTICForceOffline() {
                Alert.open("您已被踢下线，请检查后重新登录")
            }

            override fun onTICUserSigExpired() {
                Alert.open("用户签名已过期")
            }
        }
        ticManager.addIMStatusListener(imStatusListener)

        // The class screen opens only after a successful login. It gets the credentials, the room
        // id, the user list and the teacher id, and is started for a result with request code 1.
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

            // A failed login logs the module and error code and shows a generic alert. The page
            // stays as it was.
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                Log.e("ok", " module = $module  errCode = $errCode errMsg= $errMsg")
                Alert.open("登录失败")
            }
        })
    }


    // The request code is not checked, so any RESULT_OK rebuilds the unit data.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            this.constructUnitData()
        }


    }
}
