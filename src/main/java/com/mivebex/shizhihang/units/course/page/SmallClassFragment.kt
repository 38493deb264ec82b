/*
 * Lists the small-class rooms for a product passed in as a fragment argument, fetched with the
 * product's item_no. The same response carries the IM user id and signature, which are stored in
 * fields for later logins. Tapping a room with status 1 adds the teacher to the room's students,
 * logs into the shared TIC manager, and opens the classroom screen with those users. Status 3
 * plays the replay video, and a file tap opens the file list. The load view moves between loading,
 * empty, timeout and success. initData must run before initView and initListener, because both use
 * the lateinit adapter.
 */
package com.mivebex.shizhihang.units.course.page

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON

import com.dl7.player.VideoPlayer
import com.mivebex.shizhihang.App
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.tic.core.TICManager
import com.mivebex.shizhihang.tic.demo.activities.TICClassMainActivity
import com.mivebex.shizhihang.tic.demo.model.UserBean
import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean
import com.mivebex.shizhihang.units.user_small_class.page.CourseFileActivity
import com.mivebex.shizhihang.units.user_small_class_details.adapter.SmallClassDetailAdapter
import com.mivebex.shizhihang.units.user_small_class_details.model.ClassDetailBean
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_list.*

class SmallClassFragment : BaseFragment() {

    private lateinit var adapter: SmallClassDetailAdapter
    // Wraps recyclerView; tapping the retry state calls loadFormApi again.
    lateinit var loadSir: LoadService<Any>
    // 产品详情
    private lateinit var product: ProductBean

    // 腾讯IM  用户id
    var userId = ""

    // 腾讯IM  用户token
    var usersig = ""

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // Throws if the fragment was not built with a "product" argument, as newInstance does.
        product = requireArguments().getSerializable("product") as ProductBean

