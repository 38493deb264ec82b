/*
 * Declares the answering unit: getMainPage names the answering activity as its page, and the
 * Parcel constructor with CREATOR rebuild it through the base class.
 */
package com.mivebex.shizhihang.units.do_exercises;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity;

/**
 * 答题单元，主页面为答题页（题目配置在 l.questions.current）
 */
public class Do_exercises extends BaseUnit implements Parcelable {

    {
        // An initializer block runs for both constructors, after super(in), so this key overrides
        // any read from the Parcel.
        unitKey = "do_exercises";
    }

    public Do_exercises() {}

    protected Do_exercises(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return DoExercisesActivity.class;
    }

    public static final Creator<Do_exercises> CREATOR = new Creator<Do_exercises>() {
        @Override
        public Do_exercises createFromParcel(Parcel in) {
            return new Do_exercises(in);
        }

        @Override
        public Do_exercises[] newArray(int size) {
            return new Do_exercises[size];
        }
    };
}
