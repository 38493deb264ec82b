package com.mivebex.shizhihang.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission helpers.
 */
public class PermissionUtils {
    /**
     * Opens the app's page of the system settings, where permissions are granted.
     */
    public static void toPermissionSetting(Context context) throws NoSuchFieldException, IllegalAccessException {
        // The "package:" URI picks this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // Needed because the context may not be an activity, for example the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
