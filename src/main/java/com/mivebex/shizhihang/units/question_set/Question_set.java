/*
 * Describes the question-set unit keyed "question_set", whose main page is QuestionSetActivity.
 * Its Parcelable support hands all state to BaseUnit through the Parcel constructor and
 * writeToParcel, and CREATOR rebuilds instances from a Parcel. It does not set rootStack, so that
 * field keeps BaseUnit's value.
 */
package com.mivebex.shizhihang.units.question_set;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.question_set.page.QuestionSetActivity;

/**
 * 题库单元，主页面为题库页
 */
public class Question_set extends BaseUnit implements Parcelable {

    {
        // Runs after super(in), so this key replaces any key restored from a Parcel.
        unitKey = "question_set";
    }

    public Question_set() {}

    protected Question_set(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        // Zero means no special contents such as file descriptors are flagged in the parcel.
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return QuestionSetActivity.class;
    }

    public static final Creator<Question_set> CREATOR = new Creator<Question_set>() {
        @Override
        public Question_set createFromParcel(Parcel in) {
            return new Question_set(in);
        }

        @Override
        public Question_set[] newArray(int size) {
            return new Question_set[size];
        }
    };
}
