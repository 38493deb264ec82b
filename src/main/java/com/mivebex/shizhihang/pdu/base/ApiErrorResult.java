package com.mivebex.shizhihang.pdu.base;

/**
 * Server call callback for callers that handle failures themselves.
 */
public abstract class ApiErrorResult {
    public abstract void onSuccess(String data);

    /**
     * An abstract class, so callers must extend it and give both methods.
     */
    public abstract void onError(String error);
}
