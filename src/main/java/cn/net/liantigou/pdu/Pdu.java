package cn.net.liantigou.pdu;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.UUID;

/**
 * Entry point of the unit framework: the data pool {@link #dp} and the command runner {@link #cmd}.
 */
public class Pdu {
    /**
     * Null until init() runs; Api and the beans read it directly.
     */
    public static DataPool dp;
    public static final Command cmd = new Command();

    static Context appContext;

    /**
     * Called once by the application: restores the persisted data pool.
     */
    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds an activity.
        appContext = context.getApplicationContext();
        dp = new DataPool(new File(appContext.getFilesDir(), "dp.json"));
    }

    /**
     * A code that identifies this installation to the server; made once and kept.
     */
    public static String getClientCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pdu", Context.MODE_PRIVATE);
        String code = prefs.getString("client_code", null);
        if (code == null) {
            // Gives 32 hex characters. apply() writes in the background, but the code is returned
            // at once.
            code = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_code", code).apply();
        }
        return code;
    }
}
