/*
 * Lists a question's answer options in a vertical RecyclerView. Item clicks flow from the
 * adapter's listener, through bindListener, to onOperateListener, which the host sets. bindData
 * clears the adapter and hands it the whole question to render.
 */
package com.mivebex.shizhihang.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.do_exercises.adapter.EexerciseOptionsAdapter
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import kotlinx.android.synthetic.main.view_do_exercise_options.view.*

class QOptionsView: QWidget{

    // Created in initView, so bindData or bindListener before it would throw.
    lateinit var adapter: EexerciseOptionsAdapter

    private var question: TQuestion?=null
    // When it is null, option clicks are dropped silently.
    var onOperateListener:OnOperateListener?=null
    constructor(context: Context) : super(context) {}

    constructor(
        context: Context,
        attributeSet: AttributeSet
    ) : super(context, attributeSet) {
    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_options
    }

    override fun doBusiness() {

    }
    override fun initView() {
        adapter= EexerciseOptionsAdapter(context)
        recyclerView.layoutManager= LinearLayoutManager(context)
        recyclerView.adapter=adapter
    }

    override fun bindListener() {
        adapter.setOnOperateListener(object:EexerciseOptionsAdapter.OnOperateListener{
            override fun onItemClick(data: TQuestion) {
                onOperateListener?.onOperate(data)
            }
        })
    }

    override fun loadTheme() {

    }


    fun bindData(question: TQuestion){
        this.question=question
        adapter.clear()
        // Passes the whole question rather than a list, so the adapter derives the rows itself.
        adapter.bindQuestion(question)
    }


    interface OnOperateListener{
        fun onOperate(question: TQuestion)
    }
}
