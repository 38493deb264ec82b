package com.mivebex.shizhihang.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 商品: p.product.<no> (courses, question sets, physical goods, identity...).
 */
public class ProductBean implements Serializable {
    public String no;
    /** the product's item (e.g. the question set a chapter belongs to) */
    public String item_no;
    public String type;
    public String name;
    public String img;
    public String tag;
    public String summary;
    /** a one-line hint (e.g. how it is taught) */
    public String prompt;
    public String view_number;
    public int indexid;
    public int addtime;
    public int recommend;
    /** 1: opens for everyone after a share */
    public int share;
    /** end of a limited-time offer, in seconds (0: none) */
    public long limit_time;
    /** days the product stays open after buying (0: for good) */
    public int expiry;
    /** the coupons that can be claimed for it */
    public List<String> coupons;
    public List<IntroBean> intro;
    /** the chapters, exams... of a question set or course */
    public List<ProductSourceBean> source;
    /** teacher ids (p.teacher.<id>) */
    public List<String> teachers;
    /** the subjects of a question set */
    public List<String> subject_key;
    /** 1: on sale */
    public int status;
    public List<String> sg_key;
    /** the store categories of a physical product */
    public List<String> category;
    /** the course-list groups of a course */
    public List<String> course_group;
    public List<Case> case_list;
    /** "free": given free (its card shows 免费) */
    public String usability;
    /** 1: a light live class (small class) */
    public int small_class;
    /** the course's only lesson, when it has one */
    public ProductSourceBean single_source;
    /** the class's QQ group or QQ contact */
    public Qq qq;

    /**
     * The user owns it: its no is in p.user.virtual_goods.<type>.
     */
    public boolean isOwn() {
        JSONArray goods = Pdu.dp.getJsonArray("p.user.virtual_goods." + type);
        // Each entry is an object whose "key" is a product no. A null type looks under the key
        // ending in "null".
        for (int i = 0; goods != null && i < goods.size(); i++) {
            if (TextUtils.equals(no, goods.getJSONObject(i).getString("key"))) return true;
        }
        return false;
    }

    /**
     * Owned, or opened from a page that gives it (jump "identity": the membership covers it).
     */
    public boolean isOwn(String jump) {
        // The jump "identity" counts as owned even when the product was not bought.
        return isOwn() || "identity".equals(jump);
    }

    public boolean isShare() {
        return share == 1;
    }

    /** The validity as shown; the JSON keeps the days (expiry). */
    @JSONField(serialize = false)
    public String getExpiry() {
        return expiry == 0 ? "永久有效" : expiry + "天";
    }

    /**
     * On sale for the user's subject group (as canShow).
     */
    public boolean canShowInSubjectGroup() {
        // Same rule as canShow(), including the empty-group case.
        return canShow();
    }

    /**
     * The name of its type, for a badge.
     */
    public String getTypeName() {
        // A null type is switched on as "". An unknown type returns its own text, and a null type
        // returns null.
        switch (type == null ? "" : type) {
            case "course": return "课程";
            case "course_package": return "课程包";
            case "question_set": return "题库";
            case "physicalgoods": return "商品";
            case "identity": return "会员";
            default: return type;
        }
    }

    public boolean isTypeTrue(String type) {
        return TextUtils.equals(this.type, type);
    }

    /**
     * Costs nothing: no case, or a first case of amount 0.
     */
    public boolean isFree() {
        // An amount of "0.00" or "" counts as free. Amount text that is not a number throws
        // NumberFormatException.
        return case_list == null || case_list.isEmpty() || TextUtils.isEmpty(case_list.get(0).amount)
                || Double.parseDouble(case_list.get(0).amount) == 0;
    }

    /**
     * On sale, and for the user's subject group when it names groups.
     */
    public boolean canShow() {
        String sgKey = Pdu.dp.get("p.user.profile.subjectgroup");
        // Unlike NewsBean, a user with no group is shown a product that names groups only when the
        // list holds "".
        return status == 1 && (sg_key == null || sg_key.isEmpty() || sg_key.contains(sgKey));
    }

    /**
     * 规格: a price option of the product.
     */
    public static class Case implements Serializable {
        public String id;
        /**
         * Text that isFree() parses as a number.
         */
        public String amount;
        public String amount_original;
        /** "mixed": a group-buy case */
        public String type;
        /** people a group needs */
        public int people;
        public Period period;
    }

    /**
     * How long a case lasts: type "period" (value: days), "number" (value: class hours), else until a date (value).
     */
    public static class Period implements Serializable {
        public String type;
        public String value;
    }

    /**
     * type "group": a QQ group (android: the key that joins it); else a QQ contact (value: the number).
     */
    public static class Qq implements Serializable {
        public String type;
        public String android;
        public String value;
    }
}
