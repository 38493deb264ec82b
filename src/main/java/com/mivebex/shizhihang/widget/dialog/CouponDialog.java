/*
 * Lists a product's coupons in a bottom popup, with one text row per coupon in the ll_list
 * container, and claims the tapped coupon from the server. Each row's click handler closes over
 * its own coupon and row. A successful response therefore marks that coupon owned and rewrites
 * only that row. The CouponBean objects belong to the caller, so the owned flag set here also
 * shows through the caller's list.
 */
package com.mivebex.shizhihang.widget.dialog;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.CouponBean;
import com.mivebex.shizhihang.pdu.widget.Alert;
import com.mivebex.shizhihang.utils.DisplayUtil;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领取优惠券: the coupons of a product; a tap claims one (coupon/getCoupon).
 */
public class CouponDialog extends BottomPopupView {
    private final String productNo;
    private final List<CouponBean> coupons;

    public CouponDialog(Activity activity, String productNo, List<CouponBean> coupons) {
        super(activity);
        this.productNo = productNo;
        this.coupons = coupons;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_list;
    }

    @Override
    protected void onCreate() {
        LinearLayout list = findViewById(R.id.ll_list);
        int padding = DisplayUtil.dip2px(getContext(), 14);
        for (CouponBean coupon : coupons) {
            TextView row = new TextView(getContext());
            row.setPadding(padding, padding, padding, padding);
            // For example, name 满减, amount 10 and own 0 give the text 满减  ¥10  领取.
            row.setText(coupon.name + "  ¥" + coupon.amount + "  " + (coupon.own == 1 ? "已领取" : "领取"));
            row.setOnClickListener(v -> {
                // An owned coupon sends no request, so a tap on it does nothing.
                if (coupon.own == 1) return;
                Map<String, String> params = new HashMap<>();
                params.put("id", coupon.id);
                params.put("no", productNo);
                // The request body is the JSON object of id and no. The messages for both success
                // and failure are read from rt.d.msg.
                new Api(getContext(), "coupon/getCoupon", JSON.toJSONString(params), new ApiCallBack() {
                    @Override
                    public void onResponse(String response, boolean is_json) {
                        // Only a successful response marks the coupon owned; after an error the
                        // row can still be claimed.
                        coupon.own = 1;
                        row.setText(coupon.name + "  ¥" + coupon.amount + "  已领取");
                        Alert.open(JsonUtil.getJsonData(response, "rt.d.msg"));
                    }

                    @Override
                    public void onError(String error) {
                        Alert.open(JsonUtil.getJsonData(error, "rt.d.msg"));
                    }
                }).request();
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
