package com.mivebex.shizhihang.pdu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;

/**
 * The server's popup (p.life_dialog {id, title, content, cmd}), shown once per id on the main page.
 */
public class LifeDialogHelper {
    private static LifeDialogHelper instance;
    private JSONObject pending;

    public static synchronized LifeDialogHelper getInstance() {
        if (instance == null) instance = new LifeDialogHelper();
        return instance;
    }

    /**
     * Takes the popup from the data, unless the one with its id was shown already.
     */
    public void update() {
        JSONObject dialog = Pdu.dp.getJsonObject("p.life_dialog");
        // Nothing is pending when there is no popup or its id equals the stored shown id. A null
        // id with no stored id also counts as shown.
        boolean shown = dialog == null || TextUtils.equals(dialog.getString("id"), Pdu.dp.get("l.life_dialog.shown"));
        pending = shown ? null : dialog;
    }

    public void open(Activity activity) {
        // A finishing activity keeps the popup pending for a later open.
        if (pending == null || activity.isFinishing()) return;
        JSONObject dialog = pending;
        // Pending is cleared and the id stored before showing, so the popup cannot come back even
        // if the dialog is closed without a tap.
        pending = null;
        Pdu.dp.set("l.life_dialog.shown", dialog.getString("id"));
        new AlertDialog.Builder(activity)
                .setTitle(dialog.getString("title"))
                .setMessage(dialog.getString("content"))
                .setNegativeButton("关闭", null)
                .setPositiveButton("查看", (d, which) -> Pdu.cmd.run(activity, dialog.getString("cmd")))
                .show();
    }
}
