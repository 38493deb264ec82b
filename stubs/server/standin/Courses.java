// Stand-in for the app's server (not the real one): the endpoints of the courses (course/...).
package standin;

import com.alibaba.fastjson.JSONArray;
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
        if (endpoint.equals("course/sourceList")) {
            return sourceList(params);
        }
        return null;
    }

    /**
     * The sources of a course {no}: course_source.<no>, their file urls on this server.
     */
    private JSONObject sourceList(JSONObject params) {
        JSONArray sources = seed.getJSONObject("course_source").getJSONArray(params.getString("no"));
        JSONArray data = new JSONArray();
        for (int i = 0; sources != null && i < sources.size(); i++) {
            JSONObject source = sources.getJSONObject(i).clone();
            if (source.containsKey("url")) source.put("url", StandInServer.base + source.getString("url"));
            data.add(source);
        }
        JSONObject answer = StandInServer.ok(null, null, null);
        answer.getJSONObject("rt").getJSONObject("d").put("data", data);
        return answer;
    }
}
