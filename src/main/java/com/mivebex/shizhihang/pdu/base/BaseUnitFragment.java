/*
 * Base for unit fragments. onCreate builds RouteHelper and Loading and calls initData, and
 * onCreateView inflates getLayout(). onViewCreated optionally wraps loadingTarget() in LoadSir,
 * then runs initView, initListener and constructUnitData in that order. The unit is resolved
 * lazily through getBaseUnit(), so a container can set one with setBaseUnit before the view
 * exists; otherwise unitInstance() supplies it. Of the two doApi overloads, one drives the spinner
 * and shows messages itself, and the other only forwards success and error to the caller.
 */
package com.mivebex.shizhihang.pdu.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mivebex.shizhihang.pdu.widget.Alert;
import com.mivebex.shizhihang.pdu.widget.Loading;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.RouteHelper;

/**
 * A unit shown as a fragment (a tab of a container): same steps as a unit page, its data built from its unit.
 */
public abstract class BaseUnitFragment extends Fragment {
    public RouteHelper routeHelper;
    public Loading loading;
    protected LoadService loadService;
    /**
     * This stays null until getBaseUnit() or setBaseUnit() runs. It is private so that reads go
     * through getBaseUnit and get a default.
     */
    private BaseUnit baseUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are created before initData, so subclasses can already use routeHelper and loading
        // there.
        routeHelper = new RouteHelper(this);
        loading = new Loading(routeHelper);
        initData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // LoadSir is set up only when a subclass names a target, and its retry callback reruns
        // constructUnitData. showSuccess makes the real content visible from the start.
        if (loadingTarget() != null) {
            loadService = LoadSir.getDefault().register(loadingTarget(), v -> constructUnitData());
            loadService.showSuccess();
        }
        // initView and initListener run before constructUnitData, so onConstructUnitData finds its
        // views and listeners in place.
        initView();
        initListener();
        constructUnitData();
    }

    public BaseUnit getBaseUnit() {
        // A unit set through setBaseUnit before first use takes priority. After the first call,
        // the same instance is returned every time.
        if (baseUnit == null) baseUnit = unitInstance();
        return baseUnit;
    }

    public void setBaseUnit(BaseUnit baseUnit) {
        this.baseUnit = baseUnit;
    }

    protected abstract int getLayout();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract BaseUnit unitInstance();

    protected abstract void onConstructUnitData(boolean isServer, String unitData);

    protected View loadingTarget() {
        return null;
    }

    /**
     * Builds the data as the unit says (see BaseUnitActivity.constructUnitData).
     */
    public void constructUnitData() {
        BaseUnit unit = getBaseUnit();
        if (unit.construct == null) return;
        if (BaseUnitActivity.SERVER.equals(unit.construct)) {
            // This path uses the ApiErrorResult overload, so there is no spinner and no message on
            // success. Only errors are shown, with rt.d.msg preferred over the raw text.
            doApi(unit.unitKey + "/init", unit.param, new ApiErrorResult() {
                @Override
                public void onSuccess(String data) {
                    onConstructUnitData(true, data);
                }

                @Override
                public void onError(String error) {
                    String msg = JsonUtil.getJsonData(error, "rt.d.msg");
                    Alert.open(TextUtils.isEmpty(msg) ? error : msg);
                }
            });
        } else {
            String data = Pdu.dp.get("u." + unit.unitKey);
            onConstructUnitData(false, data == null ? "" : data);
        }
    }

    public void doApi(String url, String params, final ApiResult apiResult) {
        // The spinner starts only when none is showing, so overlapping calls share one dialog, and
        // the first reply to arrive dismisses it.
        if (loading != null && !loading.isShow()) loading.start();
        new Api(requireContext(), url, params, new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean is_json) {
                // The caller's callback runs before the toast and the spinner dismissal. A success
                // body carrying rt.d.msg is also shown as a toast, for example a confirmation
                // text.
                apiResult.onSuccess(response);
                String msg = JsonUtil.getJsonData(response, "rt.d.msg");
                if (!TextUtils.isEmpty(msg)) Alert.open(msg);
                if (loading != null) loading.finish();
            }

            @Override
            public void onError(String error) {
                // The ApiResult is not told of errors; the error is only shown as a toast, with
                // rt.d.msg preferred.
                String msg = JsonUtil.getJsonData(error, "rt.d.msg");
                Alert.open(TextUtils.isEmpty(msg) ? error : msg);
                if (loading != null) loading.finish();
            }
        }).request();
    }

    /**
     * There is no spinner and no toast here: both outcomes go to the caller, which decides what to
     * show.
     */
    public void doApi(String url, String params, final ApiErrorResult apiResult) {
        new Api(requireContext(), url, params, new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean is_json) {
                apiResult.onSuccess(response);
            }

            @Override
            public void onError(String error) {
                apiResult.onError(error);
            }
        }).request();
    }
}
