/*
 * Shows the user's profile and is the entry point for editing it. onConstructUnitData loads
 * UserInfoViewModel, fills the nickname, mobile and round avatar, and shows the account-removal
 * row only when the view model has a removal title. onResume calls constructUnitData each time the
 * page returns to the front. Tapping the avatar opens a single-image cropping picker, and
 * onActivityResult previews the chosen file and uploads it through CosxmlHelper. The nickname and
 * mobile rows open their edit pages.
 */
package com.mivebex.shizhihang.units.settings.page

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import cn.net.liantigou.pdu.Pdu

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.pdu.base.ApiErrorResult
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnit
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.settings.Settings
import com.mivebex.shizhihang.units.settings.dialog.CameraDialog
import com.mivebex.shizhihang.units.settings.viewmodel.UserInfoViewModel
import com.mivebex.shizhihang.utils.CosxmlHelper
import com.mivebex.shizhihang.utils.GlideEngine
import com.mivebex.shizhihang.utils.ImageLoad
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.dialog.HAlertDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.lxj.xpopup.XPopup

import java.io.File

class UserInfoActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in initData and read in onConstructUnitData, so initData must run before any unit
     * data is built.
     */
    lateinit var viewModel: UserInfoViewModel

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = UserInfoViewModel()
    }

    /**
     * Tints the camera badge and gives it a circle in the primary colour. Neither depends on
     * loaded data.
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<ImageView>(R.id.iv_avatar_tag).setImageBitmap(Theme.instance()
            .icon(R.drawable.ic_mine_camera))
        findViewById<LinearLayout>(R.id.linear_avatar_tag).background =
            ThemeShapeUtils.getCircle(R.color.primary)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // load() runs before any field is read, so the text and avatar come from the freshly
        // loaded values.
        viewModel.load()
        findViewById<TextView>(R.id.tv_nickname).text = viewModel.nickname
        findViewById<TextView>(R.id.tv_mobile_number).text = viewModel.mobile
        ImageLoad.loadCircle(context, findViewById(R.id.iv_avatar), viewModel.icon)

        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_nickname).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mobile_number).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wechat_bind).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_remove_account).setOnClickListener(this)
        // A null or empty useroffTitle hides the removal row entirely.
        if (viewModel.useroffTitle.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.linear_remove_account).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_remove_account).visibility = View.VISIBLE
            // Replaces the activity listener set just above, so a tap on the visible row opens the
            // confirmation dialog.
            findViewById<LinearLayout>(R.id.linear_remove_account).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    // Uses the title and message from the view model. The 暂不注销 button only closes
                    // the dialog, and 确定注销 calls deleteUser with no request body.
                    HAlertDialog.Builder(context).setTitle(viewModel.useroffTitle).setMessage(
                        viewModel.useroffMessage).setCancelButton("暂不注销").setSubmitButton("确定注销",
                        object :
                            HAlertDialog.OnButtonClickListener {
                            override fun onClick(alertDialog: HAlertDialog?) {
                                doApi(
                                    "user_center/deleteUser",
                                    object : ApiResult {
                                        override fun onSuccess(result: String?) {
                                            // After the account is deleted, the portal unit is
                                            // opened through a Pdu command.
                                            Pdu.cmd.run(context, "openUnit://portal")
                                        }
                                    })
                            }
                        })
                        .build().show()
                }
            })

        }
    }

    /**
     * Runs on every return to the front, including after EditNicknameActivity or
     * UpdateMobileActivity finish.
     */
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_avatar -> {
                // Checks the storage-read permission. If it is granted, the picker opens directly.
                if (ActivityCompat.checkSelfPermission(context,
                        "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    setFace()
                } else {
                    // Otherwise a CameraDialog is shown that cannot be dismissed by an outside tap
                    // or the back key. Agreeing opens the picker, and cancelling does nothing.
                    XPopup.Builder(this@UserInfoActivity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                        .asCustom(CameraDialog(this@UserInfoActivity).setOnButtonClickListener(object :
                            CameraDialog.OnButtonClickListener {
                            override fun onClickAgree() {
                                setFace()
                            }

                            override fun onClickCancel() {
                            }
                        })
                    ).show()
                }
            }
            R.id.tv_nickname -> {
                routeHelper.forward(EditNicknameActivity::class.java)
            }
            R.id.tv_mobile_number -> {
                routeHelper.forward(UpdateMobileActivity::class.java)
            }
            R.id.tv_wechat_bind -> {
                // WeChat binding only shows the 正在完善 alert.
                Alert.open("正在完善")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request code is handled, and a null data intent is ignored.
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (data == null) return
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                // 有压缩路径时取压缩路径，否则取原图路径
                val imagePath =
                    if (TextUtils.isEmpty(selectList[0].compressPath)) selectList[0].path else selectList[0].compressPath
                // Shows the chosen image right away from the local file, before the upload
                // finishes.
                ImageLoad.loadCircle(activity, findViewById(R.id.iv_avatar), imagePath)
                CosxmlHelper.newInstance(this@UserInfoActivity).uploadAvatar(File(imagePath),
                    object : ApiErrorResult() {
                        // On success the data is rebuilt, the picker's image cache is cleared, and
                        // loading.finish() is called.
                        override fun onSuccess(result: String?) {
                            constructUnitData()
                            PictureFileUtils.deleteCacheDirFile(activity, PictureMimeType.ofImage())
                            loading.finish()
                        }

                        // loading.finish() is called on failure too, after the 修改头像失败 alert.
                        override fun onError(error: String?) {
                            Alert.open("修改头像失败")
                            loading.finish()
                        }

                    })
            }
            else -> {
            }
        }
    }

    /**
     * Opens the gallery with a camera option in single-image mode, crops to 1:1 at 200×200, and
     * compresses the result. The result arrives under PictureConfig.CHOOSE_REQUEST, which is the
     * code onActivityResult matches.
     */
    private fun setFace() {
        // 进入相册
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE)
            .loadImageEngine(GlideEngine.createGlideEngine()).isCamera(true)
            .enableCrop(true)
            .previewImage(true)
            .isCompress(true)
            .withAspectRatio(1, 1)
            .cropImageWideHigh(200, 200)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun reload(options: String?) {}

    override fun bindLayout(): Int {
        return R.layout.activity_user_info
    }

}
