/*
 * A unit descriptor for courses with key "course" and CourseActivity as its main page, parcelled
 * entirely through BaseUnit.
 */
package com.mivebex.shizhihang.units.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.course.page.CourseActivity;

/**
 * 课程单元，主页面为课程详情页
 */
public class Course extends BaseUnit implements Parcelable {

    {
        // An instance initializer runs after any super constructor, including super(in), so every
        // Course has the key "course" whatever the parcel held.
        unitKey = "course";
    }

    public Course() {}

    protected Course(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        // Opening this unit starts the course page.
        return CourseActivity.class;
    }

    /**
     * CREATOR lets Intent extras rebuild a Course, so the unit keeps its subclass and its main
     * page.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
