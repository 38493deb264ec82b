package com.mivebex.shizhihang.units.course.viewmodel;

import com.mivebex.shizhihang.units.question_set.viewmodel.QuestionSetViewModel;
import com.mivebex.shizhihang.utils.RouteHelper;

/**
 * 课程详情: the product (p.product.<no>) and the page's texts (u.course.*), read as the question-set page reads its own.
 */
public class CourseViewModel extends QuestionSetViewModel {

    public CourseViewModel(RouteHelper routeHelper) {
        // The key "course" makes the parent read this page's own texts, not the question set's.
        super("course");
    }
}
