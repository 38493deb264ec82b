/*
 * Holds the recharge page's content, which load parses from a JSON string: the labels, the
 * balance, the payment methods and the explanation lines. load copes with unparseable input by
 * using an empty object. getExplanContent joins the explanation lines into one text for a single
 * view.
 */
package com.mivebex.shizhihang.units.user_transaction.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.units.user_transaction.adapter.PaymentAdapter;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.List;

/**
 * 余额充值: the balance, payment methods and texts the server sent (rt.d of user_transaction/init, action recharge).
 */
public class RechargeViewModel {
    public String title;
    public String amounts_label;
    public String balance;
    public String payment_label;
    public List<PaymentAdapter.Payment> payment;
    public String btn_label;
    public String explan_label;
    public List<String> explan;

    public void load(String data) {
        JSONObject d = JsonUtil.toJSONObject(data);
        // A null parse result becomes an empty object, so each getString below returns null
        // instead of failing on a null object.
        if (d == null) d = new JSONObject();
        title = d.getString("title");
        amounts_label = d.getString("amounts_label");
        balance = d.getString("balance");
        payment_label = d.getString("payment_label");
        payment = JsonUtil.toJSONArray(d.getString("payment"), PaymentAdapter.Payment.class);
        btn_label = d.getString("btn_label");
        explan_label = d.getString("explan_label");
        explan = JsonUtil.toJSONArray(d.getString("explan"), String.class);
    }

    public String getExplanContent() {
        // The lines ["a", "b"] become "a\nb"; with no list the result is an empty string.
        return explan == null ? "" : TextUtils.join("\n", explan);
    }
}
