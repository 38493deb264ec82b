/*
 * Builds the small-class center page data: the top bar texts and a list of ProductBean entries
 * filtered from the product map under p.product. load() creates the list and then fills it.
 * getCourseList clears the list and fills it again, so it can refresh the list, but only after
 * load() has created it.
 */
package com.mivebex.shizhihang.units.user_small_class_center.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserSmallClassCenterViewModel extends ApiStructure {
    public String title;
    public String right;
    public List<ProductBean> courses;

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.user_small_class_center.topbar.title");
        this.right = Pdu.dp.get("u.user_small_class_center.topbar.right.text");
        this.courses = new ArrayList<>();
        getCourseList();
    }

    //课程列表 获取小班课的课程与课程包数据
    public void getCourseList() {
        this.courses.clear();
        String course_list = Pdu.dp.get("p.product");
        // An empty value or an empty JSON object leaves the list empty.
        if (TextUtils.isEmpty(course_list) || TextUtils.equals("{}", course_list)) return;
        // LinkedHashMap keeps the JSON key order, so courses appear in stored order; each value is
        // itself a JSON string for one product.
        Map<String, String> resources = JSON.parseObject(course_list, new TypeReference<LinkedHashMap<String, String>>() {
        });
        Set<Map.Entry<String, String>> entrySet = resources.entrySet();
        Iterator<Map.Entry<String, String>> iter = entrySet.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            ProductBean courseBean = JSON.parseObject(entry.getValue(), ProductBean.class);
            // Only courses or course packages that pass canShowInSubjectGroup and have small_class
            // equal to 1 are kept.
            if ((courseBean.isTypeTrue("course") || courseBean.isTypeTrue("course_package"))
                    && courseBean.canShowInSubjectGroup() && courseBean.small_class == 1){
                this.courses.add(courseBean);
            }
        }
    }
}
