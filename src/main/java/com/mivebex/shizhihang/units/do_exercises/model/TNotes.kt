package com.mivebex.shizhihang.units.do_exercises.model

import java.io.Serializable

/**
 * A note on a question; self: the user's own.
 */
class TNotes : Serializable {
    var id: String? = null
    var addtime: String? = null
    var content: String? = null
    var nickname: String? = null
    var portrait: String? = null
    var self: Boolean = false
    /** 1: the user praised it */
    var praise: Int = 0
    var praiseNumber: Int = 0

    /**
     * The same value as praise: 1 once the user praised the note.
     */
    fun praised(): Int = praise
}
