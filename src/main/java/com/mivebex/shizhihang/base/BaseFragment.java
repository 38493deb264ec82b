/*
 * An abstract fragment base that keeps its root view across view recreation. onCreate sets up the
 * context, the route helper, the loading indicator and initData. onCreateView inflates and binds
 * the view only once. onActivityCreated registers LoadSir and then calls initView and
 * initListener, so views are bound before either runs. The doApi overloads mirror BaseActivity's,
 * except that success responses are parsed with fastjson. The loading indicator is hidden on pause
 * and whenever the fragment becomes invisible to the user.
 */
package com.mivebex.shizhihang.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.pdu.base.ApiErrorResult;
import com.mivebex.shizhihang.pdu.base.ApiResult;
import com.mivebex.shizhihang.pdu.widget.Alert;
import com.mivebex.shizhihang.pdu.widget.Loading;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.RouteHelper;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.logger.Logger;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    public Context context;

    protected BaseFragment instance;

    protected boolean isViewInitiated;

    protected View view = null;

    public RouteHelper routeHelper;

    protected LoadService loadService;

    protected Unbinder unbinder;
    public Loading loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity is available here because onCreate runs after the fragment is
        // attached.
        context = getActivity();
        instance = this;
        routeHelper = new RouteHelper(this);
        loading = new Loading(routeHelper);

        // initData runs before any view exists, so it must not touch bound fields.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(getLayout(), container, false);

            // The minimum size is set to the display size, so the root fills the screen even when
            // its content is smaller.
            view.setMinimumHeight(((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
            view.setMinimumWidth(((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());

            // Binding happens only on first inflation, so the bound fields keep pointing into the
            // cached view.
            unbinder = ButterKnife.bind(this, view);
        } else {
            // 复用已创建的视图，先从原父容器上取下
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // Detaches the cached view from its old parent, so the fragment's container can
                // take it as the root again.
                parent.removeView(view);
            }
        }

        return view;
    }

    /**
     * Activity被创建时执行
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing in this class resets the flag to false.
        isViewInitiated = true;

        //注册状态页面管理
        if (loadingTarget() != null) {
            // Retry calls reload(), which does nothing unless a subclass overrides it.
            loadService = LoadSir.getDefault().register(loadingTarget(), view -> {
                // 点击重试时触发的操作
                reload();
            });
            // The target starts in its success state, showing content, until a subclass switches
            // it.
            loadService.showSuccess();
        }

        initView();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the cached view makes the next onCreateView inflate a fresh one.
        view = null;

        // The catch covers an unbinder that was never set because no view was created. It also
        // covers a second unbind, which ButterKnife rejects with an exception.
        try {
            unbinder.unbind();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (loading != null)
            loading.finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment, for example when paging away, also hides any indicator it started.
        if (!isVisibleToUser) {
            if (loading != null)
                loading.finish();
        }
    }

    protected void reload() {

    }

    protected View loadingTarget() {
        return null;
    }


    protected abstract int getLayout();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * The response must be JSON object text, because it is parsed with fastjson before the
     * rt.d.msg lookup. apiResult is called unchecked here, unlike in BaseActivity.
     */
    public void doApi(boolean is_anim, String url, String params, final ApiResult apiResult) {
        if (loading != null && !loading.isShow() && is_anim) {
            loading.start();
        }

        new Api(context, url, params, new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean is_json) {
                Logger.e("success_result=" + response);
                apiResult.onSuccess(response);

                String msg = JsonUtil.getJsonData(JSON.parseObject(response), "rt.d.msg");
                if (!TextUtils.isEmpty(msg)) {
                    Alert.open(msg);
                }
                if (loading != null) loading.finish();
            }

            @Override
            public void onError(String error) {
                String msg = JsonUtil.getJsonData(error, "rt.d.msg");
                Alert.open(TextUtils.isEmpty(msg) ? error : msg);
                if (loading != null) loading.finish();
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

    /**
     * The indicator is never started here, but it is hidden on success. Errors are only forwarded,
     * with no alert, no logging and no hiding of the indicator.
     */
    public void doApi(String url, String params, final ApiErrorResult apiResult) {
        new Api(context, url, params, new ApiCallBack() {

            @Override
            public void onResponse(String response, boolean is_json) {
                Logger.e("success_result=" + response);
                apiResult.onSuccess(response);
                String msg = JsonUtil.getJsonData(JSON.parseObject(response), "rt.d.msg");
                if (!TextUtils.isEmpty(msg)) {
                    Alert.open(msg);
                }

                if (loading != null) loading.finish();
            }

            @Override
            public void onError(String error) {
                apiResult.onError(error);
            }
        }).request();
    }

    public void doApi(String url, final ApiErrorResult apiResult) {
        this.doApi(url, "", apiResult);
    }
}
