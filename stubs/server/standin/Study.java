// Stand-in for the app's server (not the real one): the endpoints of the study pages (study/...).
package standin;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers the endpoints of the study pages (study/...); its seed is standin-study.json, merged into the main seed.
 */
class Study implements Part {
    private final JSONObject seed;

    Study(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        return null;
    }
}
