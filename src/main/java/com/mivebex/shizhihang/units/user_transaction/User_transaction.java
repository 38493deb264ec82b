/*
 * Declares the transaction unit. The instance initializer sets its key and marks it as
 * server-constructed. getMainPage picks the activity from the action in the unit's param. CREATOR
 * rebuilds the unit from a Parcel through the BaseUnit parcel constructor, so the unit can be
 * passed between components.
 */
package com.mivebex.shizhihang.units.user_transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.units.user_transaction.page.RechargeActivity;
import com.mivebex.shizhihang.units.user_transaction.page.TransactionActivity;
import com.mivebex.shizhihang.utils.JsonUtil;

/**
 * 交易单元，服务端构造；主页面随参数 action：transaction 结算，recharge 充值
 */
public class User_transaction extends BaseUnit implements Parcelable {

    {
        // The initializer block runs in both constructors right after the super call. So even a
        // unit read back from a Parcel ends up with this key and construct mode.
        unitKey = "user_transaction";
        construct = BaseUnitActivity.SERVER;
    }

    public User_transaction() {}

    protected User_transaction(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        // Only an action of exactly "recharge" opens RechargeActivity; any other value, or none,
        // opens TransactionActivity. The constant is the receiver of equals, so a null action
        // cannot throw here.
        return "recharge".equals(JsonUtil.getJsonData(param, "action")) ? RechargeActivity.class : TransactionActivity.class;
    }

    public static final Creator<User_transaction> CREATOR = new Creator<User_transaction>() {
        @Override
        public User_transaction createFromParcel(Parcel in) {
            return new User_transaction(in);
        }

        @Override
        public User_transaction[] newArray(int size) {
            return new User_transaction[size];
        }
    };
}
