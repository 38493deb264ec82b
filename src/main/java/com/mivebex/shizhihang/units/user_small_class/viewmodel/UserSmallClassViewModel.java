/*
 * Reads the small-class top bar title and right-side text from Pdu.dp by fixed keys each time
 * load() runs.
 */
package com.mivebex.shizhihang.units.user_small_class.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;

public class UserSmallClassViewModel extends ApiStructure {
    public String title;
    public String right;

    @Override
    public void load() {
        this.title =  Pdu.dp.get("u.user_small_class.topbar.title");
        this.right =  Pdu.dp.get("u.user_small_class.topbar.right.text");
    }
}
