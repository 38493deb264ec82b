package com.mivebex.shizhihang.pdu.base;

/**
 * Success callback of a server call; failures are shown by the caller's base class.
 */
public interface ApiResult {
    /**
     * A single method, so a lambda can implement it.
     */
    void onSuccess(String data);
}
