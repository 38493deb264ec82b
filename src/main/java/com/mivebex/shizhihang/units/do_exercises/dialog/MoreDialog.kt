/*
 * Builds the bottom "more" popup from a menu's child entries, plus fixed rows for text size and
 * day or night theme. Each entry, and each theme button, closes the popup and then tells the
 * listener. A font button saves the scale and tells the listener but leaves the popup open. The
 * collect label is read from the question given at construction and is not refreshed while the
 * popup is shown.
 */
package com.mivebex.shizhihang.units.do_exercises.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.do_exercises.model.TPConfig
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.utils.theme.ThemeModel

/**
 * The "more" menu: its entries (collect, share), the text size and the day or night theme.
 */
class MoreDialog(
    context: Context,
    private val menu: TPConfig.Menu,
    private val question: TQuestion?,
    private val listener: OnItemClickListener
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_exercise_more

    override fun onCreate() {
        super.onCreate()
        val entries = findViewById<LinearLayout>(R.id.linear_menu)
        // Each child is inflated from item_exercise_menu and cast to TextView, so that layout's
        // root must be a TextView.
        menu.child.forEach { child ->
            val entry = LayoutInflater.from(context).inflate(R.layout.item_exercise_menu, entries, false) as TextView
            entry.text = if (child.type == "collect" && question?.collect == true) "已收藏" else child.name
            entry.setOnClickListener {
                dismiss()
                listener.onItemClick(child)
            }
            entries.addView(entry)
        }
        // Each button maps to a text scale: small 0.85, normal 1, large 1.15 and huge 1.3.
        mapOf(R.id.btn_font_small to 0.85f, R.id.btn_font_normal to 1f, R.id.btn_font_large to 1.15f, R.id.btn_font_huge to 1.3f)
            .forEach { (id, scale) ->
                findViewById<TextView>(id).setOnClickListener {
                    // The scale is stored under "font_scale" in the "exercise" preferences, so a
                    // later getFontScale returns it. The listener then applies it to the page now.
                    TPConfig.Menu.setFontScale(context, scale)
                    listener.onFontClick(scale)
                }
            }
        findViewById<TextView>(R.id.btn_theme_light).setOnClickListener {
            dismiss()
            listener.onThemeClick(ThemeModel.THEME_LIGHT)
        }
        findViewById<TextView>(R.id.btn_theme_dark).setOnClickListener {
            dismiss()
            listener.onThemeClick(ThemeModel.THEME_DARK)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(data: TPConfig.Menu)
        fun onFontClick(fontScale: Float)
        fun onThemeClick(type: Int)
    }
}
