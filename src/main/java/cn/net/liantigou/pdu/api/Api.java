/*
 * request() reads the client code and base address on the calling thread. A new thread then posts
 * the params with client and version headers, parses the reply, merges any "dp" object into Pdu.dp
 * and posts onResponse or onError to the main looper. A reply counts as failed only when rt.s is
 * exactly false. A body that is not JSON still succeeds, with is_json false. Connection errors and
 * statuses from 400 up reach onError as text.
 */
package cn.net.liantigou.pdu.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.net.liantigou.pdu.Pdu;

/**
 * One POST to the server: `<base><url>` with the params JSON as body. The base address is a setting: the
 * system property `pdu.api.base`, else the manifest meta-data of the same name. The answer's "dp" part is
 * merged into the data pool before the callback runs.
 */
public class Api {
    public static final String BASE_KEY = "pdu.api.base";
    /**
     * All callbacks are posted through this handler, so they run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private final String params;
    private final ApiCallBack callBack;

    public Api(Context context, String url, String params, ApiCallBack callBack) {
        // Only the application context is kept, so a running request holds no activity.
        this.context = context.getApplicationContext();
        this.url = url;
        // Null params are sent as an empty body.
        this.params = params == null ? "" : params;
        this.callBack = callBack;
    }

    public void request() {
        // Both values are read before the thread starts; the first getClientCode call may also
        // create and store the code.
        final String clientCode = Pdu.getClientCode(context);
        final String base = base();
        new Thread(() -> {
            String body;
            try {
                body = post(base + url, clientCode);
            } catch (Exception e) {
                // The exception message is appended to a fixed prefix; for an HTTP error it holds
                // the status and body thrown by post().
                String error = "网络连接失败: " + e.getMessage();
                MAIN.post(() -> callBack.onError(error));
                return;
            }
            JSONObject json = null;
            try {
                // Text that is not a JSON object throws or gives null, and json stays null either
                // way.
                json = JSON.parseObject(body);
            } catch (Exception ignored) {
                // not JSON: handed on as it is
            }
            // The merge runs on the worker thread through the synchronized DataPool.merge, before
            // the callback is posted, so the callback already sees the merged pool.
            if (json != null && json.getJSONObject("dp") != null) {
                Pdu.dp.merge(json.getJSONObject("dp"));
            }
            JSONObject rt = json == null ? null : json.getJSONObject("rt");
            // With no rt, or rt without "s", getBoolean gives null and the call succeeds.
            // {"rt":{"s":true}} succeeds, while {"rt":{"s":false}} sends the whole body to
            // onError.
            boolean ok = rt == null || !Boolean.FALSE.equals(rt.getBoolean("s"));
            final boolean isJson = json != null;
            MAIN.post(() -> {
                if (ok) callBack.onResponse(body, isJson);
                else callBack.onError(body);
            });
        }, "api " + url).start();
    }

    private String post(String address, String clientCode) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("X-Client-Code", clientCode);
        connection.setRequestProperty("X-App-Version", BuildConfig.MYAPP_VERSION);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(params.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        // Statuses of 400 and up read the error stream, which may be null and then leaves the body
        // empty.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] chunk = new byte[8192];
                for (int n; (n = stream.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            }
        }
        String body = buffer.toString("UTF-8");
        // Throwing here sends error statuses down the same onError path as connection failures.
        if (status >= 400) throw new Exception("HTTP " + status + " " + body);
        return body;
    }

    private String base() {
        // The system property wins over the manifest meta-data.
        String base = System.getProperty(BASE_KEY);
        if (TextUtils.isEmpty(base)) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // getString returns null when the meta-data value is not a string.
                if (info.metaData != null) base = info.metaData.getString(BASE_KEY);
            } catch (PackageManager.NameNotFoundException ignored) {
                // no meta-data
            }
        }
        if (base == null) base = "";
        // With no setting at all the base is "/", so the address is "/" followed by url.
        return base.endsWith("/") ? base : base + "/";
    }
}
