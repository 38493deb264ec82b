/*
 * Describes the identity unit. Only unitKey is set, and getMainPage names IdentityActivity as its
 * page. writeToParcel and the Parcel constructor just call BaseUnit, so parceling keeps what
 * BaseUnit writes and reads back.
 */
package com.mivebex.shizhihang.units.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.identity.page.IdentityActivity;

/**
 * 会员单元: `openUnit://identity?no=<product no>` offers that membership.
 */
public class Identity extends BaseUnit implements Parcelable {

    public Identity() {
        unitKey = "identity";
    }

    @Override
    public Class<?> getMainPage() {
        return IdentityActivity.class;
    }

    protected Identity(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor.
     */
    public static final Creator<Identity> CREATOR = new Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel in) {
            return new Identity(in);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };
}
