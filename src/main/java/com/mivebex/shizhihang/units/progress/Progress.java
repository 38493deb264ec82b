/*
 * Declares the progress unit with ProgressActivity as its page. The key is set in an instance
 * initializer, which runs after the superclass constructor, so a unit rebuilt from a Parcel
 * through CREATOR also ends with the key "progress".
 */
package com.mivebex.shizhihang.units.progress;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.progress.page.ProgressActivity;

/**
 * 学习进度单元: `openUnit://progress`.
 */
public class Progress extends BaseUnit implements Parcelable {

    {
        unitKey = "progress";
    }

    public Progress() {}

    protected Progress(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return ProgressActivity.class;
    }

    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel in) {
            return new Progress(in);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };
}
