// Stand-in for the outside share service's com.umeng.socialize package, written for this project.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * The share service's hook for activity results; with no platform apps here there is nothing to finish.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
