/*
 * Data holder pairing a block ID with its overflow option.
 */
package com.mivebex.shizhihang.units.home.model;

public class BlockType {
    public String blockID;
    public Option options;

    public static class Option {
        public String overflow;
    }
}
