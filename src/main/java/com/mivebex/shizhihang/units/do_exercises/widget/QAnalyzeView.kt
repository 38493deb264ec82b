/*
 * Fills in a question's analysis section: rich text with tappable images, audio and video entries,
 * knowledge labels, and a correction button. When the analysis must be paid for, a purchase link
 * replaces all of this. initView sets colours from Theme, and loadTheme later applies ThemeModel's
 * exercise colours, overriding several of them. bindData fills the views from a TQuestion and
 * wires their clicks. Views are looked up by id each time they are used, and bindData leaves every
 * view unchanged when question.analyze is null.
 */
package com.mivebex.shizhihang.units.do_exercises.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.allen.library.SuperButton
import com.donkingliang.labels.LabelsView
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.pdu.widget.Alert
import com.mivebex.shizhihang.units.do_exercises.model.ExercisePageBuildHelper
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.page.other.ErrorCorrectionActivity
import com.mivebex.shizhihang.units.do_exercises.page.other.VideoActivity
import com.mivebex.shizhihang.utils.DataStructureHelper
import com.mivebex.shizhihang.utils.RouteHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeModel
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.PhotoBrowse
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener

import java.util.LinkedHashMap

class QAnalyzeView : QWidget {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_analyze
    }

    override fun doBusiness() {

    }

    override fun initView() {
        // Sets the primary colour on the icon, the buttons and the labels, and gives the labels a
        // rounded background at 0.1 opacity of the primary colour.
        findViewById<ImageView>(R.id.iv_analyze_ico).setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_analyze))
        findViewById<TextView>(R.id.btn_analyze_audio).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.btn_analyze_video).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<SuperButton>(R.id.btn_analyze_correction).setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        findViewById<SuperButton>(R.id.btn_analyze_correction).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<LabelsView>(R.id.labels).setLabelTextColor(Theme.instance().color(R.color.primary))
        findViewById<LabelsView>(R.id.labels).setLabelBackgroundDrawable(ThemeShapeUtils.getRoundDrawable(context, 20, ThemeShapeUtils.getTranColor(R.color.primary, 0.1f)))
        // Assigning flags replaces every paint flag, so anti-aliasing has to be switched back on
        // afterwards, as the next line does.
        findViewById<TextView>(R.id.btn_analyze_buy).paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        findViewById<TextView>(R.id.btn_analyze_buy).paint.isAntiAlias = true//抗锯齿
    }

    override fun bindListener() {

    }

    /**
     * Runs after initView's colours have been set and overwrites the colours of the correction
     * button, the labels and the audio and video buttons. The icon is tinted rather than replaced.
     */
    override fun loadTheme() {
        ThemeModel.tintImage(findViewById<ImageView>(R.id.iv_analyze_ico), ThemeModel.instance().exerciseColors.common333)
        findViewById<TextView>(R.id.tv_analyze_label).setTextColor(ThemeModel.instance().exerciseColors.common333)
        findViewById<TextView>(R.id.tv_analyze_audio_label).setTextColor(ThemeModel.instance().exerciseColors.common333)
        findViewById<TextView>(R.id.tv_analyze_video_label).setTextColor(ThemeModel.instance().exerciseColors.common333)
        findViewById<TextView>(R.id.btn_analyze_audio).setTextColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<TextView>(R.id.btn_analyze_video).setTextColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<SuperButton>(R.id.btn_analyze_correction).setTextColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<SuperButton>(R.id.btn_analyze_correction).setShapeStrokeColor(ThemeModel.instance().exerciseColors.primary).setUseShape()
        findViewById<LabelsView>(R.id.labels).setLabelTextColor(ThemeModel.instance().exerciseColors.primary)
        findViewById<View>(R.id.view_border).setBackgroundColor(ThemeModel.instance().exerciseColors.divider)
        findViewById<TextView>(R.id.tv_analyze_text).setTextColor(ThemeModel.instance().exerciseColors.common666)
        findViewById<TextView>(R.id.tv_analyze_buy_tips).setTextColor(ThemeModel.instance().exerciseColors.common666)
        findViewById<TextView>(R.id.btn_analyze_buy).setTextColor(ThemeModel.instance().exerciseColors.primary)
    }

    fun bindData(question: TQuestion) {
        val analyze = question.analyze
        if (analyze != null) {

            // Hides the text view when the text is null or empty, but the RichText call below
            // still runs on it.
            findViewById<TextView>(R.id.tv_analyze_text).visibility = if (analyze.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Image sizes are left to CusImageFixCallback because autoFix and resetSize are off,
            // which caps wide images at the screen width. Tapping an image opens a single-photo
            // browser showing the URL at the tapped position.
            RichText.from(ExercisePageBuildHelper.buildUrl(analyze.text))
                    .scaleType(ImageHolder.ScaleType.center_crop)
                    .size(Int.MIN_VALUE, Int.MIN_VALUE)
                    .resetSize(false)
                    .autoFix(false)
                    .fix(CusImageFixCallback.create(context))
                    .imageClick(object : OnImageClickListener {
                        override fun imageClicked(imageUrls: List<String>, position: Int) {
                            PhotoBrowse.showSingle(context, imageUrls.get(position)).show()
                        }
                    })
                    .into(findViewById<TextView>(R.id.tv_analyze_text))

            // Each row is shown only when its URL is non-empty, but the click listeners below are
            // attached either way.
            findViewById<LinearLayout>(R.id.linear_analyze_audio).visibility = if (analyze.audio.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_analyze_video).visibility = if (analyze.video.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Each knowledge entry becomes a label whose text is the entry's value.
            if (!analyze.knowledges.isNullOrEmpty()) {
                findViewById<LabelsView>(R.id.labels).visibility = View.VISIBLE
                findViewById<LabelsView>(R.id.labels).setLabels(analyze.knowledges) { label, position, data ->
                    data.value
                }
            } else {
                findViewById<LabelsView>(R.id.labels).visibility = View.GONE
            }

            // Both rows open VideoActivity with the matching URL, and the last argument is false
            // for video and true for audio.
            findViewById<LinearLayout>(R.id.linear_analyze_video).setOnClickListener {
                VideoActivity.start(RouteHelper(context), "视频解析", analyze.video, false)
            }
            findViewById<LinearLayout>(R.id.linear_analyze_audio).setOnClickListener {
                VideoActivity.start(RouteHelper(context), "音频解析", analyze.audio, true)
            }
            findViewById<SuperButton>(R.id.btn_analyze_correction).setOnClickListener {
                // Passes the question id as "qid" to the error-correction screen.
                RouteHelper(context).builder().setCls(ErrorCorrectionActivity::class.java).addParams("qid", question.id).build().forward()
            }

            // Paid analyses show only the purchase row and hide the analysis body. Otherwise the
            // visibility of the two is reversed, so a reused view is reset whichever way it was
            // left.
            if (analyze.needPay()) {
                findViewById<LinearLayout>(R.id.linear_analyze_buy).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear_analyze).visibility = View.GONE

                findViewById<TextView>(R.id.btn_analyze_buy).setOnClickListener {
                    // Without an identity there is nothing to buy, so an alert is shown and the
                    // click ends here.
                    if (analyze.firstIdentity == null) {
                        Alert.open("身份信息获取错误，请联系客服")
                        return@setOnClickListener
                    }
                    // Builds a one-item products array, for example [{"no":…,"case":…,"count":1}],
                    // with the keys in insertion order because a LinkedHashMap is used. The
                    // array's JSON text is then placed into the transaction command's products
                    // parameter.
                    val products = JSONArray()
                    val case = LinkedHashMap<String, Any>()
                    case.put("no", analyze.firstIdentity!!.no)
                    case.put("case", DataStructureHelper.getInstance(context).buildProductCase(analyze.firstIdentity!!).id)
                    case.put("count", 1)
                    products.add(JSON.toJSON(case))
                    Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=$products")
                }
            } else {
                findViewById<LinearLayout>(R.id.linear_analyze_buy).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linear_analyze).visibility = View.VISIBLE
            }
        }
    }
}
