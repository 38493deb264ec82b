package cn.net.liantigou.pdu.api;

/**
 * Result of an {@link Api} request, delivered on the main thread.
 */
public interface ApiCallBack {
    /**
     * is_json is true when the body parsed as a JSON object; otherwise response is the raw text.
     */
    void onResponse(String response, boolean is_json);

    /**
     * The answer's body when the server said no (rt.s false), else the error text.
     */
    void onError(String error);
}
