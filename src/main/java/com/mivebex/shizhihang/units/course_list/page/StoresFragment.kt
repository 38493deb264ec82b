package com.mivebex.shizhihang.units.course_list.page

import android.content.res.ColorStateList
import android.view.View

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseMainFragment
import com.mivebex.shizhihang.event.CartEvent
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.stores.Stores
import com.mivebex.shizhihang.units.stores.page.StoresItemFragment
import com.mivebex.shizhihang.units.stores.viewmodel.StoresViewModel
import com.mivebex.shizhihang.units.stores_product.page.StoresCartActivity
import com.mivebex.shizhihang.units.stores_product.page.StoresSearchActivity
import com.mivebex.shizhihang.units.stores_product.viewmodel.StroesCartViewModel
import com.mivebex.shizhihang.utils.StatusBarHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.fragment_stores.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows a store page with one tab per category from StoresViewModel and a cart badge driven by
 * StroesCartViewModel, refreshing the badge whenever a CartEvent is posted.
 */
class StoresFragment : BaseMainFragment() {
    lateinit var viewModel: StoresViewModel
    lateinit var cartViewModel: StroesCartViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    override fun initListener() {

    }

    override fun unitInstance(): BaseUnit {
        return Stores()
    }


    /**
     * The three lateinit properties created here are read by onConstructUnitData and
     * onMessageEvent, so this must run before either of them, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    override fun initData() {
        viewModel = StoresViewModel()
        cartViewModel = StroesCartViewModel(context)
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        btn_search.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_search))
        btn_shopping_cart.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_shopping_cart))
        tv_cart_number.setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList uses the first state set that matches, so selected tabs get common333 and
        // every other tab falls through to the empty set and gets common666; putting the empty set
        // first would colour all tabs alike.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        val colorStateList = ColorStateList(states, colors)
        tabLayout.tabTextColors = colorStateList


    }

    override fun loadingTarget(): View? {
        return loading_target
    }

    /**
     * Both view models are loaded before any view is filled, because title, button visibility,
     * badge and categories are all read from them; isServer and unitData are not used here.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        cartViewModel.load()
        tv_title.text = viewModel.title
        btn_search.visibility = if (viewModel.search) View.VISIBLE else View.GONE
        btn_shopping_cart.visibility = if (viewModel.cart) View.VISIBLE else View.GONE
        tv_cart_number.text = cartViewModel.cartNumber.toString()
        // The badge is hidden at zero; a cartNumber of 3 shows "3" and stays visible.
        tv_cart_number.visibility = if (cartViewModel.cartNumber == 0) View.GONE else View.VISIBLE
        // Clearing first stops a repeated call from appending a second copy of every category tab.
        adapter.clear()
        // When categories is null, no pager, tabs or click listeners are set, so the search and
        // cart buttons do nothing.
        viewModel.categories?.let {
            for (c in it) {
                adapter.add(StoresItemFragment.newInstance(c), c.name)
            }
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // The offscreen limit equals the page count, so every category page is kept alive;
            // with 4 categories all 4 stay in memory.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)

            btn_search.setOnClickListener {
                routeHelper.forward(StoresSearchActivity::class.java)
            }
            btn_shopping_cart.setOnClickListener {
                routeHelper.forward(StoresCartActivity::class.java)
            }
            // Tapping the badge reuses the cart button's listener rather than repeating its route.
            tv_cart_number.setOnClickListener {
                btn_shopping_cart.performClick()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // onResume runs each time the fragment returns, and EventBus throws if the same subscriber
        // registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN delivery runs this on the UI thread, which the badge updates below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CartEvent) {
        cartViewModel.load()
        tv_cart_number.text = cartViewModel.cartNumber.toString()
        tv_cart_number.visibility = if (cartViewModel.cartNumber == 0) View.GONE else View.VISIBLE
    }

    override fun getLayout(): Int {
        return R.layout.fragment_stores
    }

}
