package com.mivebex.shizhihang.units.course.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程包: a course package (its product JSON): its name, how its courses are laid out, and the courses
 * of its child list (p.product.<no>).
 */
public class CoursePackageViewModel {
    public String title;
    /** "img": the courses as covers in a grid */
    public String overflow;
    public List<ProductBean> courses = new ArrayList<>();

    public void load(String json) {
        JSONObject pack = JsonUtil.toJSONObject(json);
        title = pack.getString("name");
        overflow = pack.getString("overflow");
        // Cleared first, so a second load replaces the courses instead of adding to them.
        courses.clear();
        JSONArray child = pack.getJSONArray("child");
        // A missing child list leaves courses empty. A child whose product comes back null is
        // skipped, so courses can be shorter than child.
        for (int i = 0; child != null && i < child.size(); i++) {
            ProductBean course = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + child.get(i)), ProductBean.class);
            if (course != null) courses.add(course);
        }
    }
}
