package com.mivebex.shizhihang.model;

/**
 * A group of a group buy: its key, who opened it and how many joined.
 */
public class MixedUserBean {
    /**
     * Not Serializable, unlike the other beans, so it cannot go into an Intent extra as it is.
     */
    public String key;
    public String nickname;
    public int number;
}
