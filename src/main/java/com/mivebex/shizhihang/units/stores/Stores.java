/*
 * Describes the stores unit: it lives in the "main" container, is the root of its stack, opens
 * with animation, is constructed in LOCAL mode under key "stores", and shows MainPage. Parcelling
 * is delegated to BaseUnit, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.mivebex.shizhihang.units.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;

public class Stores extends BaseUnit implements Parcelable  {

    public Stores() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "stores";
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    protected Stores(Parcel in) {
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


    public static final Creator<Stores> CREATOR = new Creator<Stores>() {
        @Override
        public Stores createFromParcel(Parcel in) {
            return new Stores(in);
        }

        @Override
        public Stores[] newArray(int size) {
            return new Stores[size];
        }
    };

}
