/*
 * Defines the factor unit, which can be passed between Android components as a Parcelable and
 * names FactorActivity as its main page. The no-argument constructor sets the unit key, and the
 * Parcel path rebuilds an instance through the parent's own parcel handling.
 */
package com.mivebex.shizhihang.units.factor;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.factor.page.FactorActivity;

public class Factor extends BaseUnit implements Parcelable{
    /**
     * Rebuilds instances from a Parcel through the protected constructor, so the parent's read
     * order has to match its write order.
     */
    public static final Creator<Factor> CREATOR = new Creator<Factor>() {
        @Override
        public Factor createFromParcel(Parcel in) {
            return new Factor(in);
        }

        @Override
        public Factor[] newArray(int size) {
            return new Factor[size];
        }
    };

    public Factor(){
        unitKey = "factor";
    }

    protected Factor(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No fields of its own are added, so writing only delegates to the parent.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return FactorActivity.class;
    }
}
