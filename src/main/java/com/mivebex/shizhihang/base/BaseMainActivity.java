/*
 * An abstract activity base that runs initData, inflates the bindLayout layout into contentView,
 * then calls initView and doBusiness, in that order. Its doApi overloads send Api requests and
 * never touch a loading indicator. The ApiResult form allows a null callback and shows either the
 * server's rt.d.msg or the raw error through Alert. The ApiErrorResult form parses success
 * responses with fastjson, shows any message, and passes errors to the caller without an alert.
 */
package com.mivebex.shizhihang.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.pdu.base.ApiErrorResult;
import com.mivebex.shizhihang.pdu.base.ApiResult;
import com.mivebex.shizhihang.pdu.base.BaseContainerUnitActivity;
import com.mivebex.shizhihang.pdu.widget.Alert;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.orhanobut.logger.Logger;

public abstract class BaseMainActivity extends BaseContainerUnitActivity implements IBaseView {

    public Context context;

    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;

        initData(getIntent().getExtras());

        // The layout has to be set before initView, which receives contentView and would otherwise
        // get null.
        setBaseView(bindLayout());

        initView(savedInstanceState, contentView);

        doBusiness();
    }


    protected void setBaseView(int layoutId) {
        // With a null parent, the root's layout_ attributes from XML are dropped; setContentView
        // then fills the window.
        contentView = LayoutInflater.from(this).inflate(layoutId, null);
        setContentView(contentView);
    }

    public void doApi(boolean is_anim, String url, String params, final ApiResult apiResult) {
        new Api(context, url, params, new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean is_json) {
                Logger.e("success_result=" + response);

                // A null apiResult is allowed, so a request can be sent just for its server
                // message.
                if (apiResult != null)
                    apiResult.onSuccess(response);

                String msg = JsonUtil.getJsonData(response, "rt.d.msg");
                if (!TextUtils.isEmpty(msg)) {
                    Alert.open(msg);
                }
            }

            @Override
            public void onError(String error) {
                String msg = JsonUtil.getJsonData(error, "rt.d.msg");
                // When the error text holds no rt.d.msg, the raw error string is shown.
                Alert.open(TextUtils.isEmpty(msg) ? error : msg);
                Logger.e("failed_result=" + error);
            }
        }).request();
    }

    public void doApi(String url, String params, final ApiResult apiResult) {
        this.doApi(true, url, params, apiResult);
    }

    public void doApi(String url, final ApiResult apiResult) {
        this.doApi(true, url, "", apiResult);
    }

    public void doApi(boolean is_anim, String url, final ApiResult apiResult) {
        this.doApi(is_anim, url, "", apiResult);
    }

    /**
     * apiResult must not be null, and the success body must be JSON object text for parseObject.
     */
    public void doApi(String url, String params, final ApiErrorResult apiResult) {
        new Api(context, url, params, new ApiCallBack() {

            @Override
            public void onResponse(String response, boolean is_json) {
                apiResult.onSuccess(response);

                String msg = JsonUtil.getJsonData(JSON.parseObject(response), "rt.d.msg");
                if (!TextUtils.isEmpty(msg)) {
                    Alert.open(msg);
                }
            }

            @Override
            public void onError(String error) {

                Logger.e(error);
                apiResult.onError(error);
            }
        }).request();
    }

    public void doApi(String url, final ApiErrorResult apiResult) {
        this.doApi(url, "", apiResult);
    }

}
