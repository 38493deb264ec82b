/*
 * Describes the startup unit: its constructor sets the unit's fields (no container, root of the
 * stack, no animation, no construct mode, key "startup"), and getMainPage points at
 * StartupActivity. Parcelling is left entirely to BaseUnit so the unit can be passed between
 * components.
 */
package com.mivebex.shizhihang.units.startup;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.startup.page.StartupActivity;

public class Startup extends BaseUnit implements Parcelable {

    public Startup() {
        containerKey = null;
        rootStack = true;
        anim = false;
        construct = null;
        unitKey = "startup";
    }

    @Override
    public Class<?> getMainPage() {
        return StartupActivity.class;
    }

    protected Startup(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Startup> CREATOR = new Creator<Startup>() {
        @Override
        public Startup createFromParcel(Parcel in) {
            return new Startup(in);
        }

        @Override
        public Startup[] newArray(int size) {
            return new Startup[size];
        }
    };


}
