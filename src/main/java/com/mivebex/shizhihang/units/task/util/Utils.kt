/*
 * Classifies a millisecond timestamp against the current day as the same calendar date, an earlier
 * day or a later day. Each check formats both instants with StringUtils.conversionTime using the
 * yyyy-MM-dd pattern, then compares the parsed year, month and day.
 */
package com.mivebex.shizhihang.units.task.util

import com.mivebex.shizhihang.utils.StringUtils

class Utils {


    companion object{

        fun isToday(millisecond:Long):Boolean {
            //当前
            val nowDateString = StringUtils.conversionTime(System.currentTimeMillis(), "yyyy-MM-dd")
            val nowYear = nowDateString.split("-")[0].toInt()
            val nowMonth = nowDateString.split("-")[1].toInt()
            val nowDay = nowDateString.split("-")[2].toInt()
            val dateString = StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
            val parseYear = dateString.split("-")[0].toInt()
            val parseMonth = dateString.split("-")[1].toInt()
            val parseDay = dateString.split("-")[2].toInt()
            return parseYear == nowYear && parseMonth == nowMonth && parseDay == nowDay
        }

        fun isBefore(millisecond: Long):Boolean{
            // A time earlier today returns false here because isToday excludes it, so only
            // instants on previous days count.
            return millisecond < System.currentTimeMillis() && !isToday(millisecond)
        }

        fun isAfter(millisecond:Long):Boolean{
            return millisecond > System.currentTimeMillis() && !isToday(millisecond)
        }
    }
}
