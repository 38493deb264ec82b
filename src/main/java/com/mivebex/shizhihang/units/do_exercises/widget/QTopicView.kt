/*
 * Renders a question stem inside a QWidget, as rich text with images, plus optional video and
 * audio buttons. `initView` and `loadTheme` style the two buttons: `initView` uses Theme resources
 * and icons, and `loadTheme` uses the ThemeModel exercise palette. `bindData` sets the stem's font
 * size from the menu font scale and shows a button only when the question has that media. It
 * renders the title through RichText into tv_topic_text and wires image clicks to a photo viewer.
 * The media buttons open VideoActivity.
 */
package com.mivebex.shizhihang.units.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.units.do_exercises.model.ExercisePageBuildHelper
import com.mivebex.shizhihang.units.do_exercises.model.TPConfig
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion
import com.mivebex.shizhihang.units.do_exercises.page.other.VideoActivity
import com.mivebex.shizhihang.utils.RouteHelper
import com.mivebex.shizhihang.utils.theme.Theme
import com.mivebex.shizhihang.utils.theme.ThemeModel
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils
import com.mivebex.shizhihang.widget.PhotoBrowse
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import kotlinx.android.synthetic.main.view_do_exercise_topic.view.*

class QTopicView : QWidget {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)


    // Each media button gets a stroked rounded background in the palette's primary colour. Its
    // icon sits on a filled rounded shape of the same colour and is tinted with the palette
    // background colour, so the icon stands out against the fill.
    override fun loadTheme() {
        tv_topic_text.setTextColor(ThemeModel.instance().exerciseColors.common333)

        btn_topic_video.background = ThemeShapeUtils.getStrokeRoundDrawable(
            context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_video.background =
            ThemeShapeUtils.getRoundDrawable(context, 30, ThemeModel.instance().exerciseColors.primary)
        ThemeModel.tintImage(iv_topic_video, ThemeModel.instance().exerciseColors.background)

        btn_topic_audio.background = ThemeShapeUtils.getStrokeRoundDrawable(
            context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_audio.background =
            ThemeShapeUtils.getRoundDrawable(context, 30, ThemeModel.instance().exerciseColors.primary)
        ThemeModel.tintImage(iv_topic_audio, ThemeModel.instance().exerciseColors.background)

    }

    // Styles the same buttons from resource colours and also loads the video and audio icon
    // bitmaps from Theme; loadTheme only tints the icons and never sets their images.
    override fun initView() {
        btn_topic_video.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, R.color.primary)
        iv_topic_video.background = ThemeShapeUtils.getRound(context, 30, R.color.primary)
        tv_topic_video.setTextColor(Theme.instance().color(R.color.primary))
        iv_topic_video.setImageBitmap(Theme.instance().icon(R.drawable.ic_answer_video))

        btn_topic_audio.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, R.color.primary)
        iv_topic_audio.background = ThemeShapeUtils.getRound(context, 30, R.color.primary)
        tv_topic_audio.setTextColor(Theme.instance().color(R.color.primary))
        iv_topic_audio.setImageBitmap(Theme.instance().icon(R.drawable.ic_answer_audio))

    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_topic
    }

    override fun bindListener() {
    }

    override fun doBusiness() {

    }

    /**
     * 绑定数据
     */
    fun bindData(question: TQuestion) {
        // The base size of 16sp is multiplied by the user's font scale, so a scale of 1.25 gives
        // 20sp.
        val scale = TPConfig.Menu.getFontScale(context)
        tv_topic_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * scale)
        // A button is hidden when its media path is null or empty, so a question with only a video
        // shows just the video button.
        btn_topic_video.visibility = if (TextUtils.isEmpty(question.video)) View.GONE else View.VISIBLE
        btn_topic_audio.visibility = if (TextUtils.isEmpty(question.audio)) View.GONE else View.VISIBLE
        // The title goes through ExercisePageBuildHelper.buildUrl before RichText parses it.
        // Automatic image fixing is turned off and CusImageFixCallback is passed to fix, so image
        // handling goes through that callback.
        RichText.from(ExercisePageBuildHelper.buildUrl(question.title))
            .scaleType(ImageHolder.ScaleType.center_crop)
            .size(Int.MIN_VALUE, Int.MIN_VALUE)
            .resetSize(false)
            .autoFix(false)
            .fix(CusImageFixCallback.create(context))
            .imageClick(object : OnImageClickListener {
                // Opens the clicked image alone in PhotoBrowse, picking its URL from the list by
                // the clicked position.
                override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {
                    PhotoBrowse.showSingle(context, imageUrls!![position]).show()
                }

            }).into(tv_topic_text)

        // These listeners are set again on every bindData, so each replaces the previous one and
        // captures the question that was bound last.
        btn_topic_video.setOnClickListener {
            VideoActivity.start(RouteHelper(context), "视频题干", question.video, false)
        }
        // Uses the same VideoActivity as the video button, with the last argument true here and
        // false for video.
        btn_topic_audio.setOnClickListener {
            VideoActivity.start(RouteHelper(context), "音频题干", question.audio, true)
        }
    }
}
