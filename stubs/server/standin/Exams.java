// Stand-in for the app's server (not the real one): mock exams, the users' results and rankings.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Mock exams (seed p.exam_item groups, p.special_exam exams, each on the bank's set exam:<qv_no>). An exam's submit
 * (do_exercises/submit {type: exam, no: qv_no, item_no: exam id}) is marked by the exercises and kept in the user's
 * record: progress.exam.<id>_<qv_no> {status: the submit's status} and, once handed in, progress.special.<id>
 * {id, status, score, ranking, answer_number, answer_time}; the rankings of all users are counted again.
 */
class Exams implements Part {
    private final JSONObject seed;
    private final Map<String, JSONObject> users;
    private final Part exercises;
    private int nextAttempt = 1;

    Exams(JSONObject seed, Map<String, JSONObject> users, Part exercises) {
        this.seed = seed;
        this.users = users;
        this.exercises = exercises;
    }

    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (!"do_exercises/submit".equals(endpoint) || user == null || !"exam".equals(params.getString("type"))) return null;
        String id = params.getString("item_no");
        JSONObject exam = seed.getJSONObject("p").getJSONObject("special_exam").getJSONObject(id == null ? "" : id);
        if (exam == null || !exam.getString("qv_no").equals(params.getString("no"))) return null;
        JSONObject answer = exercises.answer(endpoint, params, user);
        if (!answer.getJSONObject("rt").getBooleanValue("s")) return answer;
        JSONObject record = new JSONObject(true);
        record.put("status", params.getIntValue("status") == 1 ? 1 : 0);
        child(child(user, "progress"), "exam").put(id + "_" + params.getString("no"), record);
        if (params.getIntValue("status") == 1) {
            JSONObject data = answer.getJSONObject("rt").getJSONObject("d").getJSONObject("data");
            JSONObject result = new JSONObject(true);
            result.put("id", String.valueOf(nextAttempt++));
            result.put("status", 1);
            result.put("score", data.getString("score"));
            result.put("answer_number", data.getIntValue("right") + data.getIntValue("wrong"));
            result.put("answer_time", params.getIntValue("time"));
            child(child(user, "progress"), "special").put(id, result);
            for (JSONObject other : users.values()) {
                JSONObject own = result(other, id);
                if (own != null) own.put("ranking", String.valueOf(rank(id, own.getIntValue("score"))));
            }
        }
        answer.put("dp", StandInServer.userUpdate(user));
        return answer;
    }

    /** GET /special_exam/ranking?id=<exam>&code=<uniquecode>: the exam's ranking, the asking user's own row first. */
    String ranking(String query) {
        Map<String, String> q = new java.util.HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) q.put(pair.replaceAll("=.*", ""), pair.replaceAll("^[^=]*=?", ""));
        JSONObject exam = seed.getJSONObject("p").getJSONObject("special_exam").getJSONObject(q.getOrDefault("id", ""));
        StringBuilder html = new StringBuilder("<html><body><h1>" + (exam == null ? "" : exam.getString("name")) + " 排名</h1>");
        java.util.List<JSONObject> done = new java.util.ArrayList<>();
        for (JSONObject user : users.values()) {
            JSONObject own = result(user, q.get("id"));
            if (own == null) continue;
            if (user.getJSONObject("profile").getString("uniquecode").equals(q.get("code"))) {
                html.append("<p>我的排名：第").append(own.getString("ranking")).append("名 ").append(own.getString("score")).append("分</p>");
            }
            done.add(user);
        }
        done.sort((a, b) -> result(a, q.get("id")).getIntValue("ranking") - result(b, q.get("id")).getIntValue("ranking"));
        for (JSONObject user : done) {
            html.append("<p>第").append(result(user, q.get("id")).getString("ranking")).append("名 ")
                    .append(user.getJSONObject("profile").getString("nickname")).append(" ")
                    .append(result(user, q.get("id")).getString("score")).append("分</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** 1 + the number of users whose score in the exam is higher. */
    private int rank(String id, int score) {
        int rank = 1;
        for (JSONObject user : users.values()) {
            JSONObject own = result(user, id);
            if (own != null && own.getIntValue("score") > score) rank++;
        }
        return rank;
    }

    /** The user's handed-in result of the exam, or null. */
    private static JSONObject result(JSONObject user, String id) {
        JSONObject progress = user.getJSONObject("progress");
        JSONObject special = progress == null ? null : progress.getJSONObject("special");
        return special == null || id == null ? null : special.getJSONObject(id);
    }

    private static JSONObject child(JSONObject parent, String key) {
        if (parent.getJSONObject(key) == null) parent.put(key, new JSONObject(true));
        return parent.getJSONObject(key);
    }
}
