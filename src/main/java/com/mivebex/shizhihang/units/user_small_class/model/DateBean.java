/*
 * Holds a year, a zero-based month and a day, and formats them as a year-month-day string with the
 * month and day padded to two digits.
 */
package com.mivebex.shizhihang.units.user_small_class.model;

public class DateBean {
    public int year;
    public int month;
    public int day;

    public DateBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * 传入的是0-11个月份
     */
    public String getDate()
    {
        // Shift to one-based before padding: month 9 becomes 10 and is written as is, while month
        // 8 becomes 9 and is padded to 09.
        int realMonth = month+1;

        String m = "";
        if (realMonth>=10)
        {
            m= m+realMonth;
        }else
        {
            m = "0"+realMonth;
        }

        String d = "";
        if (day>=10)
        {
            d= d+day;
        }else
        {
            d = "0"+day;
        }
        return year + "-"+m+"-"+d;
    }
}
