/*
 * Defines the user_order unit. Its page is chosen at the time of asking from the id in param: with
 * no id it opens the order list, otherwise the order details.
 */
package com.mivebex.shizhihang.units.user_order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.user_order.page.OrderDetailsActivity;
import com.mivebex.shizhihang.units.user_order.page.OrderListActivity;
import com.mivebex.shizhihang.utils.JsonUtil;

/**
 * 订单单元：`openUnit://user_order?id=<id>` opens that order's details, without id the order list.
 */
public class User_order extends BaseUnit implements Parcelable {

    {
        // An instance initializer runs after the super call of either constructor. So even a unit
        // rebuilt from a Parcel ends up with unitKey "user_order".
        unitKey = "user_order";
    }

    public User_order() {}

    protected User_order(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        // A missing or empty id selects the list; a param of {"id":"12"} selects the details page.
        return TextUtils.isEmpty(JsonUtil.getJsonData(param, "id")) ? OrderListActivity.class : OrderDetailsActivity.class;
    }

    /**
     * Android uses this to rebuild a User_order from a Parcel, and the id then comes back with
     * param.
     */
    public static final Creator<User_order> CREATOR = new Creator<User_order>() {
        @Override
        public User_order createFromParcel(Parcel in) {
            return new User_order(in);
        }

        @Override
        public User_order[] newArray(int size) {
            return new User_order[size];
        }
    };
}
