/*
 * Shows a purchase page for one ProductBean passed in through the fragment arguments: its name,
 * its store price, its original price struck through and one web page tab per intro entry. The buy
 * button builds a single-product transaction and hands it to the user_transaction unit through
 * Pdu.cmd, then routes back. Instances must come from newInstance, because initData reads the
 * product from the arguments.
 */
package com.mivebex.shizhihang.units.identity.page

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.base.WebFragment
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.units.identity.Identity
import com.mivebex.shizhihang.utils.DataStructureHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.NoScrollViewPager
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter

class IdentityBuyFragment : BaseFragment() {
    private lateinit var identity: ProductBean
    lateinit var adapter: FragmentTitlePagerAdapter

    companion object {
        /**
         * Stores the product as a Serializable under the "identity" key; initData reads the same
         * key back, so both must stay in step.
         */
        fun newInstance(identity: ProductBean): IdentityBuyFragment {
            val args = Bundle()
            val fragment = IdentityBuyFragment()
            args.putSerializable("identity", identity)
            fragment.arguments = args
            return fragment
        }
    }

    protected override fun getLayout(): Int {
        return R.layout.fragment_identity_buy
    }

    protected override fun initData() {
        // requireArguments throws if no arguments were set, and the non-null cast fails if the key
        // is missing.
        identity = requireArguments().getSerializable("identity") as ProductBean
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    protected override fun initView() {
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_selected)
        states[1] = intArrayOf()
        val colors = intArrayOf(Theme.instance().color(R.color.primary), Theme.instance().color(R.color.common666))
        requireView().findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        requireView().findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        requireView().findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))
        // The normal state uses the theme primary colour and the pressed state uses a colour from
        // getTranColor on primary with factor 0.9f; setUseShape is then called on the button.
        requireView().findViewById<SuperButton>(R.id.btn_buy).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f)).setUseShape()
        // The label is the renew text, padded with spaces, for a product already owned; otherwise
        // it is the open-now text.
        requireView().findViewById<SuperButton>(R.id.btn_buy).text = if (identity.isOwn()) "    续费    " else "立即开通"
        requireView().findViewById<TextView>(R.id.tv_name).text = identity.name
        // Both price labels show the same store price built by DataStructureHelper.
        requireView().findViewById<TextView>(R.id.tv_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(identity)
        requireView().findViewById<TextView>(R.id.tv_pay_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(identity)
        requireView().findViewById<TextView>(R.id.tv_amount_original).text = DataStructureHelper.getInstance(context).buildOriginalPrice(Identity(), identity)
        run {
            requireView().findViewById<TextView>(R.id.tv_amount_original).paint.isAntiAlias = true
            val originalPaint = requireView().findViewById<TextView>(R.id.tv_amount_original).paint
            // OR-ing the flag adds the strike-through while keeping the flags already set on the
            // paint.
            originalPaint.flags = originalPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Each intro entry becomes one WebFragment page titled by its name; with an empty list the
        // pager has no pages.
        for (intro in identity.intro) {
            adapter.add(WebFragment.newInstance(intro), intro.name)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Setting the limit to the page count keeps every intro page alive instead of recreating
        // pages when tabs switch.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        requireView().findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // With one page or none, the tab strip is hidden.
        requireView().findViewById<XTabLayout>(R.id.tabLayout).visibility = if (adapter.count <= 1) View.GONE else View.VISIBLE
    }

    protected override fun initListener() {
        requireView().findViewById<SuperButton>(R.id.btn_buy).setOnClickListener {
            val transaction = JSONArray()
            // A LinkedHashMap keeps keys in insertion order, so the product serialises as no,
            // case, count.
            val transactionProduct: MutableMap<String, Any> = LinkedHashMap()
            transactionProduct["no"] = identity.no
            val case = DataStructureHelper.getInstance(context).buildProductCase(identity)
            transactionProduct["case"] = case.id
            transactionProduct["count"] = 1
            // The array holds exactly one product with count 1, rendered into the command string
            // below as [{"no":…,"case":…,"count":1}].
            transaction.add(JSON.toJSON(transactionProduct))
            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=$transaction")
            // The page routes back right after the transaction command has been run.
            routeHelper.backward()
        }
    }
}
