package com.mivebex.shizhihang.units.do_exercises.model

/**
 * A part of the exercise (e.g. one question type), with its own cover page when it has one.
 */
class TQuestionGroup {
    var questions: List<TQuestion> = ArrayList()
    /**
     * Null when the group has no cover page.
     */
    var cover: Cover? = null

    class Cover {
        var title: String = ""
        var content: String = ""
    }
}
