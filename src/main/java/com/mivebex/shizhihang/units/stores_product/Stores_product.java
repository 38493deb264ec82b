/*
 * Declares the stores_product unit, which is constructed locally and whose main page is the
 * product detail activity; the cart and search activities also name it as their unit. The
 * Parcelable constructor passes the parcel to BaseUnit, and CREATOR lets Android rebuild the unit
 * from a parcel.
 */
package com.mivebex.shizhihang.units.stores_product;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.units.stores_product.page.StoresProductActivity;

/**
 * 商品详情: `openUnit://stores_product?no=` shows one physical product.
 */
public class Stores_product extends BaseUnit implements Parcelable {

    public Stores_product() {
        construct = BaseUnitActivity.LOCAL;
        unitKey = "stores_product";
    }

    @Override
    public Class<?> getMainPage() {
        return StoresProductActivity.class;
    }

    protected Stores_product(Parcel in) {
        super(in);
    }

    public static final Creator<Stores_product> CREATOR = new Creator<Stores_product>() {
        @Override
        public Stores_product createFromParcel(Parcel in) {
            return new Stores_product(in);
        }

        @Override
        public Stores_product[] newArray(int size) {
            return new Stores_product[size];
        }
    };
}
