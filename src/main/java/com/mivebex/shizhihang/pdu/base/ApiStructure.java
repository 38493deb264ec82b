package com.mivebex.shizhihang.pdu.base;

/**
 * Base of the view models: load() fills the public fields from the data pool.
 */
public abstract class ApiStructure {
    /**
     * Reads the pool on each call, so calling it again picks up merged server data.
     */
    public abstract void load();

    public static class Button {
        public String text;
        public String cmd;
    }
}
