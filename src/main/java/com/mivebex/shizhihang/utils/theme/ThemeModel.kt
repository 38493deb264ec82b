package com.mivebex.shizhihang.utils.theme

import android.content.Context

/**
 * The chosen theme model (light or dark), kept in preferences.
 */
class ThemeModel private constructor(context: Context) {
    private val sp = context.getSharedPreferences("theme", Context.MODE_PRIVATE)

    val themeModel: Int
        get() = sp.getInt("model", THEME_LIGHT)

    companion object {
        const val THEME_LIGHT = 0
        val THEME_DARK = 1
        private var instance: ThemeModel? = null

        fun init(context: Context) {
            instance = ThemeModel(context.applicationContext)
        }

        fun instance(): ThemeModel = instance!!
    }
}
