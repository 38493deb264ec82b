package com.mivebex.shizhihang.units.do_exercises.model

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.lxj.xpopup.XPopup
import com.mivebex.shizhihang.units.do_exercises.dialog.DraftDialog
import com.mivebex.shizhihang.units.do_exercises.dialog.MoreDialog
import com.mivebex.shizhihang.units.do_exercises.dialog.SheetDialog
import com.mivebex.shizhihang.widget.dialog.HAlertDialog

/**
 * An exercise as the server sends it (do_exercises/config, rt.d.data): the question groups, the
 * menu bar, how it is submitted and, after the final submit, the server's result.
 * Every part has a value, so an empty config can still be shown.
 */
class TPConfig {
    var body: Body = Body()
    /** "analyze": the questions are shown with their analysis */
    var action: String = ""
    var questionGroups: List<TQuestionGroup> = ArrayList()
    /**
     * Entries may be null; ExercisesMenuAdapter drops them.
     */
    var menus: List<Menu?> = ArrayList()
    var submit: Submit = Submit()
    /** 1: the answers go to the server (saved on back, final on submit) */
    var commit: Int = 0
    /** the cover page shown before the questions: {title, content} */
    var cover: Any? = null
    var result: Result? = null

    /**
     * With reference detection off, an object met twice is written in full each time rather than
     * as a "$ref" pointer.
     */
    fun toJson(): String = JSON.toJSONString(this, SerializerFeature.DisableCircularReferenceDetect)

    class Body {
        var title: String = ""
        /** id of the question to open at */
        var locationQuestion: String? = null
    }

    class Submit {
        /** 0: saved, 1: final */
        var status: Int = 0
        /** "exercise", "exam" or "analysis" (only the analysis, nothing to submit) */
        var type: String = ""
        /** what is answered: {type, no, item_no} */
        var params: Map<String, String> = HashMap()
    }

    /** The server's result of the final submit. */
    class Result {
        var score: String = ""
        var totalScore: String = ""
        var right: Int = 0
        var wrong: Int = 0
        var undone: Int = 0
        var rate: String = ""
        /** seconds spent */
        var time: Int = 0
    }

    class Menu {
        /** "sheet", "deaft", "timer", "collect", "share" or "more" */
        var type: String = ""
        var name: String = ""
        /** timer: the seconds allowed */
        var time: Int = 0
        /** more: its entries */
        var child: List<Menu> = ArrayList()

        fun doDraft(context: Context, dialog: DraftDialog) {
            XPopup.Builder(context).asCustom(dialog).show()
        }

        fun doTimer(context: Context, tips: String) {
            // There is no cancel button; the dialog offers only "继续答题".
            HAlertDialog.Builder(context).setTitle(name).setMessage(tips).setCancelButton(false)
                .setSubmitButton("继续答题", null).build().show()
        }

        fun doMore(context: Context, currentItem: Any?, anchor: View, config: TPConfig, listener: MoreDialog.OnItemClickListener) {
            XPopup.Builder(context).asCustom(MoreDialog(context, this, currentItem as? TQuestion, listener)).show()
        }

        fun doSheet(context: Context, submitType: String, groups: List<TQuestionGroup>, listener: SheetDialog.OnOperateListener) {
            XPopup.Builder(context).asCustom(SheetDialog(context, submitType, groups, listener)).show()
        }

        companion object {
            /** The chosen text size of the answering pages (1: normal). */
            @JvmStatic
            fun getFontScale(context: Context): Float =
                context.getSharedPreferences("exercise", Context.MODE_PRIVATE).getFloat("font_scale", 1f)

            fun setFontScale(context: Context, scale: Float) =
                context.getSharedPreferences("exercise", Context.MODE_PRIVATE).edit().putFloat("font_scale", scale).apply()
        }
    }
}
