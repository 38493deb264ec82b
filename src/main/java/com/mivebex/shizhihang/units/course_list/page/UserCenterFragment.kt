/*
 * Shows the user centre tab: initView sets the status-bar spacing, a list whose rows run their own
 * command on tap, and the profile header link; onConstructUnitData loads the view model and fills
 * the portrait, nickname, mobile, signature, membership strip and rows from it. onResume reruns
 * the unit data construction so the page reflects changes made elsewhere, but only once the
 * adapter and view exist.
 */
package com.mivebex.shizhihang.units.course_list.page

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseMainFragment
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.settings.page.UserInfoActivity
import com.mivebex.shizhihang.units.user_center.User_center
import com.mivebex.shizhihang.units.user_center.viewmodel.UserCenterViewModel
import com.mivebex.shizhihang.units.user_center.viewmodel.UserCenterViewModel.LineButton
import com.mivebex.shizhihang.utils.ImageLoad
import com.mivebex.shizhihang.utils.StatusBarHelper

/**
 * 我的: the user's profile (opens the user info), the membership card and the rows of u.user_center.main.list.
 */
class UserCenterFragment : BaseMainFragment() {
    private lateinit var viewModel: UserCenterViewModel
    private lateinit var adapter: RecyclerArrayAdapter<LineButton>

    override fun unitInstance(): BaseUnit = User_center()

    override fun getLayout(): Int = R.layout.fragment_user_center

    override fun initData() {
        viewModel = UserCenterViewModel()
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById(R.id.view_status_bar))
        adapter = object : RecyclerArrayAdapter<LineButton>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
                object : BaseViewHolder<LineButton>(parent, R.layout.item_user_center_line) {
                    override fun setData(data: LineButton) {
                        // A LINE row keeps its icon slot INVISIBLE rather than GONE, so the slot
                        // still takes its space and the name lines up with rows that have icons;
                        // it also skips setting the bitmap, so a recycled holder may keep an old
                        // image that stays hidden.
                        val line = data.type == LineButton.LINE
                        itemView.findViewById<ImageView>(R.id.iv_icon).visibility = if (line) View.INVISIBLE else View.VISIBLE
                        if (!line) itemView.findViewById<ImageView>(R.id.iv_icon).setImageBitmap(data.typeIcon)
                        itemView.findViewById<TextView>(R.id.tv_name).text = data.name
                        itemView.findViewById<View>(R.id.iv_tips).visibility = if (data.showTips) View.VISIBLE else View.GONE
                    }
                }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@UserCenterFragment.adapter
        }
        // Each row's cmd string is run by Pdu.cmd with the fragment's context, so what a row does
        // comes from its data, not from this class.
        adapter.setOnItemClickListener { position -> Pdu.cmd.run(context, adapter.getItem(position).cmd) }
        // the profile header opens the user's info (avatar, nickname, mobile)
        requireView().findViewById<View>(R.id.ll_profile).setOnClickListener { routeHelper.forward(UserInfoActivity::class.java) }
    }

    override fun initListener() {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        val profile = viewModel.userProfile
        // userProfile may be null; the portrait then gets a null icon and the text views are set
        // to null, which shows as empty.
        ImageLoad.load(context, requireView().findViewById(R.id.iv_portrait), profile?.icon)
        requireView().findViewById<TextView>(R.id.tv_nickname).text = profile?.nickname
        requireView().findViewById<TextView>(R.id.tv_mobile).text = profile?.mobile
        requireView().findViewById<TextView>(R.id.tv_sign).text = viewModel.sign
        val identity = viewModel.identity()
        // With no identity the membership strip is hidden; its click listener is still set below,
        // but a GONE view can't be tapped.
        requireView().findViewById<View>(R.id.ll_identity).visibility = if (identity == null) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_identity_name).text = identity?.name
        requireView().findViewById<View>(R.id.ll_identity).setOnClickListener {
            Pdu.cmd.run(context, "openUnit://identity?no=${identity?.no}")
        }
        // Clearing before addAll keeps a repeated construction, as from onResume, from appending
        // the rows twice.
        adapter.clear()
        adapter.addAll(viewModel.list)
    }

    override fun onResume() {
        super.onResume()
        // the profile and rows may have changed on another page
        if (::adapter.isInitialized && view != null) constructUnitData()
    }
}
