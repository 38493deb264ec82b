/*
 * Registers the user_one_to_one_center unit, built locally, with UserOne2OneCenterActivity as its
 * main page. Parcelable support defers entirely to BaseUnit: the Parcel constructor reads through
 * super and writeToParcel writes through super, so a field added here would have to be handled in
 * both.
 */
package com.mivebex.shizhihang.units.user_one_to_one_center;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.units.user_one_to_one_center.page.UserOne2OneCenterActivity;

public class User_one_to_one_center extends BaseUnit implements Parcelable {

    public User_one_to_one_center() {
        unitKey = "user_one_to_one_center";
        construct = BaseUnitActivity.LOCAL;
    }

    protected User_one_to_one_center(Parcel in) {
        super(in);
    }

    public static final Creator<User_one_to_one_center> CREATOR = new Creator<User_one_to_one_center>() {
        @Override
        public User_one_to_one_center createFromParcel(Parcel in) {
            return new User_one_to_one_center(in);
        }

        @Override
        public User_one_to_one_center[] newArray(int size) {
            return new User_one_to_one_center[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return UserOne2OneCenterActivity.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
