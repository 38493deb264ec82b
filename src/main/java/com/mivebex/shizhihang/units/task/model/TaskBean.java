package com.mivebex.shizhihang.units.task.model;

import android.text.TextUtils;

import com.mivebex.shizhihang.units.task.util.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A clock-in task from task/lists: its days run from starttime to endtime (yyyy-MM-dd), one clock-in a day.
 * type: doing (applied), waiting (may be applied for), done (ended); the list sets it from where the task came.
 */
public class TaskBean implements Serializable {
    public String id;
    public String title;
    public String type;
    public String income;
    public String content;
    public String frequency;
    public String starttime;
    public String endtime;
    /** "1": a past day without a clock-in may be made up. */
    public String retroactive;
    public List<Schedule> schedules = new ArrayList<>();

    /** One schedule a day of the task. */
    public void buildSchedules() {
        // Replaced rather than appended to, so building again gives no duplicate days.
        schedules = new ArrayList<>();
        // A fixed locale so the dates parse and format the same on any device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar day = Calendar.getInstance();
            // Parsing gives midnight of the start day in the device's time zone.
            day.setTime(format.parse(starttime));
            long end = format.parse(endtime).getTime();
            // The end day is included: equal dates give one day, an end before the start gives
            // none.
            while (day.getTimeInMillis() <= end) {
                Schedule schedule = new Schedule();
                // Calendar months count from 0.
                schedule.month = day.get(Calendar.MONTH) + 1;
                schedule.day = day.get(Calendar.DAY_OF_MONTH);
                schedule.millisecond = day.getTimeInMillis();
                schedule.date = format.format(day.getTime());
                schedules.add(schedule);
                // Adding a calendar day rather than 24 hours keeps each day at midnight across
                // clock changes.
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException | NullPointerException e) {
            // no dates: no days
        }
    }

    /** Today's schedule, or null when today is not a day of the task. */
    public Schedule todaySchedule() {
        for (Schedule schedule : schedules) {
            if (Utils.Companion.isToday(schedule.millisecond)) return schedule;
        }
        return null;
    }

    public CharSequence buildInCome() {
        // No income gives empty text rather than a bare label.
        return TextUtils.isEmpty(income) ? "" : "完成奖励：" + income;
    }

    public CharSequence buildContent() {
        return "任务内容：" + content;
    }

    public CharSequence buildFrequency() {
        return "打卡频率：" + frequency;
    }

    public CharSequence buildMakeUpTips() {
        // Only "1" allows making up; any other value, or none, does not.
        return "补卡说明：" + ("1".equals(retroactive) ? "可补打任务期间未打卡的日期" : "不可补卡");
    }

    /** A day of the task; clock: clocked in on that day. */
    public static class Schedule implements Serializable {
        public int month;
        public int day;
        public long millisecond;
        public String date;
        public boolean clock;

        /** A day after today. */
        public boolean isAfter() {
            return Utils.Companion.isAfter(millisecond);
        }
    }
}
