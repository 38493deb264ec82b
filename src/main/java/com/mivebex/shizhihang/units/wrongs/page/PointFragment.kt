/*
 * Shows the wrong-answer knowledge points for the chosen subject and starts exercises to
 * consolidate them. loadData asks PointViewModel to load, then reads its subject and points right
 * away and refills the adapter, showing an empty page when no points come back. The list is
 * rebuilt on every resume and after a subject is picked in the bottom dialog. Both adapter
 * callbacks build the same exercise map for ApiHelper.toExercise, differing only in the
 * "consolidate" flag.
 */
package com.mivebex.shizhihang.units.wrongs.page

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.model.PointItemBean
import com.mivebex.shizhihang.units.wrongs.adapter.WrongsPointAdapter
import com.mivebex.shizhihang.units.wrongs.viewmodel.PointViewModel
import com.mivebex.shizhihang.utils.ApiHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.dialog.BottomSubjectDialog
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.fragment_wrongs_point.*

class PointFragment : BaseFragment() {

    // Both are lateinit and assigned in initData, so using them in initView, initListener or
    // loadData before initData runs throws.
    lateinit var viewModel: PointViewModel
    lateinit var adapter: WrongsPointAdapter

    override fun initData() {
        viewModel = PointViewModel()
        adapter = WrongsPointAdapter(context)
    }

    override fun loadingTarget(): View? = recyclerView

    override fun initView() {
        // Outlines the subject tag with the theme's primary color.
        btn_subject_tag.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Registers the empty state with its icon and the message "暂无错题信息" (no wrong-question
        // info), which loadData shows when the list is empty.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无错题信息")
        )
        // Picking a subject in the bottom dialog fires MyClick, which reruns loadData for the new
        // selection.
        linear_subject.setOnClickListener {
            XPopup.Builder(context)
                .asCustom(
                    BottomSubjectDialog(
                        (activity as BaseActivity),
                        BottomSubjectDialog.MyClick {
                            loadData()
                        }
                    )
                )
                .show()
        }

    }

    // The list and subject name are rebuilt from the view model every time the fragment resumes.
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun initListener() {
        adapter.setOnOperationListener(object : WrongsPointAdapter.OnOperationListener {
            // Tapping an item does nothing; only the two consolidate buttons act.
            override fun onItemClick(data: PointItemBean?) {
            }
            //已巩固
            override fun onConsolidateClick(data: PointItemBean) {
                // For a point named "Functions" with key "k1", this sends no "k1", title "错题巩固
                // Functions" and consolidate "1", the flag used for already-consolidated points.
                val map = mutableMapOf<String, String>()
                map["type"] = "wrong"
                map["mode"] = "point"
                map["no"] = data.key
                map["title"] = "错题巩固 ${data.name}"
                map["consolidate"] = "1"
                map["item_no"] = ""

                ApiHelper.getInstance(this@PointFragment).toExercise(routeHelper, map)
            }

            //待巩固
            override fun onWaitConsolidateClick(data: PointItemBean) {
                // Same map as onConsolidateClick except consolidate "0", the flag for points still
                // waiting to be consolidated.
                val map = mutableMapOf<String, String>()
                map["type"] = "wrong"
                map["mode"] = "point"
                map["no"] = data.key
                map["title"] = "错题巩固 ${data.name}"
                map["consolidate"] = "0"
                map["item_no"] = ""

                ApiHelper.getInstance(this@PointFragment).toExercise(routeHelper, map)
            }

        })
    }

    private fun loadData() {
        viewModel.load()

        // The view model's data is read straight after load(). A null subject gives a null name,
        // which leaves the label blank.
        tv_subject_name.text = viewModel.subject?.name

        // Clearing first keeps repeated loads, one per resume or subject change, from stacking
        // duplicate rows.
        adapter.clear()
        adapter.addAll(viewModel.points)
        adapter.refresh()
        // For example, zero points shows the empty callback, while three points shows the list.
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }
    }

    override fun getLayout(): Int = R.layout.fragment_wrongs_point
}
