/*
 * Centered XPopup dialog that explains the camera and microphone request for one-to-one online
 * lessons and reports the user's choice. onCreate binds the views from dialog_camera_apply, fills
 * the title, content and description text, and wires both buttons. Each button dismisses the popup
 * first, then notifies the listener registered through setOnButtonClickListener. The setters
 * return the dialog itself so calls can be chained before it is shown.
 */
package com.mivebex.shizhihang.units.user_one_to_one.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.allen.library.SuperButton
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.utils.DisplayUtil
import com.mivebex.shizhihang.utils.StringUtils
import com.lxj.xpopup.core.CenterPopupView

class PermissionDialog(context: Context): CenterPopupView(context) {
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private var title: String = ""
    private var content: String = ""
    private var privacy : List<String> = ArrayList()
    private var desc: String = ""

    private lateinit var btnCancel: TextView
    private lateinit var btnAgree: SuperButton
    private lateinit var tvDesc: TextView

    /**
     * Optional; when it is null, both buttons still dismiss the popup but nothing is notified.
     */
    private var onButtonClickListener: OnButtonClickListener? = null

    override fun onCreate() {
        super.onCreate()
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        btnCancel = findViewById(R.id.btn_passive)
        btnAgree = findViewById(R.id.btn_positive)
        tvDesc = findViewById(R.id.tv_desc)
        StringUtils.getString(context, R.string.app_name)
        title = "权限申请说明"
        content =
            "我们将获取您手机的相机和麦克风权限来提供一对一线上教学服务"
        desc = "如果不同意将不会进入线上课堂"
        tvTitle.text = title
        tvContent.text = content
        // Lets clickable spans inside the content text respond to taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvDesc.text = desc
        btnCancel.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickCancel()
        }

        btnAgree.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickAgree()
        }

    }

    override fun onShow() {
        super.onShow()
    }
    /**
     * The layout must provide tv_title, tv_content, tv_desc, btn_passive and btn_positive, which
     * onCreate looks up by id.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_camera_apply
    }
    /**
     * The width is the window width divided by 1.2, so a 1080-pixel-wide window gives a 900-pixel
     * popup.
     */
    override fun getPopupWidth(): Int {
        return (DisplayUtil.getWindowWidth(context) / 1.2).toInt()
    }

    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener):PermissionDialog {
        this.onButtonClickListener = onButtonClickListener
        return this
    }

    fun setTitle(title: String): PermissionDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): PermissionDialog {
        this.content = content
        return this
    }

    fun setPrivacy (privacy : List<String>): PermissionDialog {
        this.privacy = privacy
        return this
    }

    fun setDesc(desc: String): PermissionDialog {
        this.desc = desc
        return this
    }

    interface OnButtonClickListener {
        fun onClickCancel()
        fun onClickAgree()
    }
}
