// Plain stand-in for the crash-report service com.tencent.bugly, written for this project: the service is remote
// and out of reach here, so nothing is reported.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
    }
}
