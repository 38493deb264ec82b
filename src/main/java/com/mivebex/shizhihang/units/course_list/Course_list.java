/*
 * Describes the course-list unit: the constructor fills the base fields that key and place it,
 * getMainPage names its host page, and the Parcel constructor with CREATOR rebuild it from a
 * Parcel through the base class.
 */
package com.mivebex.shizhihang.units.course_list;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.container.MainPage;

/**
 * Course list tab unit, shown inside the "main" container page.
 */
public class Course_list extends BaseUnit implements Parcelable {

    public Course_list() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "course_list";
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    protected Course_list(Parcel in) {
        super(in);
    }

    /**
     * Android looks up CREATOR by this exact name to rebuild the unit from a Parcel.
     */
    public static final Creator<Course_list> CREATOR = new Creator<Course_list>() {
        @Override
        public Course_list createFromParcel(Parcel in) {
            return new Course_list(in);
        }

        @Override
        public Course_list[] newArray(int size) {
            return new Course_list[size];
        }
    };
}
