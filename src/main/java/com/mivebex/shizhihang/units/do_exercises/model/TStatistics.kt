package com.mivebex.shizhihang.units.do_exercises.model

/**
 * How everyone answered a question: right and wrong counts and the right rate.
 */
class TStatistics {
    /**
     * All three are text, shown as they come; null until a result or an analysis config brings
     * them.
     */
    var right: String? = null
    var error: String? = null
    var rate: String? = null
}
