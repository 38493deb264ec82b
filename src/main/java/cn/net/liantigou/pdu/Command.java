/*
 * Turns an openUnit command into a unit key and an ordered JSON param built from the URL-decoded
 * query pairs. It then creates the unit class by reflection and opens it from the activity behind
 * the given context. Unknown commands and unit classes that cannot be made are only logged.
 */
package cn.net.liantigou.pdu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.orhanobut.logger.Logger;

import java.net.URLDecoder;

/**
 * Runs commands. `openUnit://<key>?<query>` opens the unit class units.<key>.<Key> with the query as its
 * param, a JSON object whose JSON-looking values stay nested.
 */
public class Command {
    private static final String OPEN_UNIT = "openUnit://";

    public void run(Context context, String cmd) {
        if (TextUtils.isEmpty(cmd)) return;
        if (!cmd.startsWith(OPEN_UNIT)) {
            Logger.e("unknown command: " + cmd);
            return;
        }
        String rest = cmd.substring(OPEN_UNIT.length());
        int q = rest.indexOf('?');
        String key = q < 0 ? rest : rest.substring(0, q);
        // The ordered flag keeps the query's pair order in the param text.
        JSONObject param = new JSONObject(true);
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                // Empty pairs, such as those from "a=1&&b=2" or a trailing "&", are skipped.
                if (pair.isEmpty()) continue;
                int e = pair.indexOf('=');
                String name = decode(e < 0 ? pair : pair.substring(0, e));
                // A pair with no "=" gets the value "". A repeated name keeps the last value. The
                // value is decoded before value() runs, so encoded brackets still nest.
                param.put(name, value(decode(e < 0 ? "" : pair.substring(e + 1))));
            }
        }
        BaseUnit unit;
        try {
            // The key "news" names the class units.news.News. An empty key makes charAt throw, and
            // a class that is not a BaseUnit fails the cast; the catch below logs both.
            String cls = "com.mivebex.shizhihang.units." + key + "." + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            unit = (BaseUnit) Class.forName(cls).newInstance();
        } catch (Exception e) {
            Logger.e("no unit for " + cmd + ": " + e);
            return;
        }
        unit.param = param.toJSONString();
        // A null activity makes open start the page from the application context.
        unit.open(cmd, activityOf(context));
    }

    /**
     * Only text starting with "[" or "{" is parsed, so "5" stays a string and "[abc" falls back to
     * text.
     */
    private static Object value(String text) {
        if (text.startsWith("[") || text.startsWith("{")) {
            try {
                return JSON.parse(text);
            } catch (Exception ignored) {
                // not JSON after all: kept as text
            }
        }
        return text;
    }

    /**
     * "+" becomes a space. A malformed escape such as "%zz" throws, and the raw text is kept.
     */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Unwraps nested wrappers down to an Activity. The application context, or a chain with no
     * Activity, gives null.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
