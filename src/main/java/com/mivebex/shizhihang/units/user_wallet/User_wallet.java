/*
 * Declares the wallet unit. Its key is set in the instance initializer, which runs for both
 * constructors, and getMainPage always opens WalletActivity. CREATOR lets the unit be rebuilt from
 * a Parcel through the BaseUnit parcel constructor.
 */
package com.mivebex.shizhihang.units.user_wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.user_wallet.page.WalletActivity;

/**
 * 钱包单元，主页面为钱包（余额、积分和明细）
 */
public class User_wallet extends BaseUnit implements Parcelable {

    {
        unitKey = "user_wallet";
    }

    public User_wallet() {}

    protected User_wallet(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return WalletActivity.class;
    }

    public static final Creator<User_wallet> CREATOR = new Creator<User_wallet>() {
        @Override
        public User_wallet createFromParcel(Parcel in) {
            return new User_wallet(in);
        }

        @Override
        public User_wallet[] newArray(int size) {
            return new User_wallet[size];
        }
    };
}
