/*
 * Plain bean for a teacher's id, name and portrait.
 */
package com.mivebex.shizhihang.model;

/**
 * 老师: p.teacher.<id>.
 */
public class TeacherBean {
    public String id;
    public String name;
    public String portrait;
}
