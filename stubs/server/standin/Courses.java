// Stand-in for the app's server (not the real one): the endpoints of the courses (course/...).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Answers the endpoints of the courses (course/sourceList, course/addVirtual); its seed is standin-courses.json, merged into the main seed.
 */
class Courses implements Part {
    private final JSONObject seed;

    Courses(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (endpoint.equals("course/sourceList")) {
            return sourceList(params, user);
        }
        if (endpoint.equals("course/addVirtual")) {
            return user == null ? StandInServer.fail("请先登录") : addVirtual(params, user);
        }
        return null;
    }

    /**
     * Gives the user a free course {no}: it joins p.user.virtual_goods.course; a course that costs money is refused.
     */
    private JSONObject addVirtual(JSONObject params, JSONObject user) {
        JSONObject product = seed.getJSONObject("p").getJSONObject("product").getJSONObject(params.getString("no"));
        if (product == null || !"course".equals(product.getString("type"))
                || Double.parseDouble(product.getJSONArray("case_list").getJSONObject(0).getString("amount")) != 0) {
            return StandInServer.fail("该课程需要购买");
        }
        JSONObject goods = user.getJSONObject("virtual_goods");
        if (goods == null) user.put("virtual_goods", goods = new JSONObject(true));
        JSONArray courses = goods.getJSONArray("course");
        if (courses == null) goods.put("course", courses = new JSONArray());
        JSONObject key = new JSONObject(true);
        key.put("key", product.getString("no"));
        if (!courses.contains(key)) courses.add(key);
        return StandInServer.ok("领取成功", null, StandInServer.userUpdate(user));
    }

    /**
     * The sources of a course {no}: course_source.<no>, their file urls on this server only when the course is free
     * or the user owns it (as study/baseInfo).
     */
    private JSONObject sourceList(JSONObject params, JSONObject user) {
        JSONArray sources = seed.getJSONObject("course_source").getJSONArray(params.getString("no"));
        JSONObject product = seed.getJSONObject("p").getJSONObject("product").getJSONObject(params.getString("no"));
        boolean open = product != null && Study.open(user, product);
        JSONArray data = new JSONArray();
        for (int i = 0; sources != null && i < sources.size(); i++) {
            JSONObject source = sources.getJSONObject(i).clone();
            if (source.containsKey("url")) {
                if (open) source.put("url", StandInServer.base + source.getString("url"));
                else source.remove("url");
            }
            data.add(source);
        }
        JSONObject answer = StandInServer.ok(null, null, null);
        answer.getJSONObject("rt").getJSONObject("d").put("data", data);
        return answer;
    }
}
