/*
 * Reads the store page's title bar settings and category list from the Pdu data tree. It also
 * offers a static filter over every product kept under p.product. load fills the instance fields.
 * products needs no instance, and both the category fragment and the search page call it.
 */
package com.mivebex.shizhihang.units.stores.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商城: the title, the search and cart buttons and the categories (u.stores.*).
 */
public class StoresViewModel extends ApiStructure {
    public String title;
    public boolean search;
    public boolean cart;
    public List<Category> categories;

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores.topbar.title");
        // The search and cart flags are true only when a JSON object exists at those paths; the
        // objects' contents are not read.
        search = Pdu.dp.getJsonObject("u.stores.topbar.right.search") != null;
        cart = Pdu.dp.getJsonObject("u.stores.topbar.right.cart") != null;
        categories = JsonUtil.toJSONArray(Pdu.dp.get("u.stores.main.category"), Category.class);
    }

    /**
     * The physical goods on sale whose categories hold the key (all of them for an empty key) and,
     * for a non-empty word, whose name holds it.
     */
    public static List<ProductBean> products(String categoryKey, String word) {
        List<ProductBean> list = new ArrayList<>();
        String products = Pdu.dp.get("p.product");
        if (TextUtils.isEmpty(products)) return list;
        // Products are stored as one JSON object keyed by product number; parsing into a
        // LinkedHashMap keeps that key order in the returned list.
        LinkedHashMap<String, ProductBean> all = JSON.parseObject(products, new TypeReference<LinkedHashMap<String, ProductBean>>() {
        });
        for (ProductBean product : all.values()) {
            // A product is kept only when all three tests pass. A null or empty key or word skips
            // its test, so products(null, null) returns every physical product that canShow
            // allows.
            if (product.isTypeTrue("physicalgoods") && product.canShow()
                    && (TextUtils.isEmpty(categoryKey) || (product.category != null && product.category.contains(categoryKey)))
                    && (TextUtils.isEmpty(word) || (product.name != null && product.name.contains(word)))) {
                list.add(product);
            }
        }
        return list;
    }

    /**
     * Serializable so a category can travel in a fragment's argument Bundle.
     */
    public static class Category implements Serializable {
        public String key;
        public String name;
    }
}
