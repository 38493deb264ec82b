/*
 * Registers the unit keyed "user_small_class", whose main page is UserSmallClassActivity and whose
 * construct mode is BaseUnitActivity.LOCAL. It is Parcelable but adds no fields of its own, so
 * writing to and reading from a parcel both go entirely through BaseUnit.
 */
package com.mivebex.shizhihang.units.user_small_class;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.units.user_small_class.page.UserSmallClassActivity;

public class User_small_class extends BaseUnit implements Parcelable {

    public User_small_class() {
        this.unitKey = "user_small_class";
        construct = BaseUnitActivity.LOCAL;
    }

    /**
     * CREATOR calls this to rebuild a unit from a parcel. BaseUnit must read its fields in the
     * same order that its writeToParcel wrote them.
     */
    protected User_small_class(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return UserSmallClassActivity.class;
    }


    public static final Creator<User_small_class> CREATOR = new Creator<User_small_class>() {
        @Override
        public User_small_class createFromParcel(Parcel in) {
            return new User_small_class(in);
        }

        @Override
        public User_small_class[] newArray(int size) {
            return new User_small_class[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
