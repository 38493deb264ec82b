package com.mivebex.shizhihang.units.question_set.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.RouteHelper;
import com.mivebex.shizhihang.utils.theme.Theme;

/**
 * 题集主页: the product (p.product.<no>) and the page's texts (u.question_set.*); the course page reads its own
 * (u.course.*) through CourseViewModel.
 */
public class QuestionSetViewModel extends ApiStructure {
    public String productNo;
    public ProductBean product;
    public String title;
    public boolean collect;
    public boolean share;
    /** the coupon button shows: the product has coupons to claim */
    public boolean getCoupon;
    public Common common;
    /** the chapter tab's title */
    public String source;
    public Mixed mixed = new Mixed();
    /** whose texts the page shows (u.<unitKey>.*) */
    private final String unitKey;

    public QuestionSetViewModel(RouteHelper routeHelper) {
        // This constructor always reads the u.question_set.* texts.
        this("question_set");
    }

    protected QuestionSetViewModel(String unitKey) {
        // Subclasses pass their own key; for example, "course" makes load read u.course.*.
        this.unitKey = unitKey;
    }

    @Override
    public void load() {
        // productNo must be set before load. product is null when p.product.<no> is absent.
        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
        title = Pdu.dp.get("u." + unitKey + ".topbar.title");
        // collect and share are true whenever the object exists, whatever it holds.
        collect = Pdu.dp.getJsonObject("u." + unitKey + ".topbar.right.collect") != null;
        share = Pdu.dp.getJsonObject("u." + unitKey + ".topbar.right.share") != null;
        common = JsonUtil.toJSONObject(Pdu.dp.get("u." + unitKey + ".common"), Common.class);
        // After load, common is never null, so readers need no check.
        if (common == null) common = new Common();
        source = Pdu.dp.get("u." + unitKey + ".main.source");
        Mixed texts = JsonUtil.toJSONObject(Pdu.dp.get("u." + unitKey + ".mixed"), Mixed.class);
        // mixed is kept, not replaced: only label and right_text change, and selfMixedKey survives
        // reloads.
        if (texts != null) {
            mixed.label = texts.label;
            mixed.right_text = texts.right_text;
        }
        // This is false when there is no product or its coupon list is null or empty.
        getCoupon = product != null && product.coupons != null && !product.coupons.isEmpty();
    }

    /**
     * The collect icon: on when p.user.collect.<type> holds the product.
     */
    public Bitmap getCollectBitmap() {
        // product must not be null here; call this only after load found one.
        JSONArray collected = Pdu.dp.getJsonArray("p.user.collect." + product.type);
        boolean on = collected != null && collected.contains(product.no);
        return Theme.instance().icon(on ? R.drawable.ic_menu_collect_focus : R.drawable.ic_menu_collect_normal);
    }

    public String getButtonAddText() {
        // Free beats share-to-unlock, which beats an existing group, which beats buying.
        if (product.isFree()) return "免费领取";
        if (product.isShare()) return "分享解锁";
        if (mixed.mixed()) return "查看拼团";
        return "立即购买";
    }

    public static class Common {
        public String coupon;
        public String expiry;
        /** the join-QQ popup after a course is opened to the user */
        public Succeed succeed = new Succeed();
    }

    public static class Succeed {
        public String text;
        public Btn btn = new Btn();
    }

    public static class Btn {
        /** the button when the product has a QQ group */
        public String group;
        /** the button when it has a QQ contact */
        public String qq;
    }

    public static class Mixed {
        /** the group-buy block's title */
        public String label;
        /** the "my group" link */
        public String right_text;
        /** the key of the group the user is in */
        public String selfMixedKey;

        public boolean mixed() {
            // A null or empty key means the user is in no group.
            return !TextUtils.isEmpty(selfMixedKey);
        }
    }
}
