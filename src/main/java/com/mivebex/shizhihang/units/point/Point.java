/*
 * Declares the point unit with the key "point" and PointActivity as its page. The Parcel
 * constructor, writeToParcel and CREATOR carry the unit through a Parcel, with all reading and
 * writing left to BaseUnit.
 */
package com.mivebex.shizhihang.units.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.point.page.PointActivity;

/**
 * 知识点单元: `openUnit://point` lists the knowledge points of the user's subject.
 */
public class Point extends BaseUnit implements Parcelable {

    public Point() {
        unitKey = "point";
    }

    @Override
    public Class<?> getMainPage() {
        return PointActivity.class;
    }

    protected Point(Parcel in) {
        super(in);
    }

    /**
     * This adds nothing to BaseUnit's writing, so the Parcel constructor reads back only what
     * BaseUnit wrote.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
