package com.mivebex.shizhihang.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * The text with the characters from range.first up to (not including) range.last in the colour.
 */
fun toColorSpan(text: CharSequence, range: IntRange, color: Int): CharSequence {
    val span = SpannableString(text)
    // The end is exclusive and clamped to the text: "abcdef" with 1..3 colours "bc", and 2..99
    // colours to the end instead of throwing.
    span.setSpan(ForegroundColorSpan(color), range.first, Math.min(range.last, text.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}
