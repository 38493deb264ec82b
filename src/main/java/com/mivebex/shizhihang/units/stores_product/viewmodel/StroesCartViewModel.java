package com.mivebex.shizhihang.units.stores_product.viewmodel;

import android.content.Context;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 购物车: the user's cart as the server keeps it (p.user.cart [{no, count}]).
 */
public class StroesCartViewModel extends ApiStructure {
    public List<Item> items = new ArrayList<>();
    /** pieces in the cart */
    public int cartNumber;

    public StroesCartViewModel(Context context) {
    }

    @Override
    public void load() {
        // The cart is read as a list of {no, count} items.
        List<Item> list = JsonUtil.toJSONArray(Pdu.dp.get("p.user.cart"), Item.class);
        // A null parse becomes an empty list, so callers iterate without null checks.
        items = list == null ? new ArrayList<>() : list;
        // Reset before summing because load runs again after every change.
        cartNumber = 0;
        for (Item item : items) cartNumber += item.count;
    }

    /**
     * Takes the products out of the cart, here and (through the submit queue, action remove_cart) on the server.
     */
    public void remove2Cart(List<String> productNos) {
        JSONArray cart = new JSONArray();
        for (Item item : items) {
            // Keeps only the lines whose no is not in productNos.
            if (!productNos.contains(item.no)) cart.add(item);
        }
        Pdu.dp.set("p.user.cart", JSON.toJSON(cart));
        JSONObject action = new JSONObject();
        action.put("action", "remove_cart");
        action.put("datas", Collections.singletonMap("nos", productNos));
        // The server side is queued as {action: remove_cart, datas: {nos: [...]}} in the "all"
        // submit queue.
        Pdu.dp.set(Pdu.dp.newSubmitQueue("all"), action);
        // Reloads so items and cartNumber match the cart just written.
        load();
    }

    public static class Item {
        public String no;
        public int count;
    }
}
