/*
 * Shows a wallet screen with a balance card, a points card and a tabbed list of record pages,
 * filled from UserWallectViewModel. initData creates the view model and the pager adapter.
 * initView applies theme colours to both buttons and to the tab strip. onConstructUnitData loads
 * the model, hides any card whose section is null, and builds the tabs only while the adapter is
 * empty; on later passes it asks each existing tab page to refresh. onResume requests
 * constructUnitData every time the screen comes back.
 */
package com.mivebex.shizhihang.units.user_wallet.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.user_wallet.User_wallet
import com.mivebex.shizhihang.units.user_wallet.viewmodel.UserWallectViewModel
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.NoScrollViewPager
import com.mivebex.shizhihang.widget.ShadowLayout
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class WalletActivity : BaseActivity() {

    lateinit var viewModel: UserWallectViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit? {
        return User_wallet()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_wallet
    }

    override fun initData(bundle: Bundle?) {
        viewModel = UserWallectViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Both button states come from one theme colour: the pressed state is getTranColor of the
        // same resource with 0.5.
        findViewById<SuperButton>(R.id.btn_recharge).setShapeSelectorNormalColor(Theme.instance().color(R.color.secondary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.secondary, 0.5f))
            .setUseShape()
        findViewById<SuperButton>(R.id.btn_exchange).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
            .setUseShape()

        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // ColorStateList takes the first state set that matches, so the selected set must come
        // before the empty set, which matches every tab. Selected tabs get primary and all others
        // get common666.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(Theme.instance().color(R.color.primary), Theme.instance().color(R.color.common666))
        val colorStateList = ColorStateList(states, colors)

        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(colorStateList)

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load must run before any field below is read, because the title, both cards and the tab
        // list come from it.
        viewModel.load()

        // titlebar
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text =
            viewModel.title

        // balance
        if (viewModel.balance == null) {
            // A null section hides its whole card instead of showing empty labels.
            findViewById<ShadowLayout>(R.id.shadow_balance).visibility = View.GONE
        } else {
            findViewById<ShadowLayout>(R.id.shadow_balance).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_balance_label).text = viewModel.balance.text
            findViewById<TextView>(R.id.tv_balance).text = viewModel.balance.amount
            findViewById<SuperButton>(R.id.btn_recharge).text = viewModel.balance.btn.text
            // The listener reads viewModel.balance when it is clicked, so it uses whatever the
            // latest load put there.
            findViewById<SuperButton>(R.id.btn_recharge).setOnClickListener {
                Pdu.cmd.run(context, viewModel.balance.btn.cmd)
            }
        }

        // integration
        if (viewModel.integration == null) {
            findViewById<ShadowLayout>(R.id.shadow_integral).visibility = View.GONE
        } else {
            findViewById<ShadowLayout>(R.id.shadow_integral).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_integral_label).text = viewModel.integration.text
            findViewById<TextView>(R.id.tv_integral).text = viewModel.integration.amount
            findViewById<SuperButton>(R.id.btn_exchange).text = viewModel.integration.btn.text
            findViewById<SuperButton>(R.id.btn_exchange).setOnClickListener {
                Pdu.cmd.run(context, viewModel.integration.btn.cmd)
            }
        }

        // The adapter is empty only on the first pass, so the tab set is fixed by the first load.
        // Later passes keep the same pages and only refresh their content.
        if (adapter.count == 0) {
            adapter.clear()
            for (tab in viewModel.list) {
                adapter.add(WalletDetailFragment.newInstance(tab.type), tab.text)
            }
            findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
            findViewById<NoScrollViewPager>(R.id.viewPager).scroll = true
            // A limit equal to the tab count keeps every tab page retained, so none of them is
            // torn down while the user switches tabs.
            findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
            findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
        } else {
            // The cast holds because the only items ever added, at the add call above, are
            // WalletDetailFragment instances.
            for (j in 0 until adapter.fragments.size) {
                (adapter.getItem(j) as WalletDetailFragment).refresh()
            }
        }
        // The strip is shown only when there is a choice to make. One tab gives 1, which is below
        // 2, so the strip is GONE.
        findViewById<XTabLayout>(R.id.tabLayout).visibility =
            if (adapter.count >= 2) View.VISIBLE else View.GONE

    }

    override fun doBusiness() {
    }

    override fun reload(options: String?) {

    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on each resume lets balance or points changed on another screen show up when
        // the user returns.
        constructUnitData()
    }

}
