/*
 * load() copies the user's nickname, mobile and icon, plus the useroff title and message, from the
 * data pool. The fields stay null until load() runs, and afterwards each holds whatever the pool
 * returns for its key.
 */
package com.mivebex.shizhihang.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;

/**
 * The user's profile (p.user.profile) and the remove-account texts (u.settings.useroff).
 */
public class UserInfoViewModel extends ApiStructure {
    public String nickname;
    public String mobile;
    public String icon;
    public String useroffTitle;
    public String useroffMessage;

    @Override
    public void load() {
        nickname = Pdu.dp.get("p.user.profile.nickname");
        mobile = Pdu.dp.get("p.user.profile.mobile");
        icon = Pdu.dp.get("p.user.profile.icon");
        useroffTitle = Pdu.dp.get("u.settings.useroff.title");
        useroffMessage = Pdu.dp.get("u.settings.useroff.message");
    }
}
