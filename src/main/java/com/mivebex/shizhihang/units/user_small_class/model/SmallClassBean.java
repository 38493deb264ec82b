/*
 * Holds one day of class sessions: the date, the weekday text and a list of ClassBean sessions,
 * each with a title, summary, time, class hours and teacher. The fields are public so they can be
 * filled directly, and each has a plain getter. Nothing here converts or checks values, so room
 * stays null unless something sets it.
 */
package com.mivebex.shizhihang.units.user_small_class.model;

import java.util.List;

/**
 * The class sessions of a day.
 */
public class SmallClassBean {
    public String datetime;
    public String dateweek;
    public List<ClassBean> room;

    public String getDatetime() {
        return datetime;
    }

    public String getDateweek() {
        return dateweek;
    }

    public List<ClassBean> getRoom() {
        return room;
    }

    /**
     * A class session: its title, summary, time, class hours and teacher (p.teacher.<id>).
     */
    public static class ClassBean {
        public String title;
        public String summary;
        public String time;
        public String hour;
        public String teacher;

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getTime() {
            return time;
        }

        public String getHour() {
            return hour;
        }

        public String getTeacher() {
            return teacher;
        }
    }
}