        adapter = SmallClassDetailAdapter(activity)
    }

    override fun initView() {
        loadSir = LoadSir.getDefault().register(recyclerView, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                loadFormApi()
            }
        })
        loadSir.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无分配")
        )

        refreshLayout.setBackgroundColor(
            ContextCompat.getColor(
                getContext()!!,
                R.color.backgroundGray
            )
        )

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // The loading view shows before the first request. The pull-to-refresh listener below
        // reuses the same loadFormApi path.
        loadSir.showCallback(LoadingCallback::class.java)

        loadFormApi()

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener {
            loadFormApi()
        }


    }

    override fun initListener() {

        adapter.setClick(object : SmallClassDetailAdapter.MyClick {

            override fun onItemClick(data: ClassDetailBean.RoomBean) {
                // Only statuses 1 and 3 do anything; taps on rooms in any other status are
                // ignored.
                if (data.status == 1) {
                    // 直播中

// 加入直播课堂
                    val teacher =
                        JsonUtil.toJSONObject(Pdu.dp["p.teacher." + data.teacher])

                    // The "t" prefix builds the teacher's IM id, so a teacher value of 12 gives
                    // "t12". The profile is read from Pdu.dp under "p.teacher.12".
                    val teacherUId = "t" + data.teacher
                    val teacherName = teacher.getString("name")
                    val teacherAvatar = teacher.getString("portrait")
                    val students = ArrayList(data.student)
                    // This appends to a copy of the room's student list, so the list handed to the
                    // classroom holds the students plus one teacher entry, however often it is tapped.
                    students.add(UserBean(teacherUId, teacherName, teacherAvatar).also {
                        it.isTeacher = true
                    })

                    // 登录
                    onLogin(data.room_id, students, teacherUId)

                } else if (data.status == 3) {
                    // 已结束
                    // 播放回播视频
                    VideoPlayer.play(context, "", data.url)

                }
            }

            override fun onFileClick(data: ArrayList<CourseFileBean>) {
                val intent = Intent(activity, CourseFileActivity::class.java)
                intent.putExtra("data", data)
                startActivity(intent)
            }
        })

    }


    // Both callbacks call finishRefresh, so the pull-to-refresh spinner stops on success and on
    // failure alike.
    private fun loadFormApi() {
        val param = HashMap<String, String>()
        param["no"] = product.item_no

        doApi(
            "user_small_class/get_small_class_course",
            JSON.toJSONString(param),
            object : ApiErrorResult() {
                override fun onSuccess(result: String) {
                    refreshLayout.finishRefresh()
                    val data =
                        Pdu.dp.getJsonData(
                            JSON.parseObject(result),
                            "rt.d.datas"

                        )
                    // With no "rt.d.datas" value the empty view shows, and userId and usersig keep
                    // whatever an earlier load set.
                    if (TextUtils.isEmpty(data)) {
                        loadSir.showCallback(EmptyCallback::class.java)
                        return
                    }
                    val info = JSON.parseObject(data)
                    userId = info.getString("userid")// 腾讯 IM用户
                    usersig = info.getString("usersig")

                    val room = info.getJSONArray("room")
                    // Rows are cleared before the room check. A missing or empty room array
                    // therefore leaves the list blank but still shows the success state; only
                    // missing data brings up the empty view.
                    adapter.clear()
                    if (room != null && room.size > 0) {
                        val rooms = room.toJavaList(ClassDetailBean::class.java)
                        adapter.addAll(rooms)
                    }
                    loadSir.showSuccess()
                }

                override fun onError(error: String) {
                    refreshLayout.finishRefresh()
                    // Any API error shows the timeout view, whose reload listener retries through
                    // loadFormApi.
                    loadSir.showCallback(TimeoutCallback::class.java)
                }
            })
    }

    // Kept so the next onLogin and onDestroy can remove it from the shared manager; it is null
    // before the first login.
    private var imStatusListener: TICManager.TICIMStatusListener? = null

    override fun onDestroy() {
        App.ticManager.removeIMStatusListener(imStatusListener)
        super.onDestroy()
    }

    fun onLogin(roomId: Int, users: ArrayList<UserBean>, teacherUId: String) {

        // The IM id and signature come only from a successful loadFormApi, so a tap before that
        // stops here with an alert.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(usersig)) {
            Alert.open("获取用户信息失败")
            return
        }

        // Throws if App.ticManager has not been set.
        val ticManager = App.ticManager!!

        // The page's one listener on the shared App.ticManager: a new join replaces it, and it is
        // removed when the page is destroyed.
        ticManager.removeIMStatusListener(imStatusListener)
        imStatusListener = object : TICManager.TICIMStatusListener {

            override fun onTICUserSigExpired() {
                // 用户画面签名已过期，请重新登录
                Alert.open("用户签名已过期")
            }

            override fun onTICForceOffline() {
                // 已经在其他地方使用相同用户名登录，请检查后重新登录
                Alert.open("您已被踢下线，请检查后重新登录")

            }
        }
        ticManager.addIMStatusListener(imStatusListener)


        // 进入教室界面之前，调用 TIC 的登录函数，登录初始化 IMSDK
        ticManager.login(
            userId,
            usersig,
            object : TICManager.TICCallback<String> {
                // Opens the classroom with the IM login, room id, user list and teacher id, using
                // request code 1.
                override fun onSuccess(data: String) {

                    val intent = Intent(activity, TICClassMainActivity::class.java)
                    intent.putExtra("USER_ID", userId)
                    intent.putExtra("USER_SIG", usersig)
                    intent.putExtra("USER_ROOM", roomId)
                    intent.putExtra("users", users)
                    intent.putExtra("teacher", teacherUId)
                    startActivityForResult(intent, 1)
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    // The TIC module, code and message are logged; the user only sees a generic
                    // failure alert.
                    Log.e("ok", " module = $module  errCode = $errCode errMsg= $errMsg")
                    Alert.open("登录失败")

                }
            })
    }


    companion object {

        /**
         * Stores the product under the "product" key that initData reads back.
         */
        fun newInstance(product: ProductBean): SmallClassFragment {
            val bundle = Bundle()
            val fragment = SmallClassFragment()
            bundle.putSerializable("product", product)
            fragment.arguments = bundle
            return fragment
        }
    }

}
