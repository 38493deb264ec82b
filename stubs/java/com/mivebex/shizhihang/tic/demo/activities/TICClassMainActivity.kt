// Plain stand-in for the TIC demo's class room page (real-time audio and video, whiteboard): not the real one.
package com.mivebex.shizhihang.tic.demo.activities

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mivebex.shizhihang.tic.demo.model.UserBean

/**
 * The class room (extras USER_ID, USER_SIG, USER_ROOM, users, teacher). Plain stand-in: shows the room, its
 * teacher and members, and a button that leaves it (RESULT_OK, so the timetable reloads); no audio, video or
 * whiteboard.
 */
class TICClassMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(TextView(this).also { it.text = "课堂 " + intent.getIntExtra("USER_ROOM", 0) })
        @Suppress("UNCHECKED_CAST")
        val users = intent.getSerializableExtra("users") as? ArrayList<UserBean> ?: ArrayList()
        for (user in users) {
            layout.addView(TextView(this).also { it.text = (if (user.isTeacher) "老师：" else "学员：") + user.name })
        }
        layout.addView(Button(this).also {
            it.text = "离开课堂"
            it.setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        setContentView(layout)
    }
}
