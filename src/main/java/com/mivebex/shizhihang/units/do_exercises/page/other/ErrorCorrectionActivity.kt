/*
 * Shows the correction types for a question in a RecyclerView with a free-text box, and posts the
 * user's choice. initData creates the view model and the adapter, and initView attaches the
 * adapter to the list. onConstructUnitData loads the view model, sets the title, refills the
 * adapter and installs the submit listener. Submitting needs a checked type, sends the request to
 * "do_exercises/addCorrection", and goes back on success.
 */
package com.mivebex.shizhihang.units.do_exercises.page.other

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.do_exercises.Do_exercises
import com.mivebex.shizhihang.units.do_exercises.adapter.other.ErrorCoeeectionAdapter
import com.mivebex.shizhihang.units.do_exercises.viewmodel.ErrorCorrectionViewModel
import com.mivebex.shizhihang.utils.HUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class ErrorCorrectionActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun reload(options: String?) {

    }

    override fun initData(bundle: Bundle?) {
        qid=intent.getStringExtra("qid")
        viewModel=ErrorCorrectionViewModel()
        adapter= ErrorCoeeectionAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // The adapter must already exist from initData, because it is a lateinit property.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager= LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text=viewModel.title
        // Clearing before addAll keeps repeated loads from duplicating the options.
        adapter.clear()
        adapter.addAll(viewModel.options)
        findViewById<CommonTitleBar>(R.id.titleBar)
            .setListener { v, position, title ->
                // 3: right text of the title bar
                if (position == 3){
                    if (adapter.checked().isNullOrEmpty()){
                        Alert.open("请选择纠错类型")
                        return@setListener
                    }
                    // mutableMapOf keeps insertion order, so qid "12", type "2" and text "typo"
                    // serialize as {"qid":"12","type":"2","content":"typo"}.
                    var map= mutableMapOf<String,String>()
                    map.put("qid",qid!!)
                    map.put("type",adapter.checked())
                    // The content may be empty; only the type is checked before sending.
                    map.put("content", HUtil.ValueOf(findViewById<EditText>(R.id.et_content)))
                    doApi("do_exercises/addCorrection",JSON.toJSONString(map),object : ApiResult{
                        override fun onSuccess(response: String?) {
                            // The page closes only in onSuccess, so the user stays on this screen
                            // unless the request succeeds.
                            routeHelper.backward()
                        }
                    })
                }
            }
    }

    lateinit var adapter: ErrorCoeeectionAdapter
    lateinit var viewModel:ErrorCorrectionViewModel
    var qid: String? =""
    override fun bindLayout(): Int {
        return R.layout.activity_error_correction
    }
}
