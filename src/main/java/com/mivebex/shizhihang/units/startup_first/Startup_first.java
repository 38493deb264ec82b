/*
 * Describes the first-run startup unit for BaseUnit: no container, root of the stack, animated,
 * constructed in SERVER mode under key "startup_first", with StartupFirstActivity as its page.
 * Parcelling goes through BaseUnit's Parcel constructor and writeToParcel, and CREATOR rebuilds
 * instances from a Parcel.
 */
package com.mivebex.shizhihang.units.startup_first;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.units.startup_first.page.StartupFirstActivity;

public class Startup_first extends BaseUnit implements Parcelable {

    public Startup_first() {
        containerKey = null;
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.SERVER;
        unitKey = "startup_first";
    }

    @Override
    public Class<?> getMainPage() {
        return StartupFirstActivity.class;
    }


    protected Startup_first(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so the unit can be recreated from a Parcel; it calls the protected
     * Parcel constructor.
     */
    public static final Creator<Startup_first> CREATOR = new Creator<Startup_first>() {
        @Override
        public Startup_first createFromParcel(Parcel in) {
            return new Startup_first(in);
        }

        @Override
        public Startup_first[] newArray(int size) {
            return new Startup_first[size];
        }
    };

    @Override
    public void open(String route, Activity context) {
        super.open(route, context);
    }
}
