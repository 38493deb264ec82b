package com.mivebex.shizhihang.units.user_small_class.model;

import java.io.Serializable;

/**
 * 学习资料: a file of a class session.
 */
public class CourseFileBean implements Serializable {
    /**
     * Serializable, so a file can travel in an Intent extra or a Bundle.
     */
    public String title;
    /** where the file is downloaded from */
    public String download;

    public String getTitle() {
        return title;
    }
}
