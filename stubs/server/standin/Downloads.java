// Stand-in for the app's server (not the real one): the endpoints of the video downloads.
package standin;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers the endpoints of the video downloads; its seed is standin-downloads.json, merged into the main seed.
 */
class Downloads implements Part {
    private final JSONObject seed;

    Downloads(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        return null;
    }
}
