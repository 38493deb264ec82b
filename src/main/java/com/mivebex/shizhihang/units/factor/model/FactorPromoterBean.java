package com.mivebex.shizhihang.units.factor.model;

import android.text.TextUtils;

/**
 * Holds one promoter's data as strings, plus a check on the role code.
 */
public class FactorPromoterBean {
    public String nickname;
    public String id;
    public String mobile;
    public String portrait;
    public String amount;
    public String number;
    public String role;
    public String fid;
    public String scale;

    /**
     * True only when role is exactly "1"; a null role or any other value gives false.
     */
    public boolean isRole() {
        return TextUtils.equals(role, "1");
    }
}
