// Stand-in for the app's server (not the real one): the endpoints of the courses (course/...).
package standin;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers the endpoints of the courses (course/...); its seed is standin-courses.json, merged into the main seed.
 */
class Courses implements Part {
    private final JSONObject seed;

    Courses(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        return null;
    }
}
