/*
 * Base for unit pages. onCreate registers the page with AtyManager and resolves the unit, taking
 * the intent extra first and the subclass default second. It then creates the RouteHelper and
 * Loading that subclasses use, inflates the layout and keeps its root view. constructUnitData
 * either calls the server or reads the local data pool; either path normally ends in
 * onConstructUnitData, while a server error goes to failInfo. onDestroy removes the page from
 * AtyManager, so the registry holds only pages that have not been destroyed.
 */
package com.mivebex.shizhihang.pdu.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

import com.kingja.loadsir.core.LoadService;
import com.mivebex.shizhihang.pdu.utils.AtyManager;
import com.mivebex.shizhihang.pdu.widget.Alert;
import com.mivebex.shizhihang.pdu.widget.Loading;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.RouteHelper;

/**
 * The page of a unit: takes its unit from the extra "unit" (else unitInstance()), sets the layout and builds
 * its data with constructUnitData().
 */
public abstract class BaseUnitActivity extends AppCompatActivity {
    /**
     * These are the values of BaseUnit.construct: SERVER fetches data through the API, and any
     * other non-null value reads the local pool. BaseUnitFragment also compares against SERVER.
     */
    public static final String SERVER = "server";
    public static final String LOCAL = "local";

    public BaseUnit baseUnit;
    public RouteHelper routeHelper;
    public Loading loading;
    protected LoadService loadService;
    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyManager.getInstance().addActivity(this);
        // An extra wins over the subclass default, so a unit passed by the opener keeps its key,
        // param and construct mode.
        baseUnit = getIntent().getParcelableExtra("unit");
        if (baseUnit == null) baseUnit = unitInstance();
        routeHelper = new RouteHelper(this);
        loading = new Loading(routeHelper);
        setContentView(bindLayout());
        // This is the first child of the system content frame, which is the root of the layout
        // just set. It must run after setContentView, or getChildAt(0) finds no child.
        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    protected void onDestroy() {
        AtyManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract int bindLayout();

    protected abstract BaseUnit unitInstance();

    protected abstract void onConstructUnitData(boolean isServer, String unitData);

    protected abstract void reload(String options);

    protected View loadingTarget() {
        return null;
    }

    /**
     * The server could not build the unit's data.
     */
    protected void failInfo(String failInfo) {
    }

    /**
     * SERVER: asks `<unitKey>/init` with the unit's param and hands on the answer; LOCAL: hands on the unit's
     * config `u.<unitKey>` from the data pool.
     */
    public void constructUnitData() {
        // A null construct means the unit builds no data, and onConstructUnitData is not called
        // from here.
        if (baseUnit.construct == null) return;
        if (SERVER.equals(baseUnit.construct)) {
            new Api(this, baseUnit.unitKey + "/init", baseUnit.param, new ApiCallBack() {
                @Override
                public void onResponse(String response, boolean is_json) {
                    onConstructUnitData(true, response);
                }

                @Override
                public void onError(String error) {
                    // When the error body carries rt.d.msg, that message is shown; otherwise the
                    // raw error text is shown.
                    String msg = JsonUtil.getJsonData(error, "rt.d.msg");
                    Alert.open(TextUtils.isEmpty(msg) ? error : msg);
                    failInfo(error);
                }
            }).request();
        } else {
            // A missing pool entry becomes an empty string, so subclasses never get null from this
            // path; false tells them the data came from the pool.
            String data = Pdu.dp.get("u." + baseUnit.unitKey);
            onConstructUnitData(false, data == null ? "" : data);
        }
    }
}
