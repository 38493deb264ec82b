/*
 * An abstract activity base that runs the IBaseView hooks in a fixed order in onCreate. The order
 * is initData with the intent extras, view binding, optional LoadSir registration, initView, then
 * doBusiness, and finally the shared title bar is styled. The doApi overloads wrap Api requests.
 * Each one shows the shared loading indicator, hands the response to the caller, shows any server
 * message found at rt.d.msg through Alert, and hides the indicator again. The ApiErrorResult
 * variants pass errors to the caller instead of showing an alert. The fields loading, loadService
 * and contentView come from BaseUnitActivity.
 */
package com.mivebex.shizhihang.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.pdu.base.ApiErrorResult;
import com.mivebex.shizhihang.pdu.base.ApiResult;
import com.mivebex.shizhihang.pdu.base.BaseUnitActivity;
import com.mivebex.shizhihang.pdu.widget.Alert;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.StatusBarDarkUtil;
import com.mivebex.shizhihang.utils.StatusBarHelper;
import com.mivebex.shizhihang.utils.theme.ThemeModel;
import com.jaeger.library.StatusBarUtil;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.logger.Logger;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public abstract class BaseActivity extends BaseUnitActivity implements IBaseView {
    public BaseActivity activity;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        this.activity = this;

        // This runs before binding, so any @BindView fields are still null inside initData. The
        // bundle is null when the intent has no extras.
        initData(getIntent().getExtras());

        ButterKnife.bind(this);

        //注册状态页面管理
        if (loadingTarget() != null) {
            // Registration happens only when a subclass overrides loadingTarget, because the
            // default returns null. Tapping retry runs constructUnitData again.
            loadService = LoadSir.getDefault().register(loadingTarget(), v -> {
                constructUnitData();
            });
        }

        initView(savedInstanceState, contentView);

        doBusiness();

        // Each missing piece below returns early, so layouts without base_title, a left custom
        // view or iv_nav_back still work.
        CommonTitleBar commonTitleBar = findViewById(R.id.base_title);

        if (commonTitleBar == null) return;

        TextView centerTextView = commonTitleBar.getCenterTextView();

        if (centerTextView != null) {
            centerTextView.getPaint().setFakeBoldText(true);
            centerTextView.setTextSize(18);
        }

        View view = commonTitleBar.getLeftCustomView();
        if (view == null) return;

        view = view.findViewById(R.id.iv_nav_back);

        if (view == null) return;

        view.setOnClickListener(v -> finish());
    }


    @Override
    public void doBusiness() {
        // By default the business step just builds the unit data, the same call the LoadSir retry
        // makes.
        constructUnitData();
    }

    protected void setStatusBar() {
        // Dark status bar icons need API 23. On older versions only the white colour is set, so
        // the icons stay light.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, Color.WHITE,0);
            StatusBarDarkUtil.setStatusBarDarkFont(this, true);
        } else {
            StatusBarUtil.setColor(this, Color.WHITE);
        }
    }

    protected void loadTheme() {
        // Status icons are dark for every theme except the dark one.
        StatusBarHelper.setDarkStatusIcon(this, ThemeModel.Companion.instance().getThemeModel()!=ThemeModel.Companion.getTHEME_DARK());
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void doApi(boolean is_anim, String url, String params, final ApiResult apiResult) {
        // The indicator starts only if the caller asks for it and it is not already showing, so
        // overlapping requests do not start it twice.
        if (loading != null && !loading.isShow() && is_anim) {
            loading.start();
        }

        new Api(context, url, params, new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean is_json) {
                Logger.e("success_result=" + response);

                // A null apiResult is allowed here, so the request can be sent just for its server
                // message.
                if (apiResult != null)
                    apiResult.onSuccess(response);

                // The message check runs after the success callback, so any rt.d.msg is shown even
                // on a successful response.
                String msg = JsonUtil.getJsonData(response, "rt.d.msg");
                if (!TextUtils.isEmpty(msg)) {
                    Alert.open(msg);
                }

                if (loading != null) loading.finish();
            }

            @Override
            public void onError(String error) {
                String msg = JsonUtil.getJsonData(error, "rt.d.msg");
                // When the error text holds no rt.d.msg, the raw error string itself is shown.
                Alert.open(TextUtils.isEmpty(msg) ? error : msg);
                if (loading != null) loading.finish();
                Logger.e("failed_result=" + error);
            }
        }).request();
    }

    /**
     * The shorter overloads default to showing the indicator, or to empty params.
     */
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
     * This variant never starts the indicator but still hides it on success. apiResult is called
     * unchecked, so it must not be null. Errors go only to the caller, with no alert, and the
     * indicator is not hidden.
     */
    public void doApi(String url, String params, final ApiErrorResult apiResult) {
        new Api(context, url, params, new ApiCallBack() {

            @Override
            public void onResponse(String response, boolean is_json) {
                apiResult.onSuccess(response);

                String msg = JsonUtil.getJsonData(response, "rt.d.msg");
                if (!TextUtils.isEmpty(msg)) {
                    Alert.open(msg);
                }

                if (loading != null) loading.finish();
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

    @Override
    protected View loadingTarget() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The indicator is hidden whenever the activity pauses, so it cannot stay on screen over
        // the next one.
        loading.finish();
    }


}
