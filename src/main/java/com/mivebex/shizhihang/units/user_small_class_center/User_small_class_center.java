/*
 * Declares the small-class center unit under the key user_small_class_center, with
 * UserSmallClassCenterActivity as its main page. The unit is Parcelable. The write method, the
 * Parcel constructor and CREATOR all pass through to BaseUnit, so parceling carries only the state
 * that BaseUnit writes and reads.
 */
package com.mivebex.shizhihang.units.user_small_class_center;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.units.user_small_class_center.page.UserSmallClassCenterActivity;

public class User_small_class_center extends BaseUnit implements Parcelable {

    public User_small_class_center() {
        super();
        unitKey = "user_small_class_center";
        construct = BaseUnitActivity.LOCAL;
    }

    @Override
    public Class<?> getMainPage() {
        return UserSmallClassCenterActivity.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No fields of its own are written, so the Parcel constructor below reads nothing beyond
        // what super reads.
        super.writeToParcel(dest, flags);
    }

    protected User_small_class_center(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<User_small_class_center> CREATOR = new Parcelable.Creator<User_small_class_center>() {
        @Override
        public User_small_class_center createFromParcel(Parcel source) {
            return new User_small_class_center(source);
        }

        @Override
        public User_small_class_center[] newArray(int size) {
            return new User_small_class_center[size];
        }
    };
}
