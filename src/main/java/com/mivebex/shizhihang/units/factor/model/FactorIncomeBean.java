package com.mivebex.shizhihang.units.factor.model;

/**
 * Holds one income record, with every field kept as a string, money and time included.
 */
public class FactorIncomeBean {
    public String no;
    public String nickname;
    public String description;
    public String money;
    public String time;
}
