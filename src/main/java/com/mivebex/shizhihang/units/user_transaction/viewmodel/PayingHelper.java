package com.mivebex.shizhihang.units.user_transaction.viewmodel;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.base.BaseActivity;
import com.mivebex.shizhihang.pdu.base.ApiErrorResult;
import com.mivebex.shizhihang.pdu.widget.Alert;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.Map;

/**
 * Pays for an order: creates it (user_transaction/order), pays it (user_transaction/pay: WeChat pay through the
 * WeChat app, the balance on the server) and asks whether it is paid (user_transaction/payResult); the answer
 * goes to the pay-complete listener. A WeChat payment is asked after WeChat's callback (WechatPayEvent).
 */
public class PayingHelper {
    /**
     * One shared helper, so a WeChat callback can reach the order started on a payment page.
     */
    private static PayingHelper instance;
    /** the WeChat app id of the last WeChat payment; WXPayEntryActivity reads WeChat's callback with it */
    public static String wxAppId;

    private BaseActivity activity;
    private OnPayCompleteListener listener;
    /** the order being paid */
    private String orderId;

    public interface OnPayCompleteListener {
        void onComplete(boolean isSuccess, String data);

        void onError(String message);
    }

    public static void init(Activity activity) {
        if (instance == null) instance = new PayingHelper();
        // Each init replaces the activity, so requests go through the latest page. The activity
        // must be a BaseActivity or the cast throws.
        instance.activity = (BaseActivity) activity;
    }

    public static PayingHelper getInstance() {
        return instance;
    }

    public PayingHelper setPayCompleteListener(OnPayCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    /** input: reason, amount, paymenttype, paymentmethod and, for a transaction, products, coupons, address_data, extras */
    public void pay(Map<String, Object> input) {
        activity.doApi("user_transaction/order", JSON.toJSONString(input), new Result() {
            @Override
            public void onSuccess(String data) {
                // Kept so checkPayResult can query this order later, including after WeChat's
                // callback.
                orderId = JsonUtil.getJsonData(data, "rt.d.data.id");
                // Payment is requested only after the order exists, because it needs the order id.
                activity.doApi("user_transaction/pay", JSON.toJSONString(Collections.singletonMap("id", orderId)), new Result() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject pay = JsonUtil.toJSONObject(JsonUtil.getJsonData(data, "rt.d.data"));
                        // For any method other than wxpay, such as balance, the server settles the
                        // payment itself, so the result is asked for at once.
                        if (!"wxpay".equals(pay.getString("paymentmethod"))) {
                            checkPayResult();
                            return;
                        }
                        PayReq req = new PayReq();
                        req.appId = pay.getString("appid");
                        req.partnerId = pay.getString("partnerid");
                        req.prepayId = pay.getString("prepayid");
                        req.packageValue = pay.getString("package");
                        req.nonceStr = pay.getString("noncestr");
                        req.timeStamp = pay.getString("timestamp");
                        req.sign = pay.getString("sign");
                        // Stored before the request is sent, so the callback page can read it when
                        // WeChat returns.
                        wxAppId = req.appId;
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
                        // The app is registered with WeChat under the returned appid before the
                        // request is sent.
                        api.registerApp(req.appId);
                        api.sendReq(req);
                    }
                });
            }
        });
    }

    /** Asks the server whether the order being paid is paid. */
    public void checkPayResult() {
        // Nothing is asked before an order is created or after unsubscribe, so a late WeChat
        // callback sends no request.
        if (orderId == null) return;
        activity.doApi("user_transaction/payResult", JSON.toJSONString(Collections.singletonMap("id", orderId)), new Result() {
            @Override
            public void onSuccess(String data) {
                // Counts as paid only when rt.d.paid is exactly "true".
                if (listener != null) listener.onComplete("true".equals(JsonUtil.getJsonData(data, "rt.d.paid")), JsonUtil.getJsonData(data, "rt.d.data"));
            }
        });
    }

    /** The page is gone: no answer goes to it any more. */
    public void unsubscribe() {
        listener = null;
        // Clearing the order too keeps a later callback from querying for a page that is gone.
        orderId = null;
    }

    /** An answer whose failure is shown and handed to the listener. */
    private abstract class Result extends ApiErrorResult {
        @Override
        public void onError(String error) {
            String msg = JsonUtil.getJsonData(error, "rt.d.msg");
            // The message is shown even when no listener is set.
            Alert.open(msg);
            if (listener != null) listener.onError(msg);
        }
    }
}
