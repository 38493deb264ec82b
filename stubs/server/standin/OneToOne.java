// Stand-in for the app's server (not the real one): the one-to-one classes.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The one-to-one classes (seed "one_to_one"): user_one_to_one/get_small_class (the timetable: the sessions of the
 * classes the user may attend, by date) and user_one_to_one_details/get_small_class_info {sc_id}. A class may be
 * attended when its product is free or owned. A session's date is "day" days from today, or the "date"th of the month
 * "month" months from this one; its status follows: cancelled 5, stopped 4, past with a replay 3, past 2, today 1,
 * later 0. Replays and files are this server's files ({base}files/<name>).
 */
class OneToOne implements Part {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private final JSONObject seed;

    OneToOne(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (!endpoint.startsWith("user_one_to_one")) return null;
        if (user == null) return StandInServer.fail("请先登录");
        if (endpoint.equals("user_one_to_one/get_small_class")) return timetable(user);
        if (endpoint.equals("user_one_to_one_details/get_small_class_info")) return info(params.getString("sc_id"), user);
        return null;
    }

    private JSONObject timetable(JSONObject user) {
        Map<String, JSONArray> days = new TreeMap<>();
        for (Object o : seed.getJSONArray("one_to_one")) {
            JSONObject one = (JSONObject) o;
            if (!open(one, user)) continue;
            for (Object s : one.getJSONArray("sessions")) {
                Calendar date = date((JSONObject) s);
                days.computeIfAbsent(format(date, "yyyy-MM-dd"), k -> new JSONArray()).add(room(one, (JSONObject) s, date));
            }
        }
        JSONArray datas = new JSONArray();
        for (Map.Entry<String, JSONArray> day : days.entrySet()) {
            JSONObject entry = credentials(user);
            entry.put("date", day.getKey());
            entry.put("room", day.getValue());
            datas.add(entry);
        }
        return datas(datas);
    }

    private JSONObject info(String scId, JSONObject user) {
        JSONObject one = null;
        for (Object o : seed.getJSONArray("one_to_one")) {
            if (((JSONObject) o).getString("sc_id").equals(scId)) one = (JSONObject) o;
        }
        if (one == null) return StandInServer.fail("课程不存在");
        boolean open = open(one, user);
        JSONObject info = new JSONObject(true);
        info.put("title", one.getString("title"));
        info.put("summary", one.getString("summary"));
        info.put("product_no", one.getString("product"));
        JSONArray teachers = new JSONArray();
        for (Object t : one.getJSONArray("teachers")) {
            JSONObject teacher = seed.getJSONObject("p").getJSONObject("teacher").getJSONObject((String) t);
            teachers.add(teacher == null ? "" : teacher.getString("img"));
        }
        info.put("teachers", teachers);
        int hours = 0, done = 0;
        Map<String, JSONObject> days = new TreeMap<>();
        for (Object s : one.getJSONArray("sessions")) {
            JSONObject session = (JSONObject) s;
            Calendar date = date(session);
            JSONObject room = room(one, session, date);
            hours += session.getIntValue("hour");
            if (room.getIntValue("status") == 2 || room.getIntValue("status") == 3) done += session.getIntValue("hour");
            if (!open) continue;
            days.computeIfAbsent(format(date, "yyyy-MM-dd"), k -> {
                JSONObject day = new JSONObject(true);
                day.put("datetime", k);
                day.put("dateweek", WEEK[date.get(Calendar.DAY_OF_WEEK) - 1]);
                day.put("room", new JSONArray());
                return day;
            }).getJSONArray("room").add(room);
        }
        info.put("hour", hours + "学时");
        info.put("user_hour", "已上" + (open ? done : 0) + "学时");
        info.put("buy_hour", "共" + (open ? hours : 0) + "学时");
        JSONObject datas = credentials(user);
        datas.put("info", info);
        datas.put("room", new JSONArray(new java.util.ArrayList<>(days.values())));
        return datas(datas);
    }

    /** Free, or owned by the user (p.user.virtual_goods.<type> holds its no). */
    private boolean open(JSONObject one, JSONObject user) {
        JSONObject product = seed.getJSONObject("p").getJSONObject("product").getJSONObject(one.getString("product"));
        JSONArray cases = product.getJSONArray("case_list");
        if (cases == null || cases.isEmpty() || Double.parseDouble(cases.getJSONObject(0).getString("amount")) == 0) return true;
        JSONObject goods = user.getJSONObject("virtual_goods");
        JSONArray owned = goods == null ? null : goods.getJSONArray(product.getString("type"));
        for (int i = 0; owned != null && i < owned.size(); i++) {
            if (product.getString("no").equals(owned.getJSONObject(i).getString("key"))) return true;
        }
        return false;
    }

    private static Calendar date(JSONObject session) {
        Calendar date = Calendar.getInstance();
        if (session.containsKey("month")) {
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.add(Calendar.MONTH, session.getIntValue("month"));
            date.set(Calendar.DAY_OF_MONTH, session.getIntValue("date"));
        } else {
            date.add(Calendar.DAY_OF_MONTH, session.getIntValue("day"));
        }
        return date;
    }

    private JSONObject room(JSONObject one, JSONObject session, Calendar date) {
        String day = format(date, "yyyy-MM-dd"), today = format(Calendar.getInstance(), "yyyy-MM-dd");
        String state = session.getString("state");
        int status = "cancelled".equals(state) ? 5 : "stopped".equals(state) ? 4
                : day.compareTo(today) < 0 ? (session.containsKey("replay") ? 3 : 2) : day.equals(today) ? 1 : 0;
        JSONObject room = new JSONObject(true);
        JSONObject classes = new JSONObject(true);
        classes.put("sc_id", one.getString("sc_id"));
        classes.put("title", one.getString("title"));
        room.put("classes", classes);
        room.put("title", session.getString("title"));
        room.put("time", day + " " + session.getString("time"));
        room.put("hour", session.getIntValue("hour") + "学时");
        JSONArray files = new JSONArray();
        for (Object f : session.getJSONArray("file") == null ? new JSONArray() : session.getJSONArray("file")) {
            JSONObject file = new JSONObject(true);
            file.put("title", ((JSONObject) f).getString("title"));
            file.put("download", StandInServer.base + "files/" + ((JSONObject) f).getString("name"));
            files.add(file);
        }
        room.put("file", files);
        room.put("teacher", one.getJSONArray("teachers").getString(0));
        room.put("status", status);
        room.put("color", status == 1 ? "FF6600" : status == 3 ? "1E88E5" : "999999");
        room.put("student", new JSONArray());
        room.put("room_id", session.getIntValue("room_id"));
        room.put("url", status == 3 ? StandInServer.base + "files/" + session.getString("replay") : "");
        return room;
    }

    /** The classroom sign-in of the user: its id and a signature made for it. */
    private static JSONObject credentials(JSONObject user) {
        JSONObject entry = new JSONObject(true);
        entry.put("userid", user.getString("mobile"));
        entry.put("usersig", Integer.toHexString(("one_to_one:" + user.getString("mobile")).hashCode()));
        return entry;
    }

    private static String format(Calendar date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date.getTime());
    }

    private static JSONObject datas(Object datas) {
        JSONObject answer = StandInServer.ok(null, null, null);
        answer.getJSONObject("rt").getJSONObject("d").put("datas", datas);
        return answer;
    }
}
