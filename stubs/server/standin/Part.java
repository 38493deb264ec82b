// Stand-in for the app's server (not the real one): one part of its endpoints.
package standin;

import com.alibaba.fastjson.JSONObject;

/**
 * A part of the stand-in server: answers its own endpoints.
 */
interface Part {
    /**
     * The answer to an endpoint of this part, or null when the endpoint is not one of them.
     * user: the signed-in user's server record (null when signed out).
     */
    JSONObject answer(String endpoint, JSONObject params, JSONObject user);
}
