/*
 * A unit descriptor for addresses, with unitKey "address" and AddressListActivity as its main
 * page. Parcelable support relies entirely on BaseUnit's parcel code.
 */
package com.mivebex.shizhihang.units.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.address.page.AddressListActivity;

/**
 * 收货地址单元: `openUnit://address` lists the user's addresses.
 */
public class Address extends BaseUnit implements Parcelable {

    public Address() {
        unitKey = "address";
    }

    @Override
    public Class<?> getMainPage() {
        return AddressListActivity.class;
    }

    /**
     * CREATOR rebuilds an Address through this constructor, so a unit read back from an Intent
     * keeps its subclass and its main page.
     */
    protected Address(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only BaseUnit's fields are written, because this subclass adds no state of its own.
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
