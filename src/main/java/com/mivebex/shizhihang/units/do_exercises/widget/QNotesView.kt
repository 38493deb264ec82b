/*
 * Shows a question's notes in a RecyclerView, with an empty-state view and an add button. initView
 * finds the hosting BaseActivity to build a DoExerciseViewModel and registers LoadSir on the list.
 * bindListener routes the add and edit actions to AddNotesActivity and routes praise to the view
 * model. bindData stores the question that those handlers read, fills the list and picks either
 * the empty view or the list.
 */
package com.mivebex.shizhihang.units.do_exercises.widget

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.units.do_exercises.adapter.EexerciseNotesAdapter
import com.mivebex.shizhihang.units.do_exercises.model.TNotes
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.page.other.AddNotesActivity
import com.mivebex.shizhihang.units.do_exercises.viewmodel.DoExerciseViewModel
import com.mivebex.shizhihang.utils.RouteHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeModel
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.EmptyTransport
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.view_do_exercise_notes.view.*

class QNotesView: QWidget{
    private lateinit var adapter: EexerciseNotesAdapter
    private lateinit var loadSir: LoadService<Any>
    // Stays null when no BaseActivity wraps the context, and then praise clicks do nothing.
    private var viewModel: DoExerciseViewModel?=null
    private var question: TQuestion?=null
    constructor(context: Context) : super(context) {}
    constructor(context: Context,attributeSet: AttributeSet) : super(context,attributeSet) {
    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_notes
    }

    override fun initView() {
        val context=getContext()
        if (findActivity(context) != null) {
            viewModel= DoExerciseViewModel(findActivity(context) as BaseActivity)
        }
        iv_note_ico.setImageBitmap((Theme.instance().icon(R.drawable.ic_exercises_note)))
        tv_note_label.setTextColor(Theme.instance().color(R.color.common333))
        adapter= EexerciseNotesAdapter(context)
        recyclerView.layoutManager=LinearLayoutManager(context)
        recyclerView.adapter=adapter
        // LoadSir wraps the recyclerView so it can switch between the list and the registered
        // empty callback; reload does nothing.
        loadSir= LoadSir.getDefault().register(recyclerView,object : Callback.OnReloadListener {
            override fun onReload(v: View?) {

            }
        })
        loadSir.setCallBack(EmptyCallback::class.java,EmptyTransport("暂无笔记"))
    }

    override fun loadTheme() {
        ThemeModel.tintImage(iv_note_ico, ThemeModel.instance().exerciseColors.common333)
        ThemeModel.tintImage(btn_add, ThemeModel.instance().exerciseColors.primary)
        tv_note_label.setTextColor(ThemeModel.instance().exerciseColors.common333)
        // Rebinds the visible rows so they can draw with the new palette.
        adapter.notifyDataSetChanged()
    }

    override fun bindListener() {
        btn_add.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The question id is null if this is tapped before bindData has run.
                RouteHelper(findActivity(context))
                    .builder().setCls(AddNotesActivity::class.java)
                    .addParams("qid",question?.id).build()
                    .forward(0)
            }
        })
        adapter.setOnOperateListener(object:EexerciseNotesAdapter.OnOperateListener{
            // Edits an existing note by passing its id and current content along with the question
            // id.
            override fun onAddNote(data: TNotes) {
                RouteHelper(findActivity(context))
                    .builder().setCls(AddNotesActivity::class.java)
                    .addParams("qid",question?.id)
                    .addParams("id",data.id)
                    .addParams("content",data.content)
                    .build()
                    .forward(0)
            }

            override fun onPraise(data: TNotes) {
                // Passes the note's current praised state so the view model can act on it.
                viewModel?.praiseNote(data.id,question?.id,data.praised(),null)
            }
        })
    }

    fun bindData(question: TQuestion){
        this.question=question
        adapter.clear()
        adapter.addAll(question.notes)
        if(question.notes.size>0){
            // Only the first note is checked: if it is the user's own, the add button is hidden
            // but keeps its space. With notes [others, own], the button stays visible.
            if(question.notes[0].self){
                btn_add.visibility= View.INVISIBLE
            }else{
                btn_add.visibility= View.VISIBLE
            }
        }else{
            btn_add.visibility= View.VISIBLE
        }
        // Decides from the adapter's count after addAll, so the empty view shows exactly when no
        // notes were added.
        if(adapter.count==0){
            loadSir.showCallback(EmptyCallback::class.java)
        }else{
            loadSir.showSuccess()
        }
    }

    // Unwraps ContextWrapper layers until one is a BaseActivity. Since activities are themselves
    // ContextWrappers, the type check must come first. It returns null when the chain ends without
    // one.
    fun findActivity(context: Context): BaseActivity? {
        if (context is BaseActivity) {
            return context
        } else if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }

    override fun doBusiness() {
    }
}
