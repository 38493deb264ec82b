package com.mivebex.shizhihang.units.do_exercises.model

/**
 * A choice of a question (mark and text), or a blank of a fill-in question (its text is the answer).
 */
class TOption {
    var mark: String = ""
    var content: String? = null
    var check: Boolean = false

    /**
     * How the option shows once the answer is known: RIGHT (a right choice, or checked and right),
     * ERROR (checked, not right), HALF (a right choice of a multiple question left unchecked), else 0.
     */
    fun status(question: TQuestion): Int {
        // With no answer known, nothing counts as right, so a checked option shows ERROR.
        val right = question.answer?.contains(mark) ?: false
        return when {
            check -> if (right) RIGHT else ERROR
            // An unchecked right choice of a single or fill-in question shows RIGHT.
            right -> if (question.type == TQuestion.QuestionType.multiple) HALF else RIGHT
            else -> 0
        }
    }

    companion object {
        val RIGHT = 1
        val ERROR = 2
        val HALF = 3
    }
}
