package com.mivebex.shizhihang.units.special_exam.model;

import java.util.List;

/**
 * 模考分类 (p.exam_item.<id>): its name and the ids of its exams; items are filled from p.special_exam.<child>.
 */
public class SpecialGroupBean {
    public String name;
    public List<String> child;
    /**
     * items may be null, and SpecialGroupActivity then shows an empty list.
     */
    public List<SpecialExamItemBean> items;
}
