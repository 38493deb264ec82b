package com.mivebex.shizhihang.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 收货地址: an entry of p.user.address.
 */
public class AddressBean implements Serializable {
    public String id;
    /** 收货人 */
    public String consignee;
    public String phone;
    /** province, city and district in one text */
    public String text;
    /** the street and house */
    public String address;
    /** the server's "default": "1" for the default address */
    @JSONField(name = "default")
    public boolean isDefault;

    /**
     * The phone with its middle four digits hidden (138****0000).
     */
    public String privacyMobile() {
        // "13812345678" becomes "138****5678". A null or shorter number is returned unchanged; a
        // longer one keeps everything from the eighth character.
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
