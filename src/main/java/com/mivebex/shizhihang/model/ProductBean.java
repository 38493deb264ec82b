package com.mivebex.shizhihang.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import java.io.Serializable;
import java.util.List;

/**
 * 商品: p.product.<no> (courses, question sets, physical goods, identity...).
 */
public class ProductBean implements Serializable {
    public String no;
    public String type;
    public String name;
    public String img;
    public String tag;
    public String summary;
    public String view_number;
    public int indexid;
    public int addtime;
    /** 1: on sale */
    public int status;
    public List<String> sg_key;
    /** the store categories of a physical product */
    public List<String> category;
    /** the course-list groups of a course */
    public List<String> course_group;
    public List<Case> case_list;

    public boolean isTypeTrue(String type) {
        return TextUtils.equals(this.type, type);
    }

    /**
     * Costs nothing: no case, or a first case of amount 0.
     */
    public boolean isFree() {
        return case_list == null || case_list.isEmpty() || TextUtils.isEmpty(case_list.get(0).amount)
                || Double.parseDouble(case_list.get(0).amount) == 0;
    }

    /**
     * On sale, and for the user's subject group when it names groups.
     */
    public boolean canShow() {
        String sgKey = Pdu.dp.get("p.user.profile.subjectgroup");
        return status == 1 && (sg_key == null || sg_key.isEmpty() || sg_key.contains(sgKey));
    }

    /**
     * 规格: a price option of the product.
     */
    public static class Case implements Serializable {
        public String id;
        public String amount;
        public String amount_original;
        /** "mixed": a group-buy case */
        public String type;
        /** people a group needs */
        public int people;
    }
}
