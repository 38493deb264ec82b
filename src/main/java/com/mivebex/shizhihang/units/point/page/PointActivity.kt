/*
 * Lists the point items of the current subject in a RecyclerView and shows an empty placeholder
 * when there are none. onConstructUnitData reads the title, subject and points from
 * PointViewModel, fills the title bar, subject label and adapter, and then wires the item and
 * subject listeners. reload only reruns constructUnitData, so picking a subject or unlocking an
 * item by sharing rebuilds the whole page. An item that needs sharing first opens a share dialog.
 * Otherwise it opens a dialog that either resets progress through an API call or starts the
 * exercise screen with type "point", the item key and its name.
 */
package com.mivebex.shizhihang.units.point.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.PointItemBean
import com.mivebex.shizhihang.model.SubjectBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.point.Point
import com.mivebex.shizhihang.units.point.adapter.PointItemAdapter
import com.mivebex.shizhihang.units.point.viewmodel.PointViewModel
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.dialog.BottomSubjectDialog
import com.mivebex.shizhihang.widget.dialog.ResetProgressDialog
import com.mivebex.shizhihang.widget.dialog.ShareDialog
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMShareAPI
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class PointActivity : BaseActivity() {

    lateinit var viewModel: PointViewModel

    /**
     * Created in initData because initView attaches it to the RecyclerView and every later step
     * reads it.
     */
    lateinit var adapter: PointItemAdapter

    override fun unitInstance(): BaseUnit = Point()

    override fun initData(bundle: Bundle?) {
        adapter = PointItemAdapter(context)

        viewModel = PointViewModel()
    }

    /**
     * Returns the same RecyclerView that initView fills with points.
     */
    override fun loadingTarget(): View? {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // 设置空布局的值
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无题目信息")
        )

        // 设置科目标签按钮的 shape
        findViewById<SuperButton>(R.id.btn_subject_tag).setShapeStrokeColor(
            Theme.instance().color(R.color.primary)
        ).setUseShape()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the items already held each time the activity resumes, without loading the view
        // model again.
        adapter.refresh()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Must run before the title, subject and points below are read, since each of them comes
        // from the view model.
        viewModel.load()

        // 4 数据展示数据定义
        // 4.1 标题
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        // 4.2 课程选择
        findViewById<TextView>(R.id.tv_subject_name).text = viewModel.subject?.name
        // 题目标签显示
        adapter.clear()
        // Clearing first means a reload replaces the list instead of adding a second copy of every
        // point.
        adapter.addAll(viewModel.points)
        adapter.refresh()
        // The count is taken after addAll, so a load that returns zero points shows EmptyCallback
        // with the text set in initView.
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java)
        else loadService?.showSuccess()
        // 题目操作
        adapter.setOnOperationListener(object : PointItemAdapter.OnOperationListener {
            override fun onItemClick(data: PointItemBean) {
                // A locked item never reaches the dialog: it goes to the share flow and returns at
                // once.
                if (data.needShare()) {
                    callShare2lock(data);return
                }

                // The second argument is true for any exercise value other than 0, for example 3
                // gives true and 0 gives false.
                XPopup.Builder(context).asCustom(
                    ResetProgressDialog(context).bindData(
                        data.name,
                        data.exercise != 0
                    ).setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                        override fun onReset() {
                            val params = mapOf(
                                Pair("type", "point"),
                                Pair("no", data.key)
                            )
                            // Only success is handled: the adapter is redrawn, but the view model
                            // is not loaded again.
                            doApi("do_exercises/resetSchedule", JSON.toJSONString(params), object : ApiResult {
                                override fun onSuccess(response: String?) {
                                    adapter.refresh()
                                }
                            })
                        }

                        override fun onStart() {
                            val params = mapOf(
                                Pair("type", "point"),
                                Pair("no", data.key),
                                Pair("title", data.name)
                            )
                            // Builds the same three params as onExrciseClick, so starting from the
                            // dialog and starting directly open the same exercise.
                            ApiHelper.getInstance(activity).toExercise(this@PointActivity.routeHelper, params)
                        }
                    })
                ).show()
            }

            // Skips the reset dialog and opens the exercise directly, behind the same share check.
            override fun onExrciseClick(data: PointItemBean) {
                if (data.needShare()) {
                    callShare2lock(data); return
                }

                val params = mapOf(
                    Pair("type", "point"),
                    Pair("no", data.key),
                    Pair("title", data.name)
                )
                ApiHelper.getInstance(activity).toExercise(this@PointActivity.routeHelper, params)
            }
        })

        findViewById<LinearLayout>(R.id.linear_subject).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                XPopup.Builder(this@PointActivity).asCustom(
                    BottomSubjectDialog(this@PointActivity, object : BottomSubjectDialog.MyClick {
                        override fun onSelect(bean: SubjectBean?) {
                            // The chosen bean is ignored; the page rebuilds from whatever subject
                            // the view model reports after the reload.
                            this@PointActivity.reload("")
                        }
                    })
                )
                .show()
            }
        })
    }

    override fun reload(options: String?) {
        constructUnitData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to UMShareAPI so that the share SDK can finish a share that began in
        // ShareDialog.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Unlocks an item by sharing. Only a reported share success sends share/point_unlock with the
     * item key, and only a successful unlock reloads the page.
     */
    fun callShare2lock(data: PointItemBean) {
        XPopup.Builder(context).asCustom(
            ShareDialog(activity, "share", "", "")
                .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                    override fun onShareSuccess() {
                        // 分享解锁
                        val params = mapOf(Pair("no", data.key))
                        doApi("share/point_unlock", JSON.toJSONString(params), object : ApiResult {
                            override fun onSuccess(response: String?) {
                                reload("")
                            }
                        })
                    }

                })
        ).show()
    }

    override fun bindLayout(): Int = R.layout.activity_point

}
