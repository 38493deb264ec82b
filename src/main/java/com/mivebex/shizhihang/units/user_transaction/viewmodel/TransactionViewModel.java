package com.mivebex.shizhihang.units.user_transaction.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.model.AddressBean;
import com.mivebex.shizhihang.model.CouponBean;
import com.mivebex.shizhihang.units.user_transaction.adapter.PaymentAdapter;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.List;

/**
 * 确认订单: the checkout the server built for the unit's param (rt.d of user_transaction/init).
 */
public class TransactionViewModel {
    public String title;
    /** commands to run instead of a checkout (e.g. everything is owned already) */
    public String cmds;
    /** the prompt for choosing an address; null when nothing is shipped */
    public Address address;
    public AddressBean addressInfo;
    public Transation transation;
    public List<PaymentAdapter.Payment> payments;
    public String explan_label;
    public List<String> explan;
    public String pay_button_label;
    /** something to pay: the order goes through PayingHelper, else user_transaction/buy */
    public boolean needTripPay;
    /** the user's coupons that fit the order */
    public List<CouponBean> coupons;
    public String case_type;
    public int case_people;
    public String case_endtime;
    /** the success page's forward command */
    public String result_cmd;

    public TransactionViewModel(Context context) {
    }

    public void load(String data) {
        JSONObject d = JsonUtil.toJSONObject(data);
        // Data that cannot be parsed is treated as an empty object, so the fields end up null,
        // false or 0.
        if (d == null) d = new JSONObject();
        title = d.getString("title");
        cmds = d.getString("cmds");
        // getString returns a nested object's JSON text, which is parsed again into the typed
        // class.
        address = JsonUtil.toJSONObject(d.getString("address"), Address.class);
        addressInfo = JsonUtil.toJSONObject(d.getString("addressInfo"), AddressBean.class);
        transation = JsonUtil.toJSONObject(d.getString("transation"), Transation.class);
        payments = JsonUtil.toJSONArray(d.getString("payments"), PaymentAdapter.Payment.class);
        explan_label = d.getString("explan_label");
        explan = JsonUtil.toJSONArray(d.getString("explan"), String.class);
        pay_button_label = d.getString("pay_button_label");
        // getBooleanValue and getIntValue give false and 0 for a missing key. Without needTripPay
        // the order takes the user_transaction/buy path, and case_people is 0.
        needTripPay = d.getBooleanValue("needTripPay");
        coupons = JsonUtil.toJSONArray(d.getString("coupons"), CouponBean.class);
        case_type = d.getString("case_type");
        case_people = d.getIntValue("case_people");
        case_endtime = d.getString("case_endtime");
        result_cmd = d.getString("result_cmd");
    }

    public String getExplanContent() {
        return explan == null ? "" : TextUtils.join("\n", explan);
    }

    public static class Address {
        public String text;
    }

    public static class Transation {
        public String products_label;
        public List<Product> products;
        /** the bill's rows; type "coupon" opens the coupon choice */
        public List<Bill> bills;
        /**
         * Kept apart from bills, not one of its rows.
         */
        public Bill payment_bill;
    }

    public static class Product {
        public String no;
        public String name;
        public String img;
        public String amount;
        public int number;
        public String type;
    }

    public static class Bill {
        public String type;
        public String text;
        public String amount;
        /**
         * A string here, while Product.number is an int.
         */
        public String number;
    }
}
