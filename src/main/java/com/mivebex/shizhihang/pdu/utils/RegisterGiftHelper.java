/*
 * Shows the registration gift dialog at most once, as long as the l.register_gift.shown pool entry
 * stays "1". The flag is written before the dialog is built.
 */
package com.mivebex.shizhihang.pdu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The gifts a new user got on registering (p.user.register_gift {title, list:[{name}]}), shown once.
 */
public class RegisterGiftHelper {
    private static RegisterGiftHelper instance;
    private Activity activity;

    /**
     * There is one shared instance, and each call replaces its activity, so open() uses the
     * activity passed most recently.
     */
    public static synchronized RegisterGiftHelper getInstance(Activity activity) {
        if (instance == null) instance = new RegisterGiftHelper();
        instance.activity = activity;
        return instance;
    }

    public void open() {
        JSONObject gift = Pdu.dp.getJsonObject("p.user.register_gift");
        JSONArray list = gift == null ? null : gift.getJSONArray("list");
        // Nothing is shown when there is no gift, the list is empty, the flag is already set or
        // the activity is finishing. The flag is set only when the dialog will actually show.
        if (list == null || list.isEmpty() || TextUtils.equals("1", Pdu.dp.get("l.register_gift.shown")) || activity.isFinishing()) return;
        Pdu.dp.set("l.register_gift.shown", "1");
        StringBuilder names = new StringBuilder();
        // Names are joined one per line and the last newline is trimmed; for example,
        // [{name:A},{name:B}] gives "A\nB".
        for (int i = 0; i < list.size(); i++) names.append(list.getJSONObject(i).getString("name")).append('\n');
        new AlertDialog.Builder(activity).setTitle(gift.getString("title")).setMessage(names.toString().trim())
                .setPositiveButton("知道了", null).show();
    }
}
