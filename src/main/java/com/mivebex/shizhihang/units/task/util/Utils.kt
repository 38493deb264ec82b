package com.mivebex.shizhihang.units.task.util

import com.mivebex.shizhihang.utils.StringUtils

class Utils {


    companion object{

        /**
         * Compares only the calendar date strings, so any time on the same day counts as today,
         * whatever the hour.
         */
        fun isToday(millmillisecond:Long):Boolean {
            //当前
            val nowDateString = StringUtils.conversionTime(System.currentTimeMillis(), "yyyy-MM-dd")
            val nowYear = nowDateString.split("-")[0].toInt()
            val nowMonth = nowDateString.split("-")[1].toInt()
            val nowDay = nowDateString.split("-")[2].toInt()
            val dateStringTrge = StringUtils.conversionTime(millmillisecond, "yyyy-MM-dd")
            val parseYear = dateStringTrge.split("-")[0].toInt()
            val parseMonth = dateStringTrge.split("-")[1].toInt()
            val parseDay = dateStringTrge.split("-")[2].toInt()
            return parseYear == nowYear && parseMonth == nowMonth && parseDay == nowDay
        }

        /**
         * True only for days strictly earlier than today; a past time that is still today returns
         * false.
         */
        fun isBefore(millmillisecond: Long):Boolean{
            return millmillisecond < System.currentTimeMillis() && !isToday(millmillisecond)
        }

        /**
         * True only for days strictly later than today; a later time that is still today returns
         * false.
         */
        fun isAfter(millmillisecond:Long):Boolean{
            return millmillisecond > System.currentTimeMillis() && !isToday(millmillisecond)
        }
    }
}
