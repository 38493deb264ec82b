package com.mivebex.shizhihang.utils.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

/**
 * Registers the user with the push service: the alias is the user's code, the tags are the user's groups.
 */
public class JPushHelper {
    private static JPushHelper instance;
    private Context context;
    private int sequence;

    /**
     * Each call replaces the stored context with the application context, so no activity is held.
     */
    public static synchronized JPushHelper getInstance(Context context) {
        if (instance == null) instance = new JPushHelper();
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Sets the tags as well as the alias. Each call takes its own sequence number, so the two
     * results can be told apart.
     */
    public void setAlias(String alias, Set<String> tags) {
        JPushInterface.setAlias(context, ++sequence, alias);
        JPushInterface.setTags(context, ++sequence, tags);
    }
}
