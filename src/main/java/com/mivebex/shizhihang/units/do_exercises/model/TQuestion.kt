package com.mivebex.shizhihang.units.do_exercises.model

import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSONObject
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.utils.JsonUtil

/**
 * A question. Its answer, analysis and statistics come only with the server's result (or in an
 * analysis config).
 */
class TQuestion {
    var id: String? = null
    var title: String = ""
    /** QuestionType */
    var type: String = ""
    var typeName: String = ""
    var video: String? = null
    var audio: String? = null
    /** the answer can still be changed */
    var change: Boolean = true
    /** answering is allowed (false once the time is up) */
    var enable: Boolean = true
    var collect: Boolean = false
    /** the choices; for a fill-in question, its blanks */
    var options: MutableList<TOption> = ArrayList()
    var notes: MutableList<TNotes> = ArrayList()
    var material: List<Material>? = null
    var analyze: Analyze? = null
    var statistics: TStatistics? = null
    /** the right marks (choices) or texts (blanks) */
    var answer: List<String>? = null

    /** Something is answered. */
    val isCheckOptions: Boolean
        get() = options.any { it.check }

    /**
     * Answered as the answer says. While the answer is not known an answered question counts as
     * right, so the sheet shows it as done.
     */
    fun isRight(): Boolean {
        val answer = answer ?: return true
        // Blanks are compared in order, trimmed, with null as "": ["a ", null] matches ["a", ""].
        // The counts of blanks and answers must be equal.
        if (type == QuestionType.fillIn) return options.map { (it.content ?: "").trim() } == answer
        // Choices are compared as sets, so order and repeats don't matter: checked B, A matches
        // ["A", "B"].
        return options.filter { it.check }.map { it.mark }.toSet() == answer.toSet()
    }

    class QuestionType {
        companion object {
            val single = "single"
            val multiple = "multiple"
            val fillIn = "fillin"
        }
    }

    class Analyze {
        var text: String? = null
        var audio: String? = null
        var video: String? = null
        var knowledges: List<Knowledge>? = null
        /** the products that open a paid analysis */
        var identity: MutableList<ProductBean>? = null

        val firstIdentity: ProductBean?
            get() = identity?.firstOrNull()

        /** The analysis is paid for by a product the user does not own (p.user.virtual_goods.<type>). */
        fun needPay(): Boolean {
            // With no product attached, the analysis is free.
            val product = firstIdentity ?: return false
            val owned = JsonUtil.toJSONArray(Pdu.dp.get("p.user.virtual_goods.${product.type}"), JSONObject::class.java)
            // A missing owned list, or one without the product's no, means it must be paid for.
            return owned == null || owned.none { it.getString("key") == product.no }
        }
    }

    class Knowledge {
        var key: String = ""
        var value: String = ""
    }

    /** A material (case text) the question is read with. */
    class Material {
        var label: String = ""
        var content: String = ""
    }
}
