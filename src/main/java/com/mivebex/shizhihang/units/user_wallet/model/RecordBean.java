package com.mivebex.shizhihang.units.user_wallet.model;

/**
 * One wallet record: what it was, the signed amount ("+100.00", "-20") and when.
 */
public class RecordBean {

    public String title;
    /**
     * A leading "-" is what WalletAdapter takes as spending.
     */
    public String amount;
    public String created;
}
