/*
 * Defines the user_center unit. It opens in the MainPage container under key "main", as the stack
 * root, animated and constructed LOCAL. Its Parcel constructor and CREATOR only delegate to
 * BaseUnit.
 */
package com.mivebex.shizhihang.units.user_center;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.container.MainPage;

/**
 * User centre tab unit, shown inside the "main" container page.
 */
public class User_center extends BaseUnit implements Parcelable {

    public User_center() {
        // These BaseUnit fields are set in the no-arg constructor only. A unit rebuilt from a
        // Parcel relies on BaseUnit(Parcel) for them.
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "user_center";
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    protected User_center(Parcel in) {
        super(in);
    }

    /**
     * Android rebuilds a User_center from a Parcel through this, via the protected constructor.
     */
    public static final Creator<User_center> CREATOR = new Creator<User_center>() {
        @Override
        public User_center createFromParcel(Parcel in) {
            return new User_center(in);
        }

        @Override
        public User_center[] newArray(int size) {
            return new User_center[size];
        }
    };
}
