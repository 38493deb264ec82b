/*
 * Shows a student's small-class timetable as a month calendar that marks days with classes, with a
 * list of that day's rooms below it. initView sets up the list and the calendar.
 * onConstructUnitData wires the list clicks and calls getClassInfo, which caches every dated entry
 * in allClass and couresDate and then lets resetDate filter the list by selectDate. resetDate also
 * sets userId and usersig from the matched day, so a live class can only be joined once a date
 * with data has been applied. Starting a live class reads the teacher record, then onLogin logs in
 * through the shared App.ticManager and opens the classroom; a RESULT_OK return rebuilds the page.
 */
package com.mivebex.shizhihang.units.user_small_class.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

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
import com.mivebex.shizhihang.units.user_small_class.User_small_class
import com.mivebex.shizhihang.units.user_small_class.adapter.CalanderAdapter
import com.mivebex.shizhihang.units.user_small_class.adapter.UserSmallClassAdapter
import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean
import com.mivebex.shizhihang.units.user_small_class.model.DateBean
import com.mivebex.shizhihang.units.user_small_class.model.SmallClassCalenderBean
import com.mivebex.shizhihang.units.user_small_class.viewmodel.UserSmallClassViewModel
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.kingja.loadsir.callback.SuccessCallback

import kotlinx.android.synthetic.main.activity_small_class.*

import java.util.Calendar

