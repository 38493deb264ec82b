package com.mivebex.shizhihang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 奖励: what came with a purchase (the success page's data).
 */
public class GiftDialogBean implements Serializable {
    public String title;
    /**
     * Null when the data has no list, so readers must check it.
     */
    public List<Item> list;

    public static class Item implements Serializable {
        public String name;
    }
}
