/*
 * Lists study materials handed over in the launching intent's "data" extra, with refresh and
 * load-more turned off. Tapping a file sends its download address to the system through an
 * ACTION_VIEW intent, so another app opens it. Nothing is fetched from the server, so the
 * unit-data, business and reload hooks do nothing.
 */
package com.mivebex.shizhihang.units.user_small_class.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.units.user_small_class.User_small_class
import com.mivebex.shizhihang.units.user_small_class.adapter.CourseFileAdapter
import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean
import kotlinx.android.synthetic.main.activity_list.*

class CourseFileActivity : BaseActivity() {

    var data=ArrayList<CourseFileBean>()
    lateinit var adapter:CourseFileAdapter

    override fun unitInstance(): BaseUnit {
        return User_small_class()
    }

    override fun initData(bundle: Bundle?) {
        // The list is read here, before initView passes it to the adapter.
        data=intent.getSerializableExtra("data") as ArrayList<CourseFileBean>
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.text="学习资料"
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.setBackgroundColor(ContextCompat.getColor(this,R.color.backgroundWhite))

        adapter=CourseFileAdapter(this)
        recyclerView.adapter=adapter
        // The whole list is added in one step, because no later pages or refreshes follow.
        adapter.addAll(data)

        adapter.setClick(object :CourseFileAdapter.MyClick{
            override fun onItemClick(bean: CourseFileBean) {
                // The system chooses which app handles this URI, based on the address in the
                // download field.
                val uri = Uri.parse(bean.download)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        })
    }

    // Unit data is not used, because every item arrives with the intent.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

    }

    override fun doBusiness() {

    }

    override fun reload(options: String?) {

    }
}
