/*
 * Shows a list of courses parsed from the "packageJson" intent extra. initData keeps the raw JSON
 * and creates the view model. onConstructUnitData then loads that JSON, sets the title, and picks
 * a grid or list layout. It also fills the adapter, switches between the empty and success states,
 * and routes item taps. viewModel is lateinit, so onConstructUnitData must run after initData.
 */
package com.mivebex.shizhihang.units.course.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.course.Course
import com.mivebex.shizhihang.units.course.viewmodel.CoursePackageViewModel
import com.mivebex.shizhihang.units.course_list.adapter.CourseItemAdapter
import com.mivebex.shizhihang.utils.DisplayUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.activity_list.*

class CoursePackageActivity : BaseActivity() {
    lateinit var adapter: CourseItemAdapter

    private lateinit var viewModel: CoursePackageViewModel
    private var packageJson = ""

    override fun unitInstance(): BaseUnit {
        return Course()
    }

    override fun loadingTarget(): View? {
        return recyclerView!!
    }

    override fun initData(bundle: Bundle?) {
        // The cast throws if the extra is missing, so any caller must put "packageJson" on the
        // intent.
        packageJson = intent.getStringExtra("packageJson") as String
        viewModel = CoursePackageViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.setBackgroundColor(
            Theme.instance().color(R.color.white)
        )
        // Registers the no-course look that onConstructUnitData shows when the parsed list is
        // empty.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无课程")
        )

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load(packageJson)
        titleBar.getCenterTextView().setText(viewModel.title)
        adapter = CourseItemAdapter(context, viewModel.overflow)
        // An overflow of "img" gives a two-column grid with 16dp spacing; any other value gives a
        // single-column list.
        if (TextUtils.equals(viewModel.overflow, "img")) {
            recyclerView!!.layoutManager = GridLayoutManager(context, 2)
            // Each pass adds one spacing decoration, so dropping the first one beforehand stops
            // gaps from stacking if this method runs again.
            if (recyclerView!!.itemDecorationCount > 0) {
                recyclerView!!.removeItemDecorationAt(0)
            }
            recyclerView!!.addItemDecoration(
                    CourseItemAdapter.SpaceItemDecoration(
                            DisplayUtil.dip2px(
                                    this.context,  16f
                            )
                    )
            )
        } else {
            recyclerView!!.layoutManager = LinearLayoutManager(context)
        }
        recyclerView!!.adapter = adapter
        // Clearing first means a repeat call replaces the rows instead of appending to them.
        adapter.clear()
        adapter.addAll(viewModel.courses)
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemClickListener {
            // `it` is the tapped position, mapped back to its course item.
            routeHelper.forwardCourse(adapter.getItem(it))
        }

    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    override fun reload(options: String?) {

    }
}
