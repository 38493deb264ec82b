/*
 * Builds the home screen for a Home unit. initView themes the top bar and gives the list a layout
 * manager. Once unit data is constructed, the view model is loaded, a HomeAdapter fills the
 * RecyclerView and the top bar is filled from viewModel.topBar, with each tappable item running
 * its command through Pdu.cmd. The Adverts singleton is started in onStart and paused in onPause.
 * EventBus registration in onResume lets a sticky ExercisesEvent refresh the adapter, and
 * onDestroy undoes the registration.
 */
package com.mivebex.shizhihang.units.home.page

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseMainFragment
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.home.Home
import com.mivebex.shizhihang.units.home.adapter.HomeAdapter
import com.mivebex.shizhihang.units.home.blocks.Adverts
import com.mivebex.shizhihang.units.home.viewmodel.HomeViewModel
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.StatusBarHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.zhidian.rtk3.app.event.ExercisesEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMainFragment() {
    lateinit var viewModel: HomeViewModel
    lateinit var adapter: HomeAdapter
    protected override fun unitInstance(): BaseUnit {
        return Home()
    }

    protected override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    /**
     * The view model is created empty here; it only gets content when onConstructUnitData calls
     * load on it.
     */
    protected override fun initData() {
        viewModel = HomeViewModel()
    }

    protected override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById(R.id.view_status_bar))
        // Only the layout manager is set here; the adapter is attached later, in
        // onConstructUnitData, when the unit data is ready.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.tv_profession_name).setTextColor(Theme.instance().color(R.color.common333))
        requireView().findViewById<ImageView>(R.id.btn_search).setImageBitmap(Theme.instance().icon(R.drawable.ic_home_search))
        requireView().findViewById<ImageView>(R.id.btn_menu).setImageBitmap(Theme.instance().icon(R.drawable.ic_home_menu))
    }

    protected override fun initListener() {}
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load has to run before the top bar is read below, since every title, command and
        // visibility choice comes from viewModel.topBar.
        viewModel.load()
        adapter = HomeAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<TextView>(R.id.tv_profession_name).text = viewModel.topBar.title.text
        // The profession name and the tag icon on the next line run the same title command, so
        // both act as one tap target.
        requireView().findViewById<TextView>(R.id.tv_profession_name).setOnClickListener { v: View? -> Pdu.cmd.run(context, viewModel.topBar.title.cmd) }
        requireView().findViewById<ImageView>(R.id.iv_profession_tag).setOnClickListener { v: View? -> Pdu.cmd.run(context, viewModel.topBar.title.cmd) }
        // A missing search entry hides the button; the listener is still attached below, but a
        // view that is gone receives no taps.
        requireView().findViewById<ImageView>(R.id.btn_search).visibility = if (viewModel.topBar.search == null) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btn_search).setOnClickListener { v: View? -> Pdu.cmd.run(context, viewModel.topBar.search.cmd) }
        requireView().findViewById<ImageView>(R.id.btn_menu).visibility = if (viewModel.topBar.progress == null) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btn_menu).setOnClickListener { v: View? -> Pdu.cmd.run(context, viewModel.topBar.progress.cmd) }
        requireView().findViewById<TextView>(R.id.tv_exam_days).text = viewModel.topBar.examDaysRemain
        // Visibility is decided from the text just set, so an empty days-remaining value hides the
        // label.
        requireView().findViewById<TextView>(R.id.tv_exam_days).visibility = if (TextUtils.isEmpty(HUtil.ValueOf(requireView().findViewById<TextView>(R.id.tv_exam_days)))) View.GONE else View.VISIBLE
    }

    protected override fun loadingTarget(): View? {
        return requireView().findViewById(R.id.loading_target)
    }

    override fun onPause() {
        super.onPause()
        if (Adverts.getInstance() != null) {
            Adverts.getInstance().pause()
        }
    }

    override fun onDestroy() {
        // the adapter only exists once unit data has been constructed
        if (::adapter.isInitialized) {
            adapter.destoryBlocks()
        }
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onStart() {
        super.onStart()
        if (Adverts.getInstance() != null) {
            Adverts.getInstance().start()
        }
    }

    override fun onResume() {
        super.onResume()
        // The registration check keeps repeated resumes from registering twice; unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: ExercisesEvent) {
        // A sticky event can be delivered as soon as register runs in onResume, possibly before
        // unit data has built the adapter; in that case no refresh happens.
        if (::adapter.isInitialized) {
            adapter.refreshPoint()
        }
        // Removing the sticky event stops it from being delivered again on the next register.
        EventBus.getDefault().removeStickyEvent(event)
    }
}
