package com.mivebex.shizhihang.units.user_small_class.model;

import com.mivebex.shizhihang.tic.demo.model.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A day of the user's class timetable: its sessions, and the user's classroom sign-in (userid, usersig).
 */
public class SmallClassCalenderBean {
    public String date;
    /**
     * The sign-in is held once for the day, not per session.
     */
    public String userid;
    public String usersig;
    public List<RoomBean> room;

    /**
     * A class session: status 0 not started, 1 on, 2 ended, 3 replay, 4/5 cancelled.
     */
    public static class RoomBean {
        /**
         * Links the session to its small class through sc_id.
         */
        public Classes classes;
        public String title;
        public String time;
        public String hour;
        /**
         * An int here; the values are listed on the class.
         */
        public int status;
        /** the button colour, hex without "#" */
        public String color;
        public String teacher;
        public ArrayList<UserBean> student;
        /**
         * A String here, while ClassDetailBean.RoomBean.room_id is an int, so the two beans do not
         * share this field's type.
         */
        public String room_id;
        /** the replay */
        public String url;
        /**
         * An ArrayList of Serializable CourseFileBean, so it can be put in an Intent as a
         * Serializable extra.
         */
        public ArrayList<CourseFileBean> file;

        public Classes getClasses() {
            return classes;
        }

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

        public String getTeacher() {
            return teacher;
        }

        public ArrayList<CourseFileBean> getFile() {
            return file;
        }
    }

    /**
     * The small class a session belongs to.
     */
    public static class Classes {
        public String sc_id;
        public String title;

        public String getTitle() {
            return title;
        }
    }
}
