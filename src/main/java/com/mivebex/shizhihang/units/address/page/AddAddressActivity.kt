/*
 * Lets the user create or edit a delivery address. initData reads an optional AddressBean from the
 * intent extra "address" and configures a province, city and district wheel picker. initView
 * switches the title bar between add and edit modes and prefills the fields, and
 * onConstructUnitData attaches the click handlers. The address field is shared state: null means
 * add mode, otherwise its id goes with the save and delete requests, so initData must set it
 * before initView reads it. A save or delete that succeeds sets RESULT_OK and navigates back
 * through routeHelper.
 */
package com.mivebex.shizhihang.units.address.page

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.model.AddressBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.address.Address
import com.mivebex.shizhihang.units.address.viewmodel.AddressViewModel
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.KeyboardUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.dialog.HAlertDialog
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_add_address.*

import java.util.LinkedHashMap

class AddAddressActivity : BaseActivity() {
    lateinit var viewModel: AddressViewModel
    /**
     * 当前编辑的地址
     */
    private var address: AddressBean? = null

    override fun unitInstance(): BaseUnit {
        return Address()
    }

    /**
     * 三级联动
     */
    var cityPicker = CityPickerView()

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = AddressViewModel()
        // The cast to a nullable type yields null when the extra is absent; a non-null extra of
        // another type throws ClassCastException.
        address = intent.getSerializableExtra("address") as AddressBean?

        //先初始化
        cityPicker.init(context)

        //配置信息
        val config = CityConfig.Builder()
                .title("所在地区")
                .titleTextSize(18).titleTextColor("#333333")
                .titleBackgroundColor("#ffffff").confirTextColor("#333333")
                .confirmText("确定").confirmTextSize(16)
                .cancelTextColor("#999999").cancelText("取消").cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(5)
                .province("重庆市")
                .city("重庆市")
                .district("南岸区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .drawShadows(true)
                .setLineColor("#EEEEEE")
                .setCustomItemLayout(R.layout.item_area)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .setLineHeigh(3).build()

        //设置
        cityPicker.setConfig(config)
    }

    override fun initView(savedInstanceState: Bundle?, content: View?) {
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        // The pressed colour is the theme's primary colour passed through getTranColor with 0.5f,
        // so both button states follow the current Theme.
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f)).setUseShape()
        ThemeShapeUtils.setSwitchColor(switch_default)

        //新增或编辑模式
        if (address == null) {
            titleBar.centerTextView.text = "新增地址"
            titleBar.rightTextView.text = ""
            // INVISIBLE hides the delete action in add mode but keeps its space in the title bar.
            titleBar.rightTextView.visibility = View.INVISIBLE

        } else {
            titleBar.centerTextView.text = "编辑地址"
            titleBar.rightTextView.text = "删除"
            // The !! accesses rely on this branch having ruled out a null address.
            et_name.setText(address!!.consignee)
            et_mobile.setText(address!!.phone)
            tv_area.text = address!!.text
            et_address.setText(address!!.address)
            switch_default.isChecked = address!!.isDefault
        }

        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                super.onSelected(province, city, district)
                // Names are joined with no separator, so 重庆市, 重庆市 and 南岸区 give 重庆市重庆市南岸区, the text
                // later validated and sent as "text"; a null level throws at its !!.
                tv_area.text = "${province!!.name}${city!!.name}${district!!.name}"
            }
        })

    }

    /**
     * Ignores both parameters and only attaches handlers for the area field, the submit button and
     * the title bar.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        tv_area.setOnClickListener {
            // The keyboard is closed first so it is dismissed before the picker appears.
            KeyboardUtil.closeKeyboard(this@AddAddressActivity)
            cityPicker.showCityPicker()
        }

        btn_submit.setOnClickListener {

            // Checks run in field order, and the first failure shows an alert and returns without
            // sending. Only the phone is checked for format, through HUtil.hasMobile; the other
            // fields only need to be non-empty.
            if (HUtil.ValueOf(et_name).isNullOrEmpty()) {
                Alert.open("请输入收货人姓名")
                return@setOnClickListener
            }
            if (!HUtil.hasMobile(HUtil.ValueOf(et_mobile))) {
                Alert.open("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (HUtil.ValueOf(tv_area).isNullOrEmpty()) {
                Alert.open("请选择所在地区")
                return@setOnClickListener
            }
            if (HUtil.ValueOf(et_address).isNullOrEmpty()) {
                Alert.open("请输入详细地址")
                return@setOnClickListener
            }

            val params = LinkedHashMap<String, String?>()
            // Add mode sends an empty id, and edit mode sends the existing address's id to the
            // same endpoint.
            params["id"] = if (address == null) "" else address!!.id
            params["consignee"] = HUtil.ValueOf(et_name)
            params["phone"] = HUtil.ValueOf(et_mobile)
            params["text"] = HUtil.ValueOf(tv_area)
            params["address"] = HUtil.ValueOf(et_address)
            // The switch state is sent as the string "1" or "0", not as a boolean.
            params["default"] = if (switch_default.isChecked) "1" else "0"
            doApi("address/save_add", JSON.toJSONString(params), object : ApiResult {
                override fun onSuccess(content: String?) {
                    // setResult comes before navigating back so the result is already set when
                    // this screen closes.
                    setResult(Activity.RESULT_OK)
                    routeHelper.backward()
                }
            })
        }
        titleBar.setListener { v, action, extra ->
            run {
                // Only the right text action, labelled 删除 in edit mode, opens the confirmation
                // dialog; every other action, and the v and extra arguments, are ignored.
                if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    HAlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setMessage("是否确认删除该地址？")
                            .setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                                override fun onClick(dialog: HAlertDialog) {
                                    val params = LinkedHashMap<String, String?>()
                                    // Relies on edit mode, because in add mode address is null and
                                    // this !! would throw.
                                    params["id"] = address!!.id
                                    doApi("address/del_address", JSON.toJSONString(params), object : ApiResult {
                                        override fun onSuccess(content: String?) {
                                            // Deletion reports success to the caller the same way
                                            // saving does.
                                            setResult(Activity.RESULT_OK)
                                            routeHelper.backward()
                                        }
                                    })
                                }
                            }).build().show()
                }
            }
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_address
    }

    /**
     * Does nothing; the options argument is ignored.
     */
    override fun reload(options: String?) {

    }
}
