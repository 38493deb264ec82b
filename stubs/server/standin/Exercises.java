// Stand-in for the app's server (not the real one): the question bank and the answering endpoints.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the do_exercises/... endpoints from the question bank (/standin-questions.json), keeping each user's
 * progress in the user's data. The answers the bank holds reach the app only with the result of a final submit.
 */
class Exercises implements Part {
    private final JSONObject seed;
    private final JSONObject bank;
    /** mobile + " " + set key -> {qid: answer} saved by a submit with status 0 */
    private final Map<String, JSONObject> saved = new HashMap<>();
    /** mobile -> ids of the questions last answered wrong */
    private final Map<String, Set<String>> wrongs = new HashMap<>();
    private final List<JSONObject> corrections = new ArrayList<>();
    private int nextNote = 1;

    Exercises(JSONObject seed) {
        this.seed = seed;
        try (InputStream in = Exercises.class.getResourceAsStream("/standin-questions.json")) {
            if (in == null) {
                throw new IllegalStateException("standin-questions.json not found on the class path");
            }
            bank = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read standin-questions.json", e);
        }
    }

    /**
     * The answer to an endpoint of this part, or null when the endpoint is not one of them.
     * user: the signed-in user's server record (null when signed out).
     */
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (!endpoint.startsWith("do_exercises/")) return null;
        if (user == null) return StandInServer.fail("请先登录");
        switch (endpoint.substring("do_exercises/".length())) {
            case "config":
                return config(params, user);
            case "submit":
                return submit(params, user);
            case "resetSchedule":
                return resetSchedule(params, user);
            case "examInfo":
                return examInfo(params, user);
            case "collectInfo":
                return collectInfo(params, user);
            case "collect":
                return collect(params, user);
            case "notes":
                return notes(params, user);
            case "addNote":
                return addNote(params, user);
            case "praiseNote":
                return praiseNote(params, user);
            case "addCorrection":
                return addCorrection(params, user);
            default:
                return null;
        }
    }

    /** {type: point|qv|exam, no, item_no (the product of a qv or exam set), title} -> the exercise config. */
    private JSONObject config(JSONObject params, JSONObject user) {
        JSONObject set = "wrong".equals(params.getString("type")) ? wrongSet(params, user) : set(params);
        if (set == null) return StandInServer.fail("题目不存在");
        if (!open(set, user)) return StandInServer.fail("请先购买该题集");
        boolean exam = "exam".equals(params.getString("type"));
        JSONObject answers = saved.getOrDefault(user.getString("mobile") + " " + setKey(params), new JSONObject());

        JSONObject config = new JSONObject(true);
        JSONObject body = new JSONObject(true);
        body.put("title", params.getString("title") != null ? params.getString("title") : set.getString("title"));
        config.put("body", body);
        config.put("action", "exercise");
        JSONArray groups = new JSONArray();
        for (Object o : set.getJSONArray("groups")) {
            JSONObject group = new JSONObject(true);
            group.put("cover", ((JSONObject) o).get("cover"));
            JSONArray questions = new JSONArray();
            for (Object id : ((JSONObject) o).getJSONArray("questions")) {
                questions.add(shown(question((String) id), answers.getJSONArray((String) id)));
            }
            group.put("questions", questions);
            groups.add(group);
        }
        config.put("questionGroups", groups);
        JSONArray menus = JSON.parseArray("[{\"type\":\"sheet\",\"name\":\"答题卡\"},{\"type\":\"deaft\",\"name\":\"草稿\"},"
                + "{\"type\":\"more\",\"name\":\"更多\",\"child\":[{\"type\":\"collect\",\"name\":\"收藏\"},{\"type\":\"share\",\"name\":\"分享\"}]}]");
        if (exam) menus.add(1, JSON.parseObject("{\"type\":\"timer\",\"name\":\"计时\",\"time\":" + set.getIntValue("time") + "}"));
        config.put("menus", menus);
        JSONObject submit = new JSONObject(true);
        submit.put("status", 0);
        submit.put("type", exam ? "exam" : "exercise");
        JSONObject submitParams = new JSONObject(true);
        for (String key : new String[] {"type", "no", "item_no", "mode", "consolidate"}) {
            if (params.getString(key) != null) submitParams.put(key, params.getString(key));
        }
        submit.put("params", submitParams);
        config.put("submit", submit);
        config.put("commit", 1);
        config.put("cover", set.get("cover"));

        JSONObject u = new JSONObject(true);
        u.put("do_exercises", bank.getJSONObject("u").getJSONObject("do_exercises"));
        JSONObject dp = new JSONObject(true);
        dp.put("u", u);
        return data(StandInServer.ok(null, null, dp), config);
    }

    /** A question as the app sees it before the submit: no answer, analysis or statistics; the saved answer checked. */
    private static JSONObject shown(JSONObject question, JSONArray answer) {
        JSONObject shown = new JSONObject(true);
        for (String key : new String[] {"id", "type", "typeName", "title", "video", "audio", "material"}) {
            if (question.get(key) != null) shown.put(key, question.get(key));
        }
        JSONArray options = new JSONArray();
        JSONArray bankOptions = question.getJSONArray("options");
        for (int i = 0; i < bankOptions.size(); i++) {
            JSONObject option = bankOptions.getJSONObject(i).clone();
            if ("fillin".equals(question.getString("type"))) {
                String text = answer != null && i < answer.size() ? answer.getString(i) : "";
                option.put("content", text);
                option.put("check", !text.isEmpty());
            } else {
                option.put("check", answer != null && answer.contains(option.getString("mark")));
            }
            options.add(option);
        }
        shown.put("options", options);
        return shown;
    }

    /**
     * {type, no, item_no, status: 0 saves the answers, 1 marks them, time, answers: [{qid, answer}]}.
     * A final submit answers the score and each question's answer, analysis and statistics, and keeps the progress.
     */
    private JSONObject submit(JSONObject params, JSONObject user) {
        JSONObject set = "wrong".equals(params.getString("type")) ? wrongSet(params, user) : set(params);
        if (set == null) return StandInServer.fail("题目不存在");
        if (!open(set, user)) return StandInServer.fail("请先购买该题集");
        String savedKey = user.getString("mobile") + " " + setKey(params);
        JSONObject answers = new JSONObject();
        for (Object o : params.getJSONArray("answers")) {
            answers.put(((JSONObject) o).getString("qid"), ((JSONObject) o).getJSONArray("answer"));
        }
        if (params.getIntValue("status") != 1) {
            saved.put(savedKey, answers);
            return StandInServer.ok("答案已保存", null, null);
        }
        saved.remove(savedKey);
        Set<String> wrong = wrongs.computeIfAbsent(user.getString("mobile"), k -> pending(user));
        int score = 0, total = 0, right = 0, wrongCount = 0, newlyWrong = 0, undone = 0, consolidated = 0;
        JSONObject marked = new JSONObject(true);
        for (Object g : set.getJSONArray("groups")) {
            for (Object id : ((JSONObject) g).getJSONArray("questions")) {
                JSONObject question = question((String) id);
                JSONArray answer = answers.getJSONArray((String) id);
                int points = points(question, answer);
                total += question.getIntValue("score");
                score += points;
                JSONObject statistics = question.getJSONObject("statistics");
                if (answer == null || String.join("", answer.toJavaList(String.class)).isEmpty()) {
                    undone++;
                } else if (points == question.getIntValue("score")) {
                    right++;
                    if (wrong.remove(id)) consolidated++;
                    records(user).computeIfPresent((String) id, (k, v) -> 1);
                    statistics.put("right", statistics.getIntValue("right") + 1);
                } else {
                    wrongCount++;
                    wrong.add((String) id);
                    // counted once as wrong; a consolidated one counts as not consolidated again
                    Object before = records(user).put((String) id, 0);
                    if (before == null) newlyWrong++;
                    else if (Integer.valueOf(1).equals(before)) consolidated--;
                    statistics.put("error", statistics.getIntValue("error") + 1);
                }
                JSONObject result = new JSONObject(true);
                result.put("answer", question.getJSONArray("answer"));
                result.put("analyze", analyze(question.getJSONObject("analyze"), user));
                int answered = statistics.getIntValue("right") + statistics.getIntValue("error");
                JSONObject shownStatistics = new JSONObject(true);
                shownStatistics.put("right", statistics.getString("right"));
                shownStatistics.put("error", statistics.getString("error"));
                shownStatistics.put("rate", answered == 0 ? "" : statistics.getIntValue("right") * 100 / answered + "%");
                result.put("statistics", shownStatistics);
                marked.put((String) id, result);
            }
        }
        JSONObject progress = progress(params, user);
        progress.put("exercise", progress.getIntValue("exercise") + right + wrongCount);
        progress.put("wrong", progress.getIntValue("wrong") + newlyWrong);
        progress.put("consolidate", progress.getIntValue("consolidate") + consolidated);
        if (!"point".equals(params.getString("type"))) progress.put("done", 1);

        JSONObject data = new JSONObject(true);
        data.put("score", String.valueOf(score));
        data.put("totalScore", String.valueOf(total));
        data.put("right", right);
        data.put("wrong", wrongCount);
        data.put("undone", undone);
        int count = right + wrongCount + undone;
        data.put("rate", count == 0 ? "0%" : right * 100 / count + "%");
        data.put("time", params.getIntValue("time"));
        data.put("questions", marked);
        return data(StandInServer.ok("交卷成功", null, StandInServer.userUpdate(user)), data);
    }

    /**
     * The points an answer earns: a single choice all or nothing; a multiple choice all when exact, half when it
     * picks only right choices but not all of them; a fill-in question its share for each right blank.
     */
    static int points(JSONObject question, JSONArray answer) {
        int score = question.getIntValue("score");
        List<String> right = question.getJSONArray("answer").toJavaList(String.class);
        if (answer == null) return 0;
        List<String> given = answer.toJavaList(String.class);
        switch (question.getString("type")) {
            case "fillin":
                int blanks = 0;
                for (int i = 0; i < right.size() && i < given.size(); i++) {
                    if (right.get(i).equals(given.get(i).trim())) blanks++;
                }
                return score * blanks / right.size();
            case "multiple":
                if (new HashSet<>(given).equals(new HashSet<>(right))) return score;
                return !given.isEmpty() && right.containsAll(given) ? score / 2 : 0;
            default:
                return given.size() == 1 && right.contains(given.get(0)) ? score : 0;
        }
    }

    /** The analysis as this user may see it: a paid one without its text and media unless its product is owned. */
    private JSONObject analyze(JSONObject analyze, JSONObject user) {
        JSONObject shown = analyze.clone();
        JSONArray identity = analyze.getJSONArray("identity");
        if (identity == null) return shown;
        JSONArray products = new JSONArray();
        boolean owned = false;
        for (Object no : identity) {
            JSONObject product = product((String) no);
            products.add(product);
            owned |= owns(user, product);
        }
        shown.put("identity", products);
        if (!owned) {
            shown.put("text", "");
            shown.remove("audio");
            shown.remove("video");
        }
        return shown;
    }

    /** {type, no, item_no}: the set's progress starts again and its saved answers are dropped. */
    private JSONObject resetSchedule(JSONObject params, JSONObject user) {
        JSONObject progress = progress(params, user);
        for (String key : new String[] {"exercise", "wrong", "consolidate"}) progress.put(key, 0);
        if (!"point".equals(params.getString("type"))) progress.put("done", 0);
        saved.remove(user.getString("mobile") + " " + setKey(params));
        return StandInServer.ok("进度已重置", null, StandInServer.userUpdate(user));
    }

    /** {no, item_no} -> the exam's {name, time (minutes), count, score}. */
    private JSONObject examInfo(JSONObject params, JSONObject user) {
        JSONObject query = params.clone();
        query.put("type", "exam");
        JSONObject set = set(query);
        if (set == null) return StandInServer.fail("考试不存在");
        int count = 0, score = 0;
        for (Object g : set.getJSONArray("groups")) {
            for (Object id : ((JSONObject) g).getJSONArray("questions")) {
                count++;
                score += question((String) id).getIntValue("score");
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("name", set.getString("title"));
        data.put("time", (set.getIntValue("time") + 59) / 60);
        data.put("count", count);
        data.put("score", score);
        return data(StandInServer.ok(null, null, null), data);
    }

    /** {qids} -> those the user collected. */
    private JSONObject collectInfo(JSONObject params, JSONObject user) {
        JSONArray collected = collected(user);
        JSONArray data = new JSONArray();
        for (Object id : params.getJSONArray("qids")) {
            if (collected.contains(id)) data.add(id);
        }
        return data(StandInServer.ok(null, null, null), data);
    }

    /** {qid}: collects the question, or drops it from the collection; -> {collect: 1|0}. */
    private JSONObject collect(JSONObject params, JSONObject user) {
        String qid = params.getString("qid");
        if (question(qid) == null) return StandInServer.fail("题目不存在");
        JSONArray collected = collected(user);
        boolean collect = !collected.remove(qid);
        if (collect) collected.add(qid);
        JSONObject data = new JSONObject(true);
        data.put("collect", collect ? 1 : 0);
        return data(StandInServer.ok(collect ? "已收藏" : "已取消收藏", null, null), data);
    }

    /** {qids} -> {qid: [note]}, the user's own note first. */
    private JSONObject notes(JSONObject params, JSONObject user) {
        JSONObject data = new JSONObject(true);
        for (Object id : params.getJSONArray("qids")) {
            JSONArray list = new JSONArray();
            for (Object o : bank.getJSONObject("notes").getJSONArray((String) id) == null ? new JSONArray()
                    : bank.getJSONObject("notes").getJSONArray((String) id)) {
                JSONObject note = (JSONObject) o;
                JSONObject shown = new JSONObject(true);
                for (String key : new String[] {"id", "addtime", "content", "nickname", "portrait"}) shown.put(key, note.get(key));
                boolean self = user.getString("mobile").equals(note.getString("mobile"));
                shown.put("self", self);
                shown.put("praise", note.getJSONArray("praise_users").contains(user.getString("mobile")) ? 1 : 0);
                shown.put("praiseNumber", note.getJSONArray("praise_users").size());
                list.add(self ? 0 : list.size(), shown);
            }
            data.put((String) id, list);
        }
        return data(StandInServer.ok(null, null, null), data);
    }

    /** {id, qid, content}: the user's one note on the question, added or changed; -> {id, addtime}. */
    private JSONObject addNote(JSONObject params, JSONObject user) {
        String qid = params.getString("qid");
        if (question(qid) == null) return StandInServer.fail("题目不存在");
        JSONObject notes = bank.getJSONObject("notes");
        if (notes.getJSONArray(qid) == null) notes.put(qid, new JSONArray());
        JSONObject note = null;
        for (Object o : notes.getJSONArray(qid)) {
            if (user.getString("mobile").equals(((JSONObject) o).getString("mobile"))) note = (JSONObject) o;
        }
        if (note == null) {
            note = new JSONObject(true);
            note.put("id", "u" + nextNote++);
            note.put("mobile", user.getString("mobile"));
            note.put("nickname", user.getJSONObject("profile").getString("nickname"));
            note.put("portrait", user.getJSONObject("profile").getString("icon"));
            note.put("praise_users", new JSONArray());
            notes.getJSONArray(qid).add(note);
        }
        note.put("content", params.getString("content"));
        note.put("addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        JSONObject data = new JSONObject(true);
        data.put("id", note.getString("id"));
        data.put("addtime", note.getString("addtime"));
        return data(StandInServer.ok("笔记已保存", null, null), data);
    }

    /** {id, qid, praise: 1 praises the note, 0 takes the praise back}. */
    private JSONObject praiseNote(JSONObject params, JSONObject user) {
        JSONArray notes = bank.getJSONObject("notes").getJSONArray(params.getString("qid"));
        for (Object o : notes == null ? new JSONArray() : notes) {
            JSONObject note = (JSONObject) o;
            if (!note.getString("id").equals(params.getString("id"))) continue;
            JSONArray praised = note.getJSONArray("praise_users");
            praised.remove(user.getString("mobile"));
            if (params.getIntValue("praise") == 1) praised.add(user.getString("mobile"));
            return StandInServer.ok(null, null, null);
        }
        return StandInServer.fail("笔记不存在");
    }

    /** {qid, type: the error types' keys, comma-joined, content}: kept for the question bank's editors. */
    private JSONObject addCorrection(JSONObject params, JSONObject user) {
        if (question(params.getString("qid")) == null) return StandInServer.fail("题目不存在");
        JSONObject correction = params.clone();
        correction.put("mobile", user.getString("mobile"));
        corrections.add(correction);
        return StandInServer.ok("感谢您的纠错，我们会尽快核实", null, null);
    }

    private static String setKey(JSONObject params) {
        return params.getString("type") + ":" + params.getString("no");
    }

    /** The set asked for; a set of a product only with that product's no as item_no. */
    private JSONObject set(JSONObject params) {
        JSONObject set = bank.getJSONObject("sets").getJSONObject(setKey(params));
        if (set == null || (set.getString("product") != null && !set.getString("product").equals(params.getString("item_no")))) {
            return null;
        }
        return set;
    }

    /** A set is open when it belongs to no product, to a free one, or to one the user owns. */
    private boolean open(JSONObject set, JSONObject user) {
        if (set.getString("product") == null) return true;
        JSONObject product = product(set.getString("product"));
        JSONArray cases = product.getJSONArray("case_list");
        boolean free = cases == null || cases.isEmpty() || Double.parseDouble(cases.getJSONObject(0).getString("amount")) == 0;
        return free || owns(user, product);
    }

    /** The user's record "virtual_goods": {"<product type>": [{"key": "<product no>"}]} holds the product. */
    private static boolean owns(JSONObject user, JSONObject product) {
        JSONObject goods = user.getJSONObject("virtual_goods");
        JSONArray owned = goods == null ? null : goods.getJSONArray(product.getString("type"));
        if (owned == null) return false;
        for (Object o : owned) {
            if (product.getString("no").equals(((JSONObject) o).getString("key"))) return true;
        }
        return false;
    }

    /** The product from the seed (p.product), else from the bank. */
    private JSONObject product(String no) {
        JSONObject product = seed.getJSONObject("p").getJSONObject("product").getJSONObject(no);
        return product != null ? product : bank.getJSONObject("products").getJSONObject(no);
    }

    private JSONObject question(String id) {
        return bank.getJSONObject("questions").getJSONObject(id);
    }

    private static JSONArray collected(JSONObject user) {
        if (user.getJSONObject("collect") == null) user.put("collect", new JSONObject(true));
        JSONObject collect = user.getJSONObject("collect");
        if (collect.getJSONArray("question") == null) collect.put("question", new JSONArray());
        return collect.getJSONArray("question");
    }

    /** progress.point.<no>, or progress.qv.<item_no>_<no> for a question-set chapter or exam. */
    private static JSONObject progress(JSONObject params, JSONObject user) {
        if ("wrong".equals(params.getString("type"))) return progress(typed(params, params.getString("mode")), user);
        boolean point = "point".equals(params.getString("type"));
        if (user.getJSONObject("progress") == null) user.put("progress", new JSONObject(true));
        JSONObject progress = user.getJSONObject("progress");
        String kind = point ? "point" : "qv";
        if (progress.getJSONObject(kind) == null) progress.put(kind, new JSONObject(true));
        String key = point ? params.getString("no") : params.getString("item_no") + "_" + params.getString("no");
        if (progress.getJSONObject(kind).getJSONObject(key) == null) progress.getJSONObject(kind).put(key, new JSONObject(true));
        return progress.getJSONObject(kind).getJSONObject(key);
    }

    /**
     * {type: wrong, mode: point|qv, no, item_no, consolidate: "1" the consolidated, else the pending}: the user's
     * wrong questions of that set, as a set of the same product; null when there are none.
     */
    private JSONObject wrongSet(JSONObject params, JSONObject user) {
        JSONObject set = set(typed(params, params.getString("mode")));
        if (set == null) return null;
        Integer state = "1".equals(params.getString("consolidate")) ? 1 : 0;
        JSONArray questions = new JSONArray();
        for (Object g : set.getJSONArray("groups")) {
            for (Object id : ((JSONObject) g).getJSONArray("questions")) {
                if (state.equals(records(user).getInteger((String) id)) && !questions.contains(id)) questions.add(id);
            }
        }
        if (questions.isEmpty()) return null;
        JSONObject wrongSet = new JSONObject(true);
        wrongSet.put("title", set.getString("title"));
        wrongSet.put("product", set.getString("product"));
        wrongSet.put("groups", JSON.parseArray("[{}]"));
        wrongSet.getJSONArray("groups").getJSONObject(0).put("questions", questions);
        return wrongSet;
    }

    private static JSONObject typed(JSONObject params, String type) {
        JSONObject typed = params.clone();
        typed.put("type", type);
        return typed;
    }

    /** The user record's wrong_questions {qid: 0 still wrong, 1 since answered right}, sent as p.user.wrong_questions. */
    private static JSONObject records(JSONObject user) {
        if (user.getJSONObject("wrong_questions") == null) user.put("wrong_questions", new JSONObject(true));
        return user.getJSONObject("wrong_questions");
    }

    /** The questions the user has answered wrong and not right since. */
    private static Set<String> pending(JSONObject user) {
        Set<String> pending = new HashSet<>();
        for (Map.Entry<String, Object> e : records(user).entrySet()) {
            if (Integer.valueOf(0).equals(e.getValue())) pending.add(e.getKey());
        }
        return pending;
    }

    /** The answer with rt.d.data added. */
    private static JSONObject data(JSONObject answer, Object data) {
        answer.getJSONObject("rt").getJSONObject("d").put("data", data);
        return answer;
    }
}
