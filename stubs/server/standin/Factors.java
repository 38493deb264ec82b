// Stand-in for the app's server (not the real one): the endpoints of the promoter centre (factor/...).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.YearMonth;

/**
 * Answers factor/info, factor/lists, factor/add and factor/del from the user record's "factor" {name, level, text,
 * team, records}, sent to the app as p.user.factor. team: the user's members [{id, fid, nickname, mobile, portrait,
 * amount, role, scale, team}], role "1" a promoter whose own team is listed by its fid; records: the income
 * [{no, nickname, description, money, time}], newest first. Its seed texts are standin-factors.json (u.factor).
 */
class Factors implements Part {
    /** the last id given to an added promoter (the seed's ids stay below) */
    private int lastId = 1000;

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (!endpoint.startsWith("factor/")) return null;
        if (user == null) return StandInServer.fail("请先登录");
        JSONObject factor = user.getJSONObject("factor");
        if (factor == null) return StandInServer.fail("您还不是推广员");
        JSONArray team = StandInServer.list(factor, "team");
        switch (endpoint) {
            case "factor/info": {
                BigDecimal month = BigDecimal.ZERO, total = BigDecimal.ZERO;
                for (Object o : StandInServer.list(factor, "records")) {
                    BigDecimal money = new BigDecimal(((JSONObject) o).getString("money"));
                    total = total.add(money);
                    if (((JSONObject) o).getString("time").startsWith(YearMonth.now().toString())) month = month.add(money);
                }
                JSONObject info = new JSONObject(true);
                info.put("number", String.valueOf(team.size()));
                info.put("month", month.setScale(2).toPlainString());
                info.put("total", total.setScale(2).toPlainString());
                return data(info);
            }
            case "factor/lists": {
                boolean records = "record".equals(params.getString("type")) && !params.containsKey("fid");
                JSONArray all = records ? StandInServer.list(factor, "records") : team;
                if (params.containsKey("fid")) {
                    JSONObject promoter = find(team, params.getString("fid"), null);
                    if (promoter == null) return StandInServer.fail("推广员不存在");
                    all = StandInServer.list(promoter, "team");
                }
                int from = (Math.max(params.getIntValue("page"), 1) - 1) * Orders.PAGE_SIZE;
                JSONArray rows = new JSONArray();
                for (int i = from; i < Math.min(all.size(), from + Orders.PAGE_SIZE); i++) {
                    JSONObject row = all.getJSONObject(i).clone();
                    if (!records) {
                        // a member's row tells the size of its team, not the team itself
                        row.remove("team");
                        row.put("number", String.valueOf(StandInServer.list(all.getJSONObject(i), "team").size()));
                    }
                    rows.add(row);
                }
                return data(rows);
            }
            case "factor/add": {
                String name = params.getString("name"), mobile = params.getString("mobile"), scale = params.getString("scale");
                if (name == null || name.trim().isEmpty()) return StandInServer.fail("请填写姓名");
                if (mobile == null || !mobile.matches("1\\d{10}")) return StandInServer.fail("请填写正确的手机号码");
                if (scale == null || !scale.matches("\\d{1,3}(\\.\\d+)?") || Double.parseDouble(scale) > 100) {
                    return StandInServer.fail("提成比应为0到100之间的数");
                }
                JSONObject promoter = new JSONObject(true);
                promoter.put("id", String.valueOf(++lastId));
                promoter.put("fid", String.valueOf(lastId));
                promoter.put("nickname", name.trim());
                promoter.put("mobile", mobile);
                promoter.put("portrait", "");
                promoter.put("amount", "0.00");
                promoter.put("role", "1");
                promoter.put("scale", scale + "%");
                promoter.put("team", new JSONArray());
                team.add(0, promoter);
                return StandInServer.ok("添加成功", null, null);
            }
            case "factor/del": {
                JSONArray[] from = new JSONArray[1];
                JSONObject promoter = find(team, params.getString("id"), from);
                if (promoter == null) return StandInServer.fail("推广员不存在");
                from[0].remove(promoter);
                return StandInServer.ok("已取消推广资格", null, null);
            }
            default:
                return null;
        }
    }

    /** The promoter of that fid in the team or its members' teams; from[0] is set to the list that holds it. */
    private static JSONObject find(JSONArray team, String fid, JSONArray[] from) {
        for (int i = 0; team != null && fid != null && i < team.size(); i++) {
            JSONObject member = team.getJSONObject(i);
            if ("1".equals(member.getString("role")) && fid.equals(member.getString("fid"))) {
                if (from != null) from[0] = team;
                return member;
            }
            JSONObject found = find(member.getJSONArray("team"), fid, from);
            if (found != null) return found;
        }
        return null;
    }

    private static JSONObject data(Object data) {
        JSONObject answer = StandInServer.ok(null, null, null);
        answer.getJSONObject("rt").getJSONObject("d").put("data", data);
        return answer;
    }
}
