/*
 * When load is called, it reads the small-class details page title from the Pdu data store; title
 * stays null until then.
 */
package com.mivebex.shizhihang.units.user_small_class_details.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;

/**
 * The small-class details page's texts: its title (u.user_small_class_details.topbar.title).
 */
public class UserSmallClassDetailViewModel extends ApiStructure {
    public String title;

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.user_small_class_details.topbar.title");
    }
}
