/*
 * A centered popup that shows the given tip text and one confirm button labelled with the given
 * text. A click on confirm first calls the listener set through setOnClickListener and then
 * dismisses the popup. The popup is as wide as the window minus 100dp and sits on a rounded white
 * background.
 */
package com.mivebex.shizhihang.units.course.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.utils.DisplayUtil
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.lxj.xpopup.core.CenterPopupView

class JoinQQGroupDialog(context: Context, private val tips: String, private val btn: String) : CenterPopupView(context) {
    private var onClickListener: OnClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_join_group_tips
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_tips).text = tips
        findViewById<SuperButton>(R.id.btn_confirm).text = btn
        findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener {
            onClickListener?.onClick()
            dismiss()
        }
    }

    override fun getPopupWidth(): Int {
        return DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 100f)
    }

    override fun getBackground(): Drawable {
        return ThemeShapeUtils.getRound(context, 10, R.color.white)
    }

    /**
     * Returns this so the listener can be set in the chain that builds the dialog; with a null
     * listener, confirm only dismisses.
     */
    fun setOnClickListener(onClickListener: OnClickListener?): JoinQQGroupDialog {
        this.onClickListener = onClickListener
        return this
    }

    interface OnClickListener {
        fun onClick()
    }
}
