/*
 * Describes one day of a small class: the date, the weekday text and its list of RoomBean
 * sessions. Each session carries display strings, a numeric status, a button colour, the teacher,
 * students, a numeric room id, a replay url and its study files. The public fields are set
 * directly and read back through getters. Only some session fields have getters here, so teacher,
 * student, room_id and url are read as fields.
 */
package com.mivebex.shizhihang.units.user_small_class_details.model;

import com.mivebex.shizhihang.tic.demo.model.UserBean;
import com.mivebex.shizhihang.units.user_small_class.model.CourseFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A day of a small class: its sessions.
 */
public class ClassDetailBean {
    public String datetime;
    public String dateweek;
    public List<RoomBean> room;

    public String getDatetime() {
        return datetime;
    }

    public String getDateweek() {
        return dateweek;
    }

    public List<RoomBean> getRoom() {
        return room;
    }

    /**
     * A class session: status 0 not started, 1 on, 2 ended, 3 replay, 4/5 cancelled.
     */
    public static class RoomBean {
        public String title;
        public String time;
        public String hour;
        public int status;
        /** the button colour, hex without "#" */
        public String color;
        public String teacher;
        public ArrayList<UserBean> student;
        /**
         * room_id is an int here, so a room id that was never set reads as 0, Java's default.
         */
        public int room_id;
        /** the replay */
        public String url;
        public ArrayList<CourseFileBean> file;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getHour() {
            return hour;
        }

        public int getStatus() {
            return status;
        }

        public String getColor() {
            return color;
        }

        public ArrayList<CourseFileBean> getFile() {
            return file;
        }
    }
}
