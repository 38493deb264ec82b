/*
 * Lets the user check and uncheck coupons and returns the chosen ones. choose() copies both lists
 * into ArrayList extras. initData maps each previously checked coupon to the matching object in
 * coupons by id, so later contains and remove calls work on the same instances the rows hold.
 * initView adds one CheckBox row per coupon that edits checks, and the confirm button sends a copy
 * of checks back.
 */
package com.mivebex.shizhihang.units.coupon.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.base.BaseActivity;
import com.mivebex.shizhihang.model.CouponBean;
import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.user_transaction.User_transaction;
import com.mivebex.shizhihang.utils.DisplayUtil;
import com.mivebex.shizhihang.utils.RouteHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用优惠券: the coupons that fit the order, the chosen ones checked; confirming answers RESULT_OK with the whole
 * new choice (extra "coupon", a List of CouponBean).
 */
public class CouponUseActivity extends BaseActivity {
    private ArrayList<CouponBean> coupons;
    /**
     * This list holds references taken from coupons, in the order they were checked; rows add and
     * remove them by object.
     */
    private final ArrayList<CouponBean> checks = new ArrayList<>();

    /** Opens the choice among coupons, checks already chosen; the answer comes to requestCode. */
    public static void choose(RouteHelper routeHelper, int requestCode, List<CouponBean> coupons, List<CouponBean> checks) {
        // The ArrayList copies make both lists Serializable extras, and a null coupon list becomes
        // an empty one.
        routeHelper.builder().setCls(CouponUseActivity.class)
                .addParams("coupons", new ArrayList<>(coupons == null ? new ArrayList<>() : coupons))
                .addParams("checks", new ArrayList<>(checks))
                .build().forward(requestCode);
    }

    @Override
    protected BaseUnit unitInstance() {
        // The unit reuses User_transaction for its identity. construct is cleared, so
        // constructUnitData returns without building data and the page works from its extras
        // alone.
        BaseUnit unit = new User_transaction();
        unit.construct = null;
        return unit;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_coupon_use;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData(Bundle bundle) {
        coupons = (ArrayList<CouponBean>) getIntent().getSerializableExtra("coupons");
        // Matching is by id. For example, a check with id 7 adds the coupon in coupons that has id
        // 7, using that coupon's own object. A check not found in coupons is dropped, and every
        // coupon sharing a matching id is added.
        for (CouponBean check : (ArrayList<CouponBean>) getIntent().getSerializableExtra("checks")) {
            for (CouponBean coupon : coupons) {
                if (coupon.id.equals(check.id)) checks.add(coupon);
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        ((CommonTitleBar) findViewById(R.id.base_title)).getCenterTextView().setText("使用优惠券");
        LinearLayout list = findViewById(R.id.ll_list);
        int padding = DisplayUtil.dip2px(this, 14);
        for (CouponBean coupon : coupons) {
            CheckBox row = new CheckBox(this);
            row.setPadding(padding, padding, padding, padding);
            row.setText(coupon.name + "  ¥" + coupon.amount);
            // contains works here because checks holds the very objects that coupons holds.
            row.setChecked(checks.contains(coupon));
            row.setOnCheckedChangeListener((button, checked) -> {
                if (checked) checks.add(coupon);
                else checks.remove(coupon);
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // A fresh ArrayList is sent, so the result does not share this page's list.
            setResult(Activity.RESULT_OK, new Intent().putExtra("coupon", new ArrayList<>(checks)));
            finish();
        });
    }

    @Override
    protected void onConstructUnitData(boolean isServer, String unitData) {
    }

    @Override
    protected void reload(String options) {
    }
}
