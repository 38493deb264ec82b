package com.mivebex.shizhihang.model;

import java.util.List;

/**
 * A group of majors (p.subjectgroup[]) and its majors.
 */
public class SubjectGroupBean {
    public String name;
    /**
     * Holds only the key and name of each child. SubjectBean reads each child's "subject" list
     * from the raw JSON.
     */
    public List<ChildBean> child;

    public static class ChildBean {
        public String key;
        public String name;
    }
}
