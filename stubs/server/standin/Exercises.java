// Stand-in for the app's server (not the real one): the question bank and the answering endpoints.
package standin;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers the do_exercises/... endpoints from the question bank, keeping each user's progress in the user's data.
 */
class Exercises {
    private final JSONObject seed;

    Exercises(JSONObject seed) {
        this.seed = seed;
    }

    /**
     * The answer to an endpoint of this part, or null when the endpoint is not one of them.
     * user: the signed-in user's server record (null when signed out).
     */
    JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        return null;
    }
}
