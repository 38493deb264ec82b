/*
 * Lists the user's addresses from the data pool and either returns the tapped one to the caller or
 * opens the editor for it. initData picks the mode from the "choose" extra, and initView builds
 * the adapter and click handlers. onConstructUnitData rereads the list through AddressViewModel
 * and refills the adapter. Adding and editing both go to AddAddressActivity with request code
 * EDIT; a RESULT_OK answer calls constructUnitData, which leads back to onConstructUnitData.
 */
package com.mivebex.shizhihang.units.address.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.AddressBean
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.address.Address
import com.mivebex.shizhihang.units.address.viewmodel.AddressViewModel
import com.mivebex.shizhihang.utils.RouteHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils

/**
 * 收货地址: the user's addresses. A tap edits one in AddAddressActivity, or, opened by choose(), hands it back.
 */
class AddressListActivity : BaseActivity() {
    private lateinit var viewModel: AddressViewModel
    private lateinit var adapter: RecyclerArrayAdapter<AddressBean>
    /** opened by choose(): a tap returns the address to the caller */
    private var choose = false

    companion object {
        /**
         * This one request code covers both add and edit, so onActivityResult treats them alike.
         */
        private const val EDIT = 1

        /**
         * Opens the list for picking: the tapped address comes back to the caller's onActivityResult (RESULT_OK)
         * as the Serializable extra "address".
         */
        @JvmStatic
        fun choose(routeHelper: RouteHelper, requestCode: Int) {
            // The boolean extra "choose", read in initData, switches a tap to return mode.
            routeHelper.builder().setCls(AddressListActivity::class.java).addParams("choose", true).build().forward(requestCode)
        }
    }

    /**
     * This unit is used when the intent carries no "unit" extra.
     */
    override fun unitInstance(): BaseUnit = Address()

    override fun bindLayout(): Int = R.layout.activity_address_list

    override fun initData(bundle: Bundle?) {
        viewModel = AddressViewModel()
        // The flag defaults to false, so opening the page normally means a tap edits the address.
        choose = intent.getBooleanExtra("choose", false)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SuperButton>(R.id.btn_add).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f)).setUseShape()
        adapter = object : RecyclerArrayAdapter<AddressBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
                object : BaseViewHolder<AddressBean>(parent, R.layout.item_address) {
                    override fun setData(data: AddressBean) {
                        itemView.findViewById<TextView>(R.id.tv_name).text = data.consignee
                        // The row shows the value from privacyMobile() rather than a raw field.
                        itemView.findViewById<TextView>(R.id.tv_mobile).text = data.privacyMobile()
                        itemView.findViewById<View>(R.id.tv_default).visibility = if (data.isDefault) View.VISIBLE else View.GONE
                        // The two fields are concatenated as they are, with no separator.
                        itemView.findViewById<TextView>(R.id.tv_address).text = data.text + data.address
                    }
                }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed because, inside apply, the bare name adapter refers to
            // the RecyclerView's own property.
            adapter = this@AddressListActivity.adapter
        }
        adapter.setOnItemClickListener { position ->
            val address = adapter.getItem(position)
            if (choose) {
                setResult(Activity.RESULT_OK, Intent().putExtra("address", address))
                // Going back right after setResult delivers RESULT_OK with the address to the
                // opener's onActivityResult.
                routeHelper.backward()
            } else {
                // Editing passes the address as the extra "address". Because it uses the same EDIT
                // code, a save also refreshes the list.
                routeHelper.builder().setCls(AddAddressActivity::class.java).addParams("address", address).build().forward(EDIT)
            }
        }
        findViewById<View>(R.id.btn_add).setOnClickListener { routeHelper.forward(AddAddressActivity::class.java, EDIT) }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Both arguments are ignored: the list always comes from the pool through the view model,
        // however the unit data was built.
        viewModel.load()
        // Clearing before addAll keeps a reload from doubling the rows.
        adapter.clear()
        adapter.addAll(viewModel.list)
    }

    /** A saved or deleted address came back with the user's data: list them again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or any other request code leaves the list as it is.
        if (requestCode == EDIT && resultCode == Activity.RESULT_OK) constructUnitData()
    }

    override fun reload(options: String?) {
    }
}
