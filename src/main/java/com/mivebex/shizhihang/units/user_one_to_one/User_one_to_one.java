/*
 * Registers the user_one_to_one unit as a locally constructed BaseUnit whose main page is
 * UserOne2OneActivity. All parcel state belongs to BaseUnit: the Parcel constructor and
 * writeToParcel only delegate to super, so reading and writing stay in the same order.
 */
package com.mivebex.shizhihang.units.user_one_to_one;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.units.user_one_to_one.page.UserOne2OneActivity;

public class User_one_to_one extends BaseUnit implements Parcelable {

    public User_one_to_one() {
        unitKey = "user_one_to_one";
        construct = BaseUnitActivity.LOCAL;
    }

    protected User_one_to_one(Parcel in) {
        super(in);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<User_one_to_one> CREATOR = new Creator<User_one_to_one>() {
        @Override
        public User_one_to_one createFromParcel(Parcel in) {
            return new User_one_to_one(in);
        }

        @Override
        public User_one_to_one[] newArray(int size) {
            return new User_one_to_one[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return UserOne2OneActivity.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
