/*
 * Keeps the user's light or dark choice in a private preferences file named "theme" and maps it to
 * one of two fixed sets of answering-page colours. init must run before instance(), which throws
 * while the instance is null. themeModel reads the stored int on each access, so after updateTheme
 * the next exerciseColors read already gives the new set.
 */
package com.mivebex.shizhihang.utils.theme

import android.content.Context
import android.widget.ImageView

/**
 * The chosen theme model (light or dark), kept in preferences.
 */
class ThemeModel private constructor(context: Context) {
    private val sp = context.getSharedPreferences("theme", Context.MODE_PRIVATE)

    /**
     * Returns the stored int as it is, or THEME_LIGHT when the key is absent; exerciseColors picks
     * DARK only for exactly THEME_DARK, so any other stored value gets the light colours.
     */
    val themeModel: Int
        get() = sp.getInt("model", THEME_LIGHT)

    /**
     * The answering pages' colours in the chosen model.
     */
    val exerciseColors: ExerciseColors
        get() = if (themeModel == THEME_DARK) DARK else LIGHT

    fun updateTheme(model: Int) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a themeModel read right after sees the new value.
        sp.edit().putInt("model", model).apply()
    }

    class ExerciseColors(
        val appBar: Int, val appBarContent: Int, val background: Int, val divider: Int, val primary: Int,
        val draftPen: Int, val common333: Int, val common666: Int, val commonB6: Int, val commonF6: Int,
        val commonWhite: Int, val right: Int, val error: Int, val rightRate: Int
    )

    companion object {
        const val THEME_LIGHT = 0
        val THEME_DARK = 1
        private var instance: ThemeModel? = null

        fun init(context: Context) {
            instance = ThemeModel(context.applicationContext)
        }

        fun instance(): ThemeModel = instance!!

        fun tintImage(view: ImageView, color: Int) = ThemeShapeUtils.tintImage(view, color)

        private val LIGHT = ExerciseColors(
            0xFFFFFFFF.toInt(), 0xFF333333.toInt(), 0xFFFFFFFF.toInt(), 0xFFEEEEEE.toInt(), 0xFF1E88E5.toInt(),
            0xFFE53935.toInt(), 0xFF333333.toInt(), 0xFF666666.toInt(), 0xFFB6B6B6.toInt(), 0xFFF6F6F6.toInt(),
            0xFFFFFFFF.toInt(), 0xFF43A047.toInt(), 0xFFE53935.toInt(), 0xFFFF8F00.toInt()
        )
        private val DARK = ExerciseColors(
            0xFF1E1E1E.toInt(), 0xFFDDDDDD.toInt(), 0xFF121212.toInt(), 0xFF333333.toInt(), 0xFF64B5F6.toInt(),
            0xFFFFB74D.toInt(), 0xFFDDDDDD.toInt(), 0xFFAAAAAA.toInt(), 0xFF777777.toInt(), 0xFF242424.toInt(),
            0xFF121212.toInt(), 0xFF66BB6A.toInt(), 0xFFEF5350.toInt(), 0xFFFFB300.toInt()
        )
    }
}
