/*
 * A centered popup explains a permission request and reports which of its two buttons was pressed;
 * its layout comes from dialog_camera_apply. Callers chain the setters before the popup is shown,
 * because onCreate copies the stored title, content and description into the TextViews once.
 * Setter calls made after that do not reach the views. Each button first dismisses the popup and
 * then notifies the registered listener, if one is set.
 */
package com.mivebex.shizhihang.units.settings.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.utils.DisplayUtil
import com.mivebex.shizhihang.utils.StringUtils
import com.lxj.xpopup.core.CenterPopupView

class CameraDialog(context: Context) : CenterPopupView(context) {

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnCancel: TextView
    private lateinit var btnAgree: SuperButton
    private lateinit var tvDesc: TextView

    private var onButtonClickListener: OnButtonClickListener? = null

    private var title: String = ""
    private var content: String = ""
    private var privacy: List<String> = mutableListOf()
    private var desc: String = ""

    override fun onCreate() {
        super.onCreate()
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        btnCancel = findViewById(R.id.btn_passive)
        btnAgree = findViewById(R.id.btn_positive)
        tvDesc = findViewById(R.id.tv_desc)

        StringUtils.getString(context, R.string.app_name)
        // These fixed texts stand where setTitle, setContent or setDesc gave none before showing.
        title = title.ifEmpty { "权限申请说明" }
        content = content.ifEmpty { "我们将获取存储权限和相机权限来进行头像设置" }
        desc = desc.ifEmpty { "如果不同意将会影响您设置头像的功能，其它功能不受影响" }

        tvTitle.text = title
        tvContent.text = content
        // LinkMovementMethod makes clickable spans in the content respond to taps; plain strings
        // render unchanged.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvDesc.text = desc

        // The popup is dismissed before the listener is notified; with no listener set, the button
        // only closes the popup.
        btnCancel.setOnClickListener {
            dismiss()
            if (onButtonClickListener != null) {
                onButtonClickListener?.onClickCancel()
            }
        }

        btnAgree.setOnClickListener {
            dismiss()
            if (onButtonClickListener != null) {
                onButtonClickListener?.onClickAgree()
            }
        }
    }

    override fun onShow() {
        super.onShow()
    }

    /**
     * Width is the window width divided by 1.2 and truncated, so a 1080-pixel-wide window gives a
     * 900-pixel popup.
     */
    override fun getPopupWidth(): Int {
        return (DisplayUtil.getWindowWidth(context) / 1.2).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_camera_apply
    }

    /**
     * Returns this so the setters can be chained in one expression; the listener is kept until it
     * is replaced.
     */
    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener): CameraDialog {
        this.onButtonClickListener = onButtonClickListener
        return this
    }

    /**
     * An empty title passed here still falls back to the fixed default in onCreate.
     */
    fun setTitle(title: String): CameraDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): CameraDialog {
        this.content = content
        return this
    }

    fun setPrivacy(privacy: List<String>): CameraDialog {
        this.privacy = privacy
        return this
    }

    fun setDesc(desc: String): CameraDialog {
        this.desc = desc
        return this
    }


    /**
     * One of these two callbacks runs per button tap, always after the popup has been dismissed.
     */
    interface OnButtonClickListener {
        fun onClickCancel()
        fun onClickAgree()
    }
}