//Unit:小班课程表
class UserSmallClassActivity: BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return User_small_class()
    }

    override fun loadingTarget(): View {
        return findViewById(R.id.recyclerView)
    }

    lateinit var viewModel: UserSmallClassViewModel
    lateinit var adapter: UserSmallClassAdapter
    lateinit var calanderAdapter: CalanderAdapter
    /**
     * Zero-based like Calendar.MONTH, so it runs from 0 to 11 and is shown as month + 1.
     */
    var year: Int = 0//当前年份
    var month: Int = 0//当前月份
    /**
     * Compared by string equality with SmallClassCalenderBean.date in resetDate, so it must have
     * the same format that DateBean.getDate produces.
     */
    var selectDate: String = ""//选择的日期
    /**
     * Set only when resetDate finds a matching date; a later date with no match leaves the
     * previous values in place.
     */
    var userId: String = ""//userid

    var usersig: String = ""//usersig

    var teacherUId: String = ""//教师id
    var teacherName: String = ""//教师名字
    var teacherIcon: String = ""//教师头像
    /**
     * The same list object is handed to CalanderAdapter; getClassInfo clears and refills it in
     * place and then notifies the adapter.
     */
    var couresDate = ArrayList<String>() //有课的日期
    /**
     * Holds one entry per date, and each entry carries that day's rooms plus the userid and
     * usersig used for login.
     */
    var allClass = ArrayList<SmallClassCalenderBean>() //有课程的所有日期

    override fun initData(bundle: Bundle?) {
        //创建ViewModel
        viewModel = UserSmallClassViewModel()
        adapter = UserSmallClassAdapter(context)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_small_class
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport("暂无课程列表")
        )
        //下拉刷新上拉加载 配置
        smartRefreshLayout.setEnableRefresh(true)
        // Only pull-to-refresh is enabled, and it reruns the whole fetch; there is no paging.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener { getClassInfo() }

        //创建 LayoutManager RecyclerView只有配置了 LayoutManager才能正常显示
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        //初始化日历
        initCalander()

    }

    /**
     * 初始化日历
     */
    fun initCalander() {

        //获取当前日期
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        // For example, March gives 2, and the header shows "3月".
        month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        tv_date.text = year.toString() + "年" + (month + 1) + "月"

        //显示今天课程
        selectDate = DateBean(year, month, day).getDate()


        //创建适配器
        calanderAdapter = CalanderAdapter(this, year, month, selectDate, couresDate)
        grid_view.adapter = calanderAdapter
        calanderAdapter.setClick(object : CalanderAdapter.MyClick {
            override fun onItemClick(bean: DateBean) {
                //点击
                selectDate = bean.date
                // Filters the cached allClass only; nothing is fetched again.
                resetDate()
            }
        })

        //上个月
        img_last.setOnClickListener {
            // From month 0 the page wraps to month 11 of the previous year.
            if (month <= 0) {
                year--
                month = 11
            } else {
                month--
            }
            tv_date.setText(year.toString() + "年" + (month + 1) + "月")
            // Changes only the month shown on the grid; selectDate and the class list stay as they
            // were.
            calanderAdapter.setYearAndMonth(year, month)
        }

        //下个月
        img_next.setOnClickListener {
            // From month 11 the page wraps to month 0 of the next year.
            if (month >= 11) {
                year++
                month = 0
            } else {
                month++
            }
            tv_date.setText(year.toString() + "年" + (month + 1) + "月")
            calanderAdapter.setYearAndMonth(year, month)
        }

    }

    /**
     * 重置显示日期
     */
    private fun resetDate() {

        // Only the first entry whose date matches is used, because of the break. If no date
        // matches, the list ends up empty.
        var dayClass = ArrayList<SmallClassCalenderBean.RoomBean>()
        for (index in 0 until allClass.size) {
            //显示指定日期课程
            if (allClass[index].date == selectDate) {
                dayClass.addAll(allClass[index].room)
                userId = allClass[index].userid
                usersig = allClass[index].usersig
                break
            }
        }

        adapter.clear()
        adapter.addAll(dayClass)
        // Switches between the empty and success states based on the filtered rooms.
        if (adapter.getCount() <= 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showCallback(SuccessCallback::class.java)
        }
    }

    override fun reload(options: String) {
    }


    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        // load runs before title is read, so the title bar gets the loaded value.
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        loadService.showSuccess()
        // The adapter is still empty before the first fetch, so the empty state shows until
        // getClassInfo fills it.
        if (adapter.getCount() == 0)
        {
            loadService.showCallback(EmptyCallback::class.java)
        }

        adapter.setClick(object : UserSmallClassAdapter.MyClick {

            override fun onItemClick(data: SmallClassCalenderBean.RoomBean) {
                Pdu.cmd.run(context, "openUnit://user_small_class_details?id=${data.classes.sc_id}")
            }

            override fun onStartClick(data: SmallClassCalenderBean.RoomBean) {
                // A status of 1 joins the live class and 3 plays the recording; any other status
                // does nothing.
                if (data.status == 1) {
                    //开始上课

                    //学生信息
                    val users = ArrayList(data.student)

                    //获取老师信息
                    val teacherId = data.teacher //老师id
                    // The teacher record is looked up by the key "p.teacher." plus the teacher id.
                    // If it is missing, an alert is shown and no login happens.
                    val teacherJson = Pdu.dp.get("p.teacher.${teacherId}")
                    if (!TextUtils.isEmpty(teacherJson)) {
                        val teacherObj = JsonUtil.toJSONObject(teacherJson!!)

                        //获取老师id
                        teacherUId = "t$teacherId"

                        //获取老师名字
                        teacherName = teacherObj.getString("name")

                        Log.e("ok","teacherObj1 = $teacherObj")
                        //获取老师图像
                        teacherIcon = teacherObj.getString("img")

                        //添加到会议室
                        users.add(UserBean(teacherUId, teacherName, teacherIcon).also {
                            // Marks the added participant as the teacher so the classroom can tell
                            // it apart from the students.
                            it.isTeacher = true
                        })

                        //登陆会议
                        onLogin(Integer.valueOf(data.room_id), users)
                    } else {
                        Alert.open("获取上课老师信息失败")
                    }
                } else if (data.status == 3) {
                    //播放录播

                    //获取视频地址  并播放
                    VideoPlayer.play(context, "", data.url)
                }
            }

            override fun onFileClick(data: ArrayList<CourseFileBean>) {
                //点击查看课程文件
                var intent = Intent(applicationContext, CourseFileActivity::class.java)
                // The whole file list goes to CourseFileActivity under the key "data".
                intent.putExtra("data", data)
                startActivity(intent)
            }
        })
        getClassInfo()
    }

    /**
     * 请求课程表数据
     */
    fun getClassInfo() {

        doApi(true, "user_small_class/get_small_class", object : ApiResult {
            override fun onSuccess(result: String) {
                // Stops both refresh indicators before parsing, so the spinner ends even when the
                // server reports failure.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishLoadMore()
                    smartRefreshLayout.finishRefresh()
                }
                var rt = JsonUtil.toJSONObject(result).getJSONObject("rt")
                // The "s" flag in "rt" marks success; on failure the message at d.msg is shown and
                // the cached data is kept.
                if (rt.getBooleanValue("s")) {

                    val datas = rt.getJSONObject("d").getJSONArray("datas")
                    // Clearing first makes a refresh replace the old data. A null or empty "datas"
                    // leaves the timetable empty.
                    allClass.clear()
                    if (datas != null && datas.size > 0) {
                        allClass.addAll(datas.toJavaList(SmallClassCalenderBean::class.java))
                    }

                    // Rebuilt from allClass, one date per entry, so the calendar marks exactly the
                    // fetched dates.
                    couresDate.clear()
                    for (index in 0 until allClass.size) {
                        couresDate.add(allClass[index].date)
                    }
                    //通知适配器更新
                    calanderAdapter.notifyDataSetChanged()

                    // Applies the current selectDate again, so the list and the login credentials
                    // follow the refreshed data.
                    resetDate()
                } else {
                    Alert.open(rt.getJSONObject("d").getString("msg"))
                }
            }
        })

    }

    /**
     * Kept so the same instance can later be removed from the shared ticManager.
     */
    private var imStatusListener: TICManager.TICIMStatusListener? = null

    override fun onDestroy() {
        // Unregisters before the page goes away, so the shared manager keeps no listener from this
        // page.
        App.ticManager.removeIMStatusListener(imStatusListener)
        super.onDestroy()
    }

    /**
     * 登录并进入课堂
     */
    fun onLogin(roomId: Int, users: ArrayList<UserBean>) {

        // These credentials come only from resetDate. If the selected date had no entry, joining
        // stops here.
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

        ticManager.login(
            userId, usersig,
            object : TICManager.TICCallback<String> {
                override fun onSuccess(data: String) {
                    val intent = Intent(applicationContext, TICClassMainActivity::class.java)
                    intent.putExtra("USER_ID", userId)
                    intent.putExtra("USER_SIG", usersig)
                    intent.putExtra("USER_ROOM", roomId)
                    intent.putExtra("users", users)
                    intent.putExtra("teacher", teacherUId)
                    // Request code 1 is used, but onActivityResult does not check it; any
                    // RESULT_OK return triggers a reload.
                    startActivityForResult(intent, 1)
                }

                override fun onError(module: String, errCode: Int, errMsg: String) {
                    // Logs the error details and tells the user only that login failed; the
                    // classroom is not opened.
                    Log.e("ok"," module = $module"+"  errCode = $errCode"+" errMsg= $errMsg")
                    Alert.open("登录失败")
                }
            }
        )

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return reloads. Calling constructUnitData runs the unit loading again,
        // which refetches the timetable.
        if (resultCode == Activity.RESULT_OK) {
            constructUnitData()
        }
    }


}
