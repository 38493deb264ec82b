/*
 * Sets up the process in order: it stores the application context, adds the log adapter, restores
 * the data pool, creates the classroom manager and registers the loading, empty and timeout
 * LoadSir callbacks. The log adapter is added before Pdu.init so that pool load errors are
 * printed.
 */
package com.mivebex.shizhihang

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import cn.net.liantigou.pdu.Pdu

import com.kingja.loadsir.core.LoadSir
import com.mivebex.shizhihang.tic.core.TICManager
import com.mivebex.shizhihang.widget.loadsir.EmptyCallback
import com.mivebex.shizhihang.widget.loadsir.LoadingCallback
import com.mivebex.shizhihang.widget.loadsir.TimeoutCallback
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // BaseUnit.open falls back to this context when it has no activity. Reading it before
        // onCreate throws.
        context = applicationContext
        Logger.addLogAdapter(AndroidLogAdapter())
        Pdu.init(this)
        ticManager = TICManager()
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .addCallback(TimeoutCallback())
            .commit()
    }

    companion object {
        /**
         * The static field holds only the application context.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        /** the live classroom */
        lateinit var ticManager: TICManager
    }
}
