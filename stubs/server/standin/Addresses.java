// Stand-in for the app's server (not the real one): the endpoints of the user's shipping addresses.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Answers address/save_add and address/del_address. A user's addresses are the list "address" of the user record,
 * [{id, consignee, phone, text, address, default: "1"|"0"}], sent to the app as p.user.address.
 */
class Addresses implements Part {
    private final JSONObject seed;

    Addresses(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        if (!endpoint.equals("address/save_add") && !endpoint.equals("address/del_address")) return null;
        if (user == null) return StandInServer.fail("请先登录");
        if (user.getJSONArray("address") == null) user.put("address", new JSONArray());
        JSONArray list = user.getJSONArray("address");
        JSONObject found = null;
        for (Object o : list) {
            if (((JSONObject) o).getString("id").equals(params.getString("id"))) found = (JSONObject) o;
        }
        if (endpoint.equals("address/del_address")) {
            if (found == null) return StandInServer.fail("地址不存在");
            list.remove(found);
            return StandInServer.ok("删除成功", null, StandInServer.userUpdate(user));
        }
        String[][] checks = {{"consignee", "请输入收货人姓名"}, {"phone", "请输入正确的手机号码"}, {"text", "请选择所在地区"}, {"address", "请输入详细地址"}};
        for (String[] check : checks) {
            String value = params.getString(check[0]);
            if (value == null || value.trim().isEmpty() || check[0].equals("phone") && !value.matches("1\\d{10}")) {
                return StandInServer.fail(check[1]);
            }
        }
        boolean isNew = params.getString("id") == null || params.getString("id").isEmpty();
        if (!isNew && found == null) return StandInServer.fail("地址不存在");
        if (isNew) {
            found = new JSONObject(true);
            found.put("id", nextId());
            list.add(found);
        }
        for (String key : new String[] {"consignee", "phone", "text", "address"}) found.put(key, params.getString(key).trim());
        // one default at most: a new default clears the old one; the only address is the default
        boolean isDefault = "1".equals(params.getString("default")) || list.size() == 1;
        if (isDefault) {
            for (Object o : list) ((JSONObject) o).put("default", "0");
        }
        found.put("default", isDefault ? "1" : "0");
        return StandInServer.ok("保存成功", null, StandInServer.userUpdate(user));
    }

    /** One more than the largest address id of any user. */
    private String nextId() {
        int max = 0;
        for (Object u : seed.getJSONArray("users")) {
            JSONArray list = ((JSONObject) u).getJSONArray("address");
            for (int i = 0; list != null && i < list.size(); i++) max = Math.max(max, Integer.parseInt(list.getJSONObject(i).getString("id")));
        }
        return String.valueOf(max + 1);
    }
}
