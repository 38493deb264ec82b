// Stand-in for the app's server (not the real one): the endpoints of the orders and the wallet (user_order/..., user_wallet/...).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Answers the user's orders (user_order/listData, user_order/detail) and wallet records (user_wallet/get_recordlist)
 * from the user's record: "orders" and "wallet_records" {type: [record]}, newest first. Its seed is
 * standin-orders.json, merged into the main seed.
 */
class Orders implements Part {
    /** rows in a page of a list */
    static final int PAGE_SIZE = 10;

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (!endpoint.startsWith("user_order/") && !endpoint.startsWith("user_wallet/")) {
            return null;
        }
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        switch (endpoint) {
            case "user_order/listData": {
                JSONArray rows = new JSONArray();
                for (Object o : page(user.getJSONArray("orders"), params)) {
                    JSONObject row = ((JSONObject) o).clone();
                    int number = 0;
                    for (Object product : row.getJSONArray("products")) number += ((JSONObject) product).getIntValue("number");
                    row.put("number", String.valueOf(number));
                    rows.add(row);
                }
                return data(rows);
            }
            case "user_order/detail":
                for (Object o : list(user, "orders")) {
                    if (((JSONObject) o).getString("id").equals(params.getString("id"))) return data(o);
                }
                return StandInServer.fail("订单不存在");
            case "user_wallet/get_recordlist": {
                JSONObject records = user.getJSONObject("wallet_records");
                return data(page(records == null ? null : records.getJSONArray(params.getString("type")), params));
            }
            default:
                return null;
        }
    }

    private static JSONArray list(JSONObject user, String key) {
        return user.getJSONArray(key) == null ? new JSONArray() : user.getJSONArray(key);
    }

    /** Page {page} (from 1) of the list; empty past its end. */
    private static JSONArray page(JSONArray all, JSONObject params) {
        int from = (Math.max(params.getIntValue("page"), 1) - 1) * PAGE_SIZE;
        JSONArray rows = new JSONArray();
        for (int i = from; all != null && i < Math.min(all.size(), from + PAGE_SIZE); i++) rows.add(all.get(i));
        return rows;
    }

    private static JSONObject data(Object data) {
        JSONObject answer = StandInServer.ok(null, null, null);
        answer.getJSONObject("rt").getJSONObject("d").put("data", data);
        return answer;
    }
}
