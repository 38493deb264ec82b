package com.mivebex.shizhihang.model;

import java.io.Serializable;

/**
 * 优惠券.
 */
public class CouponBean implements Serializable {
    /**
     * The amount is text, as the server sends it.
     */
    public String id;
    public String name;
    /** the money it takes off */
    public String amount;
    /** 1: the user has it */
    public int own;
}
