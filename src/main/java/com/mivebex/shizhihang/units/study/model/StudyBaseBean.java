/*
 * Data holder for a base course entry: a Base record with ids, a name, image and video URLs and
 * two int counters, plus a list of string labels. Only the nested ChatRoom types implement
 * Serializable, so they can be written with Java serialization and Base cannot.
 */
package com.mivebex.shizhihang.units.study.model;

import java.io.Serializable;
import java.util.List;

/**
 * 功能 基础课程Bean
 */
public class StudyBaseBean {
    public Base                    base;
    public List<String>            label;

    public static class ChatRoom implements Serializable{
        public String name;
        public Data   data;

        /**
         * Pairs an admin and a user Account, each an account string with its sig, with a chatroom
         * identifier string.
         */
        public static class Data implements Serializable{
            public Account admin;
            public Account user;
            public String  chatroom;
        }

        public static class Account implements Serializable{
            public String account;
            public String sig;
        }
    }

    public static class Base{
        public int    download;
        public int    process;
        public String id;
        public String name;
        public String img;
        public String url;
        public String sd_url;
    }
}
