package com.mivebex.shizhihang.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

/**
 * View helpers.
 */
public class HUtil {
    /**
     * The text of a text view or input, trimmed ("" when empty).
     */
    /**
     * Opens QQ to join the group of the given key; false when QQ is not installed.
     */
    public static boolean joinQQGroup(Context context, String key) {
        return openQQ(context, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
    }

    /**
     * Opens a QQ chat with the given number; false when QQ is not installed.
     */
    public static boolean joinQQMessage(Context context, String qq) {
        return openQQ(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
    }

    private static boolean openQQ(Context context, String uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String ValueOf(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean hasMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
