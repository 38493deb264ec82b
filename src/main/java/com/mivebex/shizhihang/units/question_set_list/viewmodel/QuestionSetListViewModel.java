/*
 * Loads the question-set list page's title, overflow text, subjects, sort options and question-set
 * products from Pdu.dp, then serves filtered and sorted copies of those products. load() must run
 * before getInstance() or getFilterList() give useful results. getFilterList() never changes
 * courses; it builds a new list per call.
 */
package com.mivebex.shizhihang.units.question_set_list.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.model.SubjectBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.units.course_list.viewmodel.CourseListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionSetListViewModel extends ApiStructure {

    /**
     * Set only at the end of load(), so getInstance() returns null until a load has finished.
     */
    private static QuestionSetListViewModel instance;
    /**
     * 页面标题
     */
    public String title;

    public String overflow;

    /**
     * 所有科目
     */
    public List<SubjectBean> subjects;

    /**
     * 其他排列规则
     */
    public CourseListViewModel.Order order;

    /**
     * Question-set products shown by the page, in the order they appear in the stored product map.
     */
    public List<ProductBean> courses;

    public static QuestionSetListViewModel getInstance() {
        return instance;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.question_set_list.topbar.label.text");
        overflow = Pdu.dp.get("u.question_set_list.common.overflow");
        subjects = SubjectBean.getWithUserSubjectGroup();
        order = JSON.parseObject(Pdu.dp.get("u.question_set_list.main.order"),
                CourseListViewModel.Order.class);

        // 获取Products列表
        courses = new ArrayList<>();
        String products = Pdu.dp.get("p.product");
        // Skips parsing when no products are stored or the map is empty, leaving courses empty.
        if (!TextUtils.isEmpty(products) && !TextUtils.equals("{}", products)) {
            LinkedHashMap<String, String> tmp = JSON.parseObject(products,
                    new TypeReference<LinkedHashMap<String, String>>() {
                    });
            for (Map.Entry<String, String> entry : tmp.entrySet()) {
                ProductBean product = JSON.parseObject(entry.getValue(), ProductBean.class);
                // A product is kept only if its type is question_set and it may be shown for the
                // current subject group.
                if (product.isTypeTrue("question_set") && product.canShowInSubjectGroup()) {
                    courses.add(product);
                }
            }
        }
        QuestionSetListViewModel.instance = this;
    }

    /**
     * 根据排序规则返回列表
     */
    public List<ProductBean> getFilterList(String key, CourseListViewModel.Order.Content orderContent) {
        List<ProductBean> tmpData = new ArrayList<>();
        // An empty or unloaded product list gives an empty result, never null.
        if (courses == null || courses.size() <= 0)
            return tmpData;
        // An empty key keeps every product. Otherwise a product is kept if its subject_key
        // contains the key, or if it lists no subjects. With key "math", [math] and [] are kept
        // and [english] is dropped.
        for (ProductBean productBean : courses) {
            // 过滤key
            if (TextUtils.isEmpty(key)) {
                tmpData.add(productBean);
            } else {
                if (productBean.subject_key != null && productBean.subject_key.size() > 0) {
                    if (productBean.subject_key.contains(key)) {
                        tmpData.add(productBean);
                    }
                } else {
                    tmpData.add(productBean);
                }
            }
        }

        // 默认排序
        Collections.sort(tmpData, (p1, p2) -> Integer.compare(p2.indexid, p1.indexid));

        // No order option leaves the list sorted by indexid, highest first.
        if (orderContent == null) {
            return tmpData;
        }
        // 排序
        switch (orderContent.key) {
            case "indexid":
                // Collections.sort is stable, so products tied on the chosen field keep the
                // indexid order from the default sort.
                Collections.sort(tmpData, (c1, c2) -> Integer.compare(c2.indexid, c1.indexid));
                break;
            case "addtime":
                Collections.sort(tmpData, (c1, c2) -> Integer.compare(c2.addtime, c1.addtime));
                break;
            case "view_number":
                // view_number is a string parsed per comparison; a value that is not an integer
                // throws NumberFormatException.
                Collections.sort(tmpData, (c1, c2) -> Integer.compare(Integer.parseInt(c2.view_number), Integer.parseInt(c1.view_number)));
                break;
            case "usability":
                // Usability filters rather than sorts, keeping only free products in indexid
                // order.
                for (int i = 0; i < tmpData.size(); i++) {
                    if (!tmpData.get(i).isFree()) {
                        // i-- makes the next pass recheck the index that the following item has
                        // just moved into.
                        tmpData.remove(i--);
                    }
                }
                break;
            case "recommend":
                Collections.sort(tmpData, (c1, c2) -> Integer.compare(c2.recommend, c1.recommend));
                break;
            default:
                Collections.sort(tmpData, (p1, p2) -> Integer.compare(p2.indexid, p1.indexid));
        }
        return tmpData;
    }
}
