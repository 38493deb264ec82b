// Stand-in for the app's server (not the real one): the clock-in tasks.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The clock-in tasks (seed "tasks", days counted from today): task/lists, task/apply, task/task_record, task/save,
 * task/task_result_record, task/task_praise, and the rank page (GET /task/rank?id=). A user's applied tasks and
 * clock-in days are the user record's "task" {applied, clocks: {id: [yyyy-MM-dd]}}; everyone's clock-ins are kept
 * per task, newest first.
 */
class Tasks implements Part {
    private static final int PAGE = 10;
    private final JSONObject seed;
    /** task id -> its clock-ins {id, nickname, mobile, portrait, time, content, img, video, voice, praise, praise_users} */
    private final JSONObject results = new JSONObject(true);
    private int recordId;

    Tasks(JSONObject seed) {
        this.seed = seed;
        for (Object o : seed.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) o;
            task.put("starttime", day(task.getIntValue("from")));
            task.put("endtime", day(task.getIntValue("to")));
        }
        for (String id : seed.getJSONObject("task_results").keySet()) {
            JSONArray records = new JSONArray();
            for (Object o : seed.getJSONObject("task_results").getJSONArray(id)) {
                JSONObject record = (JSONObject) o;
                records.add(record(record.getString("nickname"), record.getString("mobile"), "", day(record.getIntValue("day")) + " 08:00",
                        record, record.getIntValue("praise")));
            }
            results.put(id, records);
        }
    }

    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    private JSONObject record(String nickname, String mobile, String portrait, String time, JSONObject clockIn, int praise) {
        JSONObject record = new JSONObject(true);
        record.put("id", "r" + (++recordId));
        record.put("nickname", nickname);
        record.put("mobile", mobile);
        record.put("portrait", portrait);
        record.put("time", time);
        record.put("content", clockIn.getString("content"));
        JSONArray img = new JSONArray();
        if (clockIn.getJSONArray("img") != null) {
            img.addAll(clockIn.getJSONArray("img"));
        }
        record.put("img", img);
        record.put("video", clockIn.getString("video") == null ? "" : clockIn.getString("video"));
        record.put("voice", clockIn.getString("voice") == null ? "" : clockIn.getString("voice"));
        record.put("praise", praise);
        record.put("praise_users", new JSONArray());
        return record;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (!endpoint.startsWith("task/")) return null;
        if (user == null) return StandInServer.fail("请先登录");
        JSONObject mine = mine(user);
        JSONObject task = task(params.getString(endpoint.equals("task/task_praise") ? "ut_id" : "id"));
        if (task == null && !endpoint.equals("task/lists")) return StandInServer.fail("任务不存在");
        switch (endpoint) {
            case "task/lists":
                return lists(params.getString("type"), mine);
            case "task/apply":
                if (ended(task)) return StandInServer.fail("任务已结束");
                if (!mine.getJSONArray("applied").contains(task.getString("id"))) mine.getJSONArray("applied").add(task.getString("id"));
                return StandInServer.ok("报名成功", null, null);
            case "task/task_record":
                return data(clocks(mine, task.getString("id")));
            case "task/save":
                return save(task, params, user, mine);
            case "task/task_result_record":
                return resultRecord(task.getString("id"), params, user);
            case "task/task_praise":
                return praise(task.getString("id"), params, user);
            default:
                return StandInServer.fail("unknown endpoint /" + endpoint);
        }
    }

    /** The user's applied tasks and clock-in days, first made from the seed's task_users (days from today). */
    private JSONObject mine(JSONObject user) {
        JSONObject mine = user.getJSONObject("task");
        if (mine != null) return mine;
        mine = new JSONObject(true);
        JSONObject seeded = seed.getJSONObject("task_users").getJSONObject(user.getString("mobile"));
        mine.put("applied", seeded == null ? new JSONArray() : seeded.getJSONArray("applied").clone());
        JSONObject clocks = new JSONObject(true);
        if (seeded != null) {
            for (String id : seeded.getJSONObject("clocks").keySet()) {
                JSONArray days = new JSONArray();
                for (Object offset : seeded.getJSONObject("clocks").getJSONArray(id)) days.add(day((Integer) offset));
                clocks.put(id, days);
            }
        }
        mine.put("clocks", clocks);
        user.put("task", mine);
        return mine;
    }

    private JSONObject task(String id) {
        for (Object o : seed.getJSONArray("tasks")) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    private static boolean ended(JSONObject task) {
        return task.getString("endtime").compareTo(day(0)) < 0;
    }

    private static JSONArray clocks(JSONObject mine, String id) {
        JSONArray days = mine.getJSONObject("clocks").getJSONArray(id);
        if (days == null) mine.getJSONObject("clocks").put(id, days = new JSONArray());
        return days;
    }

    /** type all: {doing, waiting} (applied or not, not ended); doing: applied, not ended; done: applied and ended. */
    private JSONObject lists(String type, JSONObject mine) {
        JSONArray doing = new JSONArray(), waiting = new JSONArray(), done = new JSONArray();
        for (Object o : seed.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) o;
            boolean applied = mine.getJSONArray("applied").contains(task.getString("id"));
            if (ended(task)) {
                if (applied) done.add(task);
            } else {
                (applied ? doing : waiting).add(task);
            }
        }
        if ("all".equals(type)) {
            JSONObject all = new JSONObject(true);
            all.put("doing", doing);
            all.put("waiting", waiting);
            return data(all);
        }
        return data("doing".equals(type) ? doing : "done".equals(type) ? done : new JSONArray());
    }

    /** A clock-in {id, time: yyyy-MM-dd, content, img?, video?, voice?} on a day of an applied task, once a day. */
    private JSONObject save(JSONObject task, JSONObject params, JSONObject user, JSONObject mine) {
        String time = params.getString("time");
        if (!mine.getJSONArray("applied").contains(task.getString("id"))) return StandInServer.fail("请先报名该任务");
        if (time == null || time.compareTo(task.getString("starttime")) < 0 || time.compareTo(task.getString("endtime")) > 0
                || time.compareTo(day(0)) > 0) {
            return StandInServer.fail("不在打卡时间内");
        }
        if (time.compareTo(day(0)) < 0 && !"1".equals(task.getString("retroactive"))) return StandInServer.fail("该任务不可补卡");
        JSONArray days = clocks(mine, task.getString("id"));
        if (days.contains(time)) return StandInServer.fail("该日已打卡");
        boolean empty = (params.getString("content") == null || params.getString("content").trim().isEmpty())
                && (params.getJSONArray("img") == null || params.getJSONArray("img").isEmpty())
                && (params.getString("video") == null || params.getString("video").isEmpty())
                && (params.getString("voice") == null || params.getString("voice").isEmpty());
        if (empty) return StandInServer.fail("请填写打卡内容或添加图片、语音、视频");
        days.add(time);
        JSONObject profile = user.getJSONObject("profile");
        String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(Calendar.getInstance().getTime());
        JSONObject record = record(profile.getString("nickname"), user.getString("mobile"), profile.getString("icon"), time + " " + now, params, 0);
        JSONArray records = results.getJSONArray(task.getString("id"));
        if (records == null) results.put(task.getString("id"), records = new JSONArray());
        records.add(0, record);
        return StandInServer.ok("打卡成功", null, null);
    }

    /** Clock-ins of the task, type all or my (the user's), 10 a page, newest first; isPraise: the user likes it. */
    private JSONObject resultRecord(String id, JSONObject params, JSONObject user) {
        JSONArray list = new JSONArray();
        JSONArray records = results.getJSONArray(id);
        for (int i = 0; records != null && i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            if ("my".equals(params.getString("type")) && !user.getString("mobile").equals(record.getString("mobile"))) continue;
            // a seeded file's url is on this server: {base}
            JSONObject shown = JSON.parseObject(record.toJSONString().replace("{base}", StandInServer.base), Feature.OrderedField);
            shown.put("isPraise", record.getJSONArray("praise_users").contains(user.getString("mobile")));
            shown.remove("praise_users");
            shown.remove("mobile");
            list.add(shown);
        }
        int page = Math.max(1, params.getIntValue("page"));
        return data(new JSONArray(list.subList(Math.min(list.size(), (page - 1) * PAGE), Math.min(list.size(), page * PAGE))));
    }

    /** {ut_id: task, id: clock-in, type: add|del}: the user likes a clock-in or no longer. */
    private JSONObject praise(String taskId, JSONObject params, JSONObject user) {
        JSONArray records = results.getJSONArray(taskId);
        for (int i = 0; records != null && i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (!record.getString("id").equals(params.getString("id"))) continue;
            JSONArray users = record.getJSONArray("praise_users");
            boolean add = "add".equals(params.getString("type"));
            if (add != users.contains(user.getString("mobile"))) {
                if (add) users.add(user.getString("mobile"));
                else users.remove(user.getString("mobile"));
                record.put("praise", record.getIntValue("praise") + (add ? 1 : -1));
            }
            return StandInServer.ok(null, null, null);
        }
        return StandInServer.fail("打卡记录不存在");
    }

    /** The rank page of a task: everyone's number of clock-ins, most first. */
    String rank(String query) {
        String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
        JSONObject counts = new JSONObject(true);
        JSONArray records = results.getJSONArray(id);
        for (int i = 0; records != null && i < records.size(); i++) {
            String name = records.getJSONObject(i).getString("nickname");
            counts.put(name, counts.getIntValue(name) + 1);
        }
        StringBuilder html = new StringBuilder("<html><body><h1>打卡排行</h1><ol>");
        counts.entrySet().stream().sorted((a, b) -> (Integer) b.getValue() - (Integer) a.getValue())
                .forEach(e -> html.append("<li>").append(e.getKey()).append(" ").append(e.getValue()).append("天</li>"));
        return html.append("</ol></body></html>").toString();
    }

    private static JSONObject data(Object data) {
        JSONObject answer = StandInServer.ok(null, null, null);
        answer.getJSONObject("rt").getJSONObject("d").put("data", data);
        return answer;
    }
}
