/*
 * A Serializable data holder for a room member. id, name and avatar are public fields, set
 * directly or through the three-argument constructor. The teacher flag defaults to false and is
 * reached through its accessors.
 */
package com.mivebex.shizhihang.tic.demo.model;

import java.io.Serializable;

/**
 * A member of a class room: a student or its teacher.
 */
public class UserBean implements Serializable {
    public String id;
    public String name;
    public String avatar;
    private boolean teacher;

    public UserBean() {
    }

    public UserBean(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }
}
