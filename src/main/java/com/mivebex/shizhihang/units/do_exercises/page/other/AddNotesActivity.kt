/*
 * Lets the user write a note for a question and submit it, prefilled with any text passed in.
 * initData reads the id, qid and content extras and creates the view model. initView fills the
 * editor and makes the title bar's right text submit the note through DoExerciseViewModel.addNote.
 * On success the activity builds a TNotes from the response and the sent text, returns it as a
 * RESULT_OK extra named "note", and navigates back.
 */
package com.mivebex.shizhihang.units.do_exercises.page.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import cn.net.liantigou.pdu.Pdu
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.do_exercises.Do_exercises
import com.mivebex.shizhihang.units.do_exercises.model.TNotes
import com.mivebex.shizhihang.units.do_exercises.viewmodel.DoExerciseViewModel
import com.mivebex.shizhihang.utils.HUtil
import com.mivebex.shizhihang.utils.JsonUtil
import com.mivebex.shizhihang.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class AddNotesActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun reload(options: String?) {

    }

    override fun initData(bundle: Bundle?) {

        // viewModel is lateinit, so it must be assigned before onConstructUnitData or the submit
        // handler uses it; otherwise the property access throws.
        viewModel = DoExerciseViewModel(this)
        // A missing extra gives null, and id and qid are passed to addNote as they are.
        id=intent.getStringExtra("id")
        qid=intent.getStringExtra("qid")
        content=intent.getStringExtra("content")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        val textView = titleBar.rightTextView
        textView.setTextColor(Theme.instance().color(R.color.primary))
        // Prefilling with the passed content lets an existing note be edited rather than typed
        // again.
        findViewById<EditText>(R.id.edit).setText(content)

        findViewById<CommonTitleBar>(R.id.titleBar)
            .setListener { v, position, title ->
                // 3: right text of the title bar
                if (position == 3){
                    // Null or empty text shows an alert and returns, so nothing is sent.
                    if (HUtil.ValueOf(findViewById<EditText>(R.id.edit)).isNullOrEmpty()){
                        Alert.open("请输入内容")
                        return@setListener
                    }
                    // The text is held in a local so the callback below uses exactly the value
                    // that was submitted.
                    val content = HUtil.ValueOf(findViewById<EditText>(R.id.edit))
                    viewModel.addNote(id,qid,content,object : ApiResult{
                        override fun onSuccess(response: String?) {
                            var intent=Intent()
                            var tNotes=TNotes()
                            // id and addtime are read from dotted paths inside the response JSON.
                            tNotes.id=JsonUtil.getJsonData(response,"rt.d.data.id")
                            tNotes.addtime=JsonUtil.getJsonData(response,"rt.d.data.addtime")
                            // The content is what was sent, even if the editor changed meanwhile.
                            tNotes.content=content
                            // self is true and the nickname is a fixed label, so the returned note
                            // is marked as the current user's own.
                            tNotes.self=true
                            tNotes.nickname="我发表于"
                            // The avatar comes from the stored user profile icon rather than from
                            // the response.
                            tNotes.portrait=Pdu.dp.get("p.user.profile.icon")
                            intent.putExtra("note",tNotes)
                            // The caller sees a successful result carrying the note.
                            setResult(Activity.RESULT_OK,intent)
                           // setResult runs before backward so the caller gets the note when this
                           // page closes.
                           routeHelper.backward()
                        }

                    })
                }
            }

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
    }

    lateinit var viewModel:DoExerciseViewModel
    var id: String? =""
    var qid: String? =""
    private var content: String? =""

    override fun bindLayout(): Int {
        return R.layout.activity_add_notes
    }
}
