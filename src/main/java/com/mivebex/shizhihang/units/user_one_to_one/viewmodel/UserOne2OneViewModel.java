/*
 * Reads the one-to-one page's top-bar title and right-hand text from Pdu.dp each time load() runs.
 */
package com.mivebex.shizhihang.units.user_one_to_one.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;

public class UserOne2OneViewModel extends ApiStructure {

    public String title;

    public String right;

    @Override
    public void load() {
        title = Pdu.dp.get("u.user_one_to_one.topbar.title");
        right = Pdu.dp.get("u.user_one_to_one.topbar.right.text");
    }
}
