/*
 * Describes the subject group list unit: it sets unitKey to "subjectgroup", names
 * SubjectGroupActivity as its main page, and implements Parcelable by handing both reading and
 * writing to BaseUnit, so it adds no parcel fields of its own.
 */
package com.mivebex.shizhihang.units.subjectgroup;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.subjectgroup.page.SubjectGroupActivity;

/**
 * 功能 专业列表单元
 */
public class Subjectgroup extends BaseUnit implements Parcelable {

    public Subjectgroup(){
        this.unitKey     = "subjectgroup";
    }

    @Override
    public Class<?> getMainPage() {
        return SubjectGroupActivity.class;
    }

    public static final Parcelable.Creator<Subjectgroup> CREATOR = new Parcelable.Creator<Subjectgroup>(){
        @Override
        public Subjectgroup createFromParcel(Parcel source) {
            return new Subjectgroup(source);
        }

        @Override
        public Subjectgroup[] newArray(int size) {
            return new Subjectgroup[size];
        }
    };

    /**
     * Reading must mirror writeToParcel; both only defer to the superclass, so any field added
     * here has to be written and read in the same order.
     */
    protected Subjectgroup(Parcel in){
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
