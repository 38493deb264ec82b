// Stand-in for the app's server (not the real one): the endpoints of the small classes (user_small_class...).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers the small classes' endpoints: user_small_class/get_small_class (the timetable: days with their rooms),
 * user_small_class_details/get_small_class_info {sc_id} (a class and its sessions by day) and
 * user_small_class/get_small_class_course {no} (the sessions of a course's classes by day). Its seed is
 * standin-smallclasses.json ("small_class": classes, rooms with a day counted from today, status colours); every
 * signed-in user is in every class, and gets a classroom user id and signature (userid, usersig).
 */
class SmallClasses implements Part {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private final JSONObject seed;

    SmallClasses(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (!endpoint.startsWith("user_small_class/") && !endpoint.startsWith("user_small_class_details/")) return null;
        if (user == null) return StandInServer.fail("请先登录");
        switch (endpoint) {
            case "user_small_class/get_small_class": {
                JSONArray days = new JSONArray();
                for (Map.Entry<String, JSONArray> day : byDay(null, null, user).entrySet()) {
                    JSONObject entry = signed(user);
                    entry.put("date", day.getKey());
                    entry.put("room", day.getValue());
                    days.add(entry);
                }
                return datas(days);
            }
            case "user_small_class_details/get_small_class_info": {
                String id = params.getString("sc_id");
                JSONObject info = id == null ? null : classes().getJSONObject(id);
                if (info == null) return StandInServer.fail("没有这个小班");
                JSONObject data = signed(user);
                data.put("info", info);
                data.put("room", sessions(byDay(id, null, user)));
                return datas(data);
            }
            case "user_small_class/get_small_class_course": {
                JSONObject data = signed(user);
                data.put("room", sessions(byDay(null, params.getString("no"), user)));
                return datas(data);
            }
            default:
                return null;
        }
    }

    private JSONObject classes() {
        return seed.getJSONObject("small_class").getJSONObject("classes");
    }

    /** The classroom user id and signature of the user. */
    private static JSONObject signed(JSONObject user) {
        JSONObject data = new JSONObject(true);
        String id = user.getJSONObject("profile").getString("uniquecode");
        data.put("userid", id);
        data.put("usersig", "sig-" + id);
        return data;
    }

    private static JSONObject datas(Object data) {
        JSONObject answer = StandInServer.ok(null, null, null);
        answer.getJSONObject("rt").getJSONObject("d").put("datas", data);
        return answer;
    }

    /** The rooms (of the class scId, or of the classes of product no, or all), by day "yyyy-MM-dd", in order. */
    private TreeMap<String, JSONArray> byDay(String scId, String no, JSONObject user) {
        JSONObject small = seed.getJSONObject("small_class");
        TreeMap<String, JSONArray> days = new TreeMap<>();
        for (Object o : small.getJSONArray("rooms")) {
            JSONObject seeded = (JSONObject) o;
            JSONObject cls = classes().getJSONObject(seeded.getString("sc_id"));
            if (scId != null && !scId.equals(seeded.getString("sc_id"))) continue;
            if (no != null && !no.equals(cls.getString("product"))) continue;
            JSONObject room = new JSONObject(true);
            JSONObject classes = new JSONObject(true);
            classes.put("sc_id", seeded.getString("sc_id"));
            classes.put("title", cls.getString("title"));
            room.put("classes", classes);
            for (String key : new String[] {"title", "time", "hour", "status", "room_id"}) room.put(key, seeded.get(key));
            room.put("color", small.getJSONObject("colors").getString(seeded.getString("status")));
            room.put("teacher", cls.getString("teacher"));
            JSONObject me = new JSONObject(true);
            me.put("id", user.getJSONObject("profile").getString("uniquecode"));
            me.put("name", user.getJSONObject("profile").getString("nickname"));
            me.put("avatar", "");
            JSONArray students = new JSONArray();
            students.add(me);
            room.put("student", students);
            room.put("url", seeded.containsKey("url") ? StandInServer.base + seeded.getString("url") : "");
            JSONArray files = new JSONArray();
            for (Object f : seeded.getJSONArray("file")) {
                JSONObject file = ((JSONObject) f).clone();
                file.put("download", StandInServer.base + file.getString("download"));
                files.add(file);
            }
            room.put("file", files);
            days.computeIfAbsent(day(seeded.getIntValue("day")), k -> new JSONArray()).add(room);
        }
        return days;
    }

    /** The days as the details pages list them: {datetime, dateweek, room}. */
    private static JSONArray sessions(TreeMap<String, JSONArray> days) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> day : days.entrySet()) {
            JSONObject entry = new JSONObject(true);
            entry.put("datetime", day.getKey());
            entry.put("dateweek", WEEK[weekday(day.getKey())]);
            entry.put("room", day.getValue());
            list.add(entry);
        }
        return list;
    }

    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    private static int weekday(String date) {
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return day.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
