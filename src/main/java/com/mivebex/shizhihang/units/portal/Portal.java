/*
 * Describes the portal unit, a root-stack unit keyed "portal" whose main page is LoginActivity.
 * Its Parcelable support passes all state through BaseUnit, and CREATOR rebuilds instances from a
 * Parcel.
 */
package com.mivebex.shizhihang.units.portal;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.portal.page.LoginActivity;

/**
 * 入口单元，主页面为登录页
 */
public class Portal extends BaseUnit implements Parcelable {

    @Override
    public Class<?> getMainPage() {
        return LoginActivity.class;
    }

    {
        // Instance initializers run after the super constructor, so these values replace whatever
        // super(in) assigned to the same fields when restoring from a Parcel.
        rootStack = true;
        unitKey = "portal";
    }

    public Portal() {}

    protected Portal(Parcel in) {
        super(in);
    }

    public static final Creator<Portal> CREATOR = new Creator<Portal>() {
        @Override
        public Portal createFromParcel(Parcel in) {
            return new Portal(in);
        }

        @Override
        public Portal[] newArray(int size) {
            return new Portal[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
