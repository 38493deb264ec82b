/*
 * Loads the one-to-one centre page. load reads the title and right-side text from Pdu.dp, then
 * getCourseList rebuilds courses from the p.product map. The map's values are JSON strings, each
 * parsed into a ProductBean and kept only if it passes the type, display, small-class and
 * first-case period checks. getCourseList writes to the list that load creates, so it must run
 * after load.
 */
package com.mivebex.shizhihang.units.user_one_to_one_center.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserOne2OneCenterViewModel extends ApiStructure {
    public String title;
    public String right;
    public List<ProductBean> courses;

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.user_one_to_one_center.topbar.title");
        this.right = Pdu.dp.get("u.user_one_to_one_center.topbar.right.text");
        // The list is created here; getCourseList clears and refills this same list on each call.
        this.courses = new ArrayList<>();
        getCourseList();
    }

    //课程列表 获取一对一的课程与课程包数据: those sold by class hours (a first case of period type "number"), small classes aside
    public void getCourseList() {
        this.courses.clear();
        String course_list = Pdu.dp.get("p.product");
        // An empty value or "{}" leaves courses empty.
        if (TextUtils.isEmpty(course_list) || TextUtils.equals("{}", course_list)) return;
        // LinkedHashMap keeps the key order of the JSON object, so courses follow the source
        // order.
        Map<String, String> resources = JSON.parseObject(course_list, new TypeReference<LinkedHashMap<String, String>>() {
        });
        for (String value : resources.values()) {
            // Each map value is a JSON string in its own right, parsed into a product.
            ProductBean courseBean = JSON.parseObject(value, ProductBean.class);
            // Only the first case is checked. A null or empty case_list gives null, and the
            // product is dropped.
            ProductBean.Case first = courseBean.case_list == null || courseBean.case_list.isEmpty() ? null : courseBean.case_list.get(0);
            // For example, a course whose first case period type is "number" is still dropped if
            // small_class is 1 or canShowInSubjectGroup is false.
            if ((courseBean.isTypeTrue("course") || courseBean.isTypeTrue("course_package")) && courseBean.canShowInSubjectGroup()
                    && courseBean.small_class != 1 && first != null && first.period != null && "number".equals(first.period.type)) {
                this.courses.add(courseBean);
            }
        }
    }
}
