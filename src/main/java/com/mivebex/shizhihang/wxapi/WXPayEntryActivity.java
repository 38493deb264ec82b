/*
 * Receives WeChat's payment result, which the WeChat SDK delivers to this activity. It turns the
 * result into a WechatPayEvent on the default EventBus and then finishes. handleIntent parses the
 * intent and calls onResp on this handler. An intent that handleIntent does not recognise closes
 * the activity straight away.
 */
package com.mivebex.shizhihang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivebex.shizhihang.event.WechatPayEvent;
import com.mivebex.shizhihang.units.user_transaction.viewmodel.PayingHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback after a WeChat payment: tells the paying page (WechatPayEvent), which asks the server for
 * the result, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A callback that arrives while this activity still exists comes here instead of through
        // onCreate.
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WXAPIFactory.createWXAPI(this, PayingHelper.wxAppId).handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The event carries only whether errCode was ERR_OK. Other response types post nothing
            // but still finish the activity.
            EventBus.getDefault().post(new WechatPayEvent(resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
