/*
 * Holds the details page title, read from Pdu.dp at u.user_one_to_one_details.topbar.title when
 * load runs.
 */
package com.mivebex.shizhihang.units.user_one_to_one_details.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;

public class UserOne2OneDetailViewModel extends ApiStructure {

    public String title;

    @Override
    public void load() {
        title = Pdu.dp.get("u.user_one_to_one_details.topbar.title");
    }
}
