/*
 * Defines the user_one_to_one_details unit, which opens UserOne2OneDetailActivity and is
 * constructed LOCAL. Parcelling only passes through to BaseUnit.
 */
package com.mivebex.shizhihang.units.user_one_to_one_details;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.units.user_one_to_one_details.page.UserOne2OneDetailActivity;

public class User_one_to_one_details extends BaseUnit implements Parcelable {

    public User_one_to_one_details() {
        super();
        unitKey = "user_one_to_one_details";
        // Set in the no-arg constructor only; a parcelled copy depends on BaseUnit(Parcel) for it.
        construct = BaseUnitActivity.LOCAL;
    }

    @Override
    public Class<?> getMainPage() {
        return UserOne2OneDetailActivity.class;
    }

    @Override
    public int describeContents() {
        // Zero: this class adds nothing special, such as file descriptors, to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields of its own; BaseUnit writes everything.
        super.writeToParcel(dest, flags);
    }

    protected User_one_to_one_details(Parcel in) {
        super(in);
    }

    /**
     * Used by Android to recreate the unit from a Parcel.
     */
    public static final Parcelable.Creator<User_one_to_one_details> CREATOR = new Parcelable.Creator<User_one_to_one_details>() {
        @Override
        public User_one_to_one_details createFromParcel(Parcel source) {
            return new User_one_to_one_details(source);
        }

        @Override
        public User_one_to_one_details[] newArray(int size) {
            return new User_one_to_one_details[size];
        }
    };
}
