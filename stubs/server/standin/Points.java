// Stand-in for the app's server (not the real one): the knowledge points' unlock.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Answers share/point_unlock {no}: a point that opens only after a share (p.point.<subject>[], share 1) joins the
 * user record's unlock.point, sent to the app as p.user.unlock.point.
 */
class Points implements Part {
    private final JSONObject seed;

    Points(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (!endpoint.equals("share/point_unlock")) return null;
        if (user == null) return StandInServer.fail("请先登录");
        JSONObject point = null;
        for (Object points : seed.getJSONObject("p").getJSONObject("point").values()) {
            JSONObject found = find((JSONArray) points, params.getString("no"));
            if (found != null) point = found;
        }
        if (point == null) return StandInServer.fail("知识点不存在");
        if (point.getIntValue("share") != 1) return StandInServer.fail("该知识点无需解锁");
        if (user.getJSONObject("unlock") == null) user.put("unlock", new JSONObject(true));
        if (user.getJSONObject("unlock").getJSONArray("point") == null) user.getJSONObject("unlock").put("point", new JSONArray());
        JSONArray unlocked = user.getJSONObject("unlock").getJSONArray("point");
        if (!unlocked.contains(point.getString("key"))) unlocked.add(point.getString("key"));
        return StandInServer.ok("解锁成功", null, StandInServer.userUpdate(user));
    }

    /** The point with that key among the points and their children. */
    private static JSONObject find(JSONArray points, String key) {
        for (int i = 0; points != null && i < points.size(); i++) {
            JSONObject point = points.getJSONObject(i);
            if (point.getString("key").equals(key)) return point;
            JSONObject child = find(point.getJSONArray("child"), key);
            if (child != null) return child;
        }
        return null;
    }
}
