package com.mivebex.shizhihang.units.do_exercises.model

import cn.net.liantigou.pdu.api.Api

/**
 * Builds the HTML of the answering pages.
 */
class ExercisePageBuildHelper {
    companion object {
        /** The HTML with server-relative image and media addresses ("/...") made absolute. */
        fun buildUrl(html: String?): String {
            val base = System.getProperty(Api.BASE_KEY) ?: ""
            // A missing base property leaves "/..." addresses as they are. A trailing slash on the
            // base is trimmed, so exactly one slash joins. Protocol-relative "//" addresses are
            // skipped.
            return (html ?: "").replace(Regex("(src|href)=\"/(?!/)")) { "${it.groupValues[1]}=\"${base.trimEnd('/')}/" }
        }
    }
}
