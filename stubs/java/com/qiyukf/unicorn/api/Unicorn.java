// Stand-in for the outside customer-service SDK (com.qiyukf.unicorn), written for this project.
package com.qiyukf.unicorn.api;

import android.content.Context;

/**
 * The customer-service chat. The service is not here: it is never available, so nothing opens.
 */
public class Unicorn {
    public static boolean isServiceAvailable() {
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
