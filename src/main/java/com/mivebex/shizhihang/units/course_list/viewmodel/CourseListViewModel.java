/*
 * Reads the course-list page from the Pdu data store: load pulls the title, the two top-bar
 * buttons, the sort orders and the course groups, each parsed from its JSON key, and getFilterList
 * turns the whole product map into a filtered, sorted list for one group. The nested classes are
 * the shapes those JSON values are parsed into.
 */
package com.mivebex.shizhihang.units.course_list.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 课程: the title, the membership and my-courses buttons, the orders and the course groups (u.course_list.*).
 */
public class CourseListViewModel extends ApiStructure {
    public String title;
    public Button identity;
    public Button mine;
    public Order order;
    public List<CourseGroup> courseGroups;

    @Override
    public void load() {
        title = Pdu.dp.get("u.course_list.topbar.label.text");
        identity = JsonUtil.toJSONObject(Pdu.dp.get("u.course_list.topbar.right.identity"), Button.class);
        mine = JsonUtil.toJSONObject(Pdu.dp.get("u.course_list.topbar.right.mine"), Button.class);
        order = JsonUtil.toJSONObject(Pdu.dp.get("u.course_list.main.order"), Order.class);
        courseGroups = JsonUtil.toJSONArray(Pdu.dp.get("u.course_list.main.course_group"), CourseGroup.class);
        // A missing group list becomes empty so callers can loop without a null check; the buttons
        // and order may still be null.
        if (courseGroups == null) courseGroups = new ArrayList<>();
    }

    /**
     * The courses and course packages on sale in the group (all of them for an empty id), newest index
     * first, then in the chosen order ("usability" keeps the free ones).
     */
    public List<ProductBean> getFilterList(String groupId, Order.Content order) {
        List<ProductBean> list = new ArrayList<>();
        String products = Pdu.dp.get("p.product");
        if (TextUtils.isEmpty(products)) return list;
        // A LinkedHashMap keeps the products in their JSON order, which decides ties, since
        // Collections.sort below is stable.
        LinkedHashMap<String, ProductBean> all = JSON.parseObject(products, new TypeReference<LinkedHashMap<String, ProductBean>>() {
        });
        for (ProductBean product : all.values()) {
            // A null course_group leaves the product out of every non-empty group; the free check
            // applies only under the usability order.
            if ((product.isTypeTrue("course") || product.isTypeTrue("course_package")) && product.canShow()
                    && (TextUtils.isEmpty(groupId) || (product.course_group != null && product.course_group.contains(groupId)))
                    && (order == null || !"usability".equals(order.key) || product.isFree())) {
                list.add(product);
            }
        }
        // Unknown keys, and no order at all, sort by indexid; each branch sorts descending because
        // b is compared with a, e.g. addtime 5, 9, 7 lists as 9, 7, 5.
        String key = order == null ? "indexid" : order.key;
        if ("addtime".equals(key)) {
            Collections.sort(list, (a, b) -> Integer.compare(b.addtime, a.addtime));
        } else if ("view_number".equals(key)) {
            Collections.sort(list, (a, b) -> Integer.compare(number(b.view_number), number(a.view_number)));
        } else {
            Collections.sort(list, (a, b) -> Integer.compare(b.indexid, a.indexid));
        }
        return list;
    }

    private static int number(String text) {
        // An empty view count counts as 0; text that isn't a whole number throws
        // NumberFormatException out of the sort.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    public static class CourseGroup {
        public String id;
        public String name;
    }

    public static class Order {
        public String label;
        public List<Content> content;

        public static class Content {
            public String key;
            public String name;
        }
    }
}
