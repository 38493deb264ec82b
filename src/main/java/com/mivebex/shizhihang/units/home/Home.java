/*
 * Describes the home unit. The no-argument constructor sets its container key, root-stack and
 * animation flags, construct mode and unit key. getMainPage names MainPage as its page.
 */
package com.mivebex.shizhihang.units.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.container.MainPage;

/**
 * Home tab unit, shown inside the "main" container page.
 */
public class Home extends BaseUnit implements Parcelable {

    public Home() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "home";
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    protected Home(Parcel in) {
        super(in);
    }

    /**
     * The Parcel constructor and CREATOR rebuild a Home from a Parcel, with the reading done by
     * BaseUnit.
     */
    public static final Creator<Home> CREATOR = new Creator<Home>() {
        @Override
        public Home createFromParcel(Parcel in) {
            return new Home(in);
        }

        @Override
        public Home[] newArray(int size) {
            return new Home[size];
        }
    };
}
