// Stand-in for the app's server (not the real one): the endpoints of the study pages (study/...).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Answers the endpoints of the study pages (study/...) and the submit queue's actions (submit/queue); its seed
 * is standin-study.json, merged into the main seed.
 */
class Study implements Part {
    private final JSONObject seed;

    Study(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (endpoint.equals("study/baseInfo")) {
            return user == null ? StandInServer.fail("请先登录") : baseInfo(params, user);
        }
        if (endpoint.equals("submit/queue") && "submit_look_time".equals(params.getString("action"))) {
            return user == null ? StandInServer.fail("请先登录") : lookTime(params.getJSONObject("datas"), user);
        }
        return null;
    }

    /**
     * A source {id, type} of a course the user may study (free or owned): its file url on this server, the
     * course's cover, the position saved, and the tabs of its type (a live one with the chat room).
     */
    private JSONObject baseInfo(JSONObject params, JSONObject user) {
        String id = params.getString("id");
        JSONObject source = null;
        JSONObject product = null;
        for (Map.Entry<String, Object> course : seed.getJSONObject("course_source").entrySet()) {
            for (Object o : (JSONArray) course.getValue()) {
                if (id.equals(((JSONObject) o).getString("no"))) {
                    source = (JSONObject) o;
                    product = seed.getJSONObject("p").getJSONObject("product").getJSONObject(course.getKey());
                }
            }
        }
        if (source == null || product == null) {
            return StandInServer.fail("课程不存在");
        }
        if (!open(user, product)) {
            return StandInServer.fail("该课程需要购买");
        }
        JSONObject base = new JSONObject(true);
        base.put("id", id);
        base.put("name", source.getString("name"));
        base.put("img", product.getString("img"));
        base.put("url", StandInServer.base + source.getString("url"));
        JSONObject progress = user.getJSONObject("progress");
        base.put("process", progress == null || progress.getJSONObject("study") == null ? 0 : progress.getJSONObject("study").getIntValue(id));
        JSONArray label = new JSONArray();
        JSONArray tabs = seed.getJSONObject("study").getJSONObject("label").getJSONArray(source.getString("type"));
        for (int i = 0; tabs != null && i < tabs.size(); i++) {
            JSONObject tab = tabs.getJSONObject(i).clone();
            if ("chatroom".equals(tab.getString("type"))) {
                JSONObject account = new JSONObject(true);
                account.put("account", user.getJSONObject("profile").getString("uniquecode"));
                account.put("sig", "sig-" + account.getString("account"));
                JSONObject data = new JSONObject(true);
                data.put("admin", seed.getJSONObject("study").getJSONObject("chatroom_admin"));
                data.put("user", account);
                data.put("chatroom", "room-" + id);
                tab.put("data", data);
            }
            label.add(tab.toJSONString());
        }
        JSONObject data = new JSONObject(true);
        data.put("base", base);
        data.put("label", label);
        JSONObject answer = StandInServer.ok(null, null, null);
        answer.getJSONObject("rt").getJSONObject("d").put("data", data);
        return answer;
    }

    /** A course the user may study: a free one, or one the user (null: signed out) owns. */
    static boolean open(JSONObject user, JSONObject product) {
        return Double.parseDouble(product.getJSONArray("case_list").getJSONObject(0).getString("amount")) == 0
                || user != null && owns(user, product);
    }

    private static boolean owns(JSONObject user, JSONObject product) {
        JSONObject goods = user.getJSONObject("virtual_goods");
        JSONArray ofType = goods == null ? null : goods.getJSONArray(product.getString("type"));
        for (int i = 0; ofType != null && i < ofType.size(); i++) {
            if (product.getString("no").equals(ofType.getJSONObject(i).getString("key"))) return true;
        }
        return false;
    }

    /**
     * The positions {<source id>: {type, times, item_no}} (seconds), kept as progress.study.<id>.
     */
    private JSONObject lookTime(JSONObject datas, JSONObject user) {
        JSONObject progress = user.getJSONObject("progress");
        if (progress == null) user.put("progress", progress = new JSONObject(true));
        JSONObject study = progress.getJSONObject("study");
        if (study == null) progress.put("study", study = new JSONObject(true));
        for (Map.Entry<String, Object> e : datas.entrySet()) {
            study.put(e.getKey(), ((JSONObject) e.getValue()).getIntValue("times"));
        }
        return StandInServer.ok(null, null, null);
    }
}
