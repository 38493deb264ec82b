/*
 * Declares the wrongs unit: its key and WrongsActivity as its main page. It parcels only what
 * BaseUnit writes and adds no fields of its own.
 */
package com.mivebex.shizhihang.units.wrongs;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.wrongs.page.WrongsActivity;

/**
 * 错题单元: `openUnit://wrongs` shows the user's wrong questions, one tab per u.wrongs.topbar.tab entry.
 */
public class Wrongs extends BaseUnit implements Parcelable {

    public Wrongs() {
        unitKey = "wrongs";
    }

    @Override
    public Class<?> getMainPage() {
        return WrongsActivity.class;
    }

    protected Wrongs(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * CREATOR rebuilds instances through the parcel constructor, so writeToParcel and
     * Wrongs(Parcel) must stay in step.
     */
    public static final Creator<Wrongs> CREATOR = new Creator<Wrongs>() {
        @Override
        public Wrongs createFromParcel(Parcel in) {
            return new Wrongs(in);
        }

        @Override
        public Wrongs[] newArray(int size) {
            return new Wrongs[size];
        }
    };
}
