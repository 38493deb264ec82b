// Plain stand-in for the JPush push service (cn.jpush.android.api), written for this project: the service is
// remote and out of reach here, so the alias and tags are only kept and logged, and no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    static String alias;
    static Set<String> tags;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.d(TAG, "setAlias #" + sequence + ": " + alias);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags;
        Log.d(TAG, "setTags #" + sequence + ": " + tags);
    }
}
