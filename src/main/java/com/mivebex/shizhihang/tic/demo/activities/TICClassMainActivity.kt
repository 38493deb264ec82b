package com.mivebex.shizhihang.tic.demo.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mivebex.shizhihang.pdu.widget.Alert

/**
 * The class room (extras USER_ID, USER_SIG, USER_ROOM, users, teacher). The classroom service is not reachable
 * here: the room says so and closes.
 */
class TICClassMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Alert.open("课堂服务不可用")
        finish()
    }
}
