package com.mivebex.shizhihang.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

/**
 * View helpers.
 */
public class HUtil {
    /**
     * Opens QQ to join the group of the given key; false when QQ is not installed.
     */
    public static boolean joinQQGroup(Context context, String key) {
        // The key is appended as it is inside an already encoded url, so it must need no encoding
        // itself.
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
            // With no app for the uri, startActivity throws, and the call answers false.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets the input take only an amount: digits with at most two decimals.
     */
    public static void setLimitInputDecimal(EditText editText) {
        editText.setFilters(new InputFilter[] {(source, start, end, dest, dstart, dend) -> {
            // The check runs on the text as it would be after the edit, with dest's [dstart, dend)
            // replaced. Returning null keeps the edit and "" drops it. "12.3" plus "4" is kept,
            // and "12.34" plus "5" is dropped. An empty text or "." alone passes.
            String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            return text.matches("\\d*(\\.\\d{0,2})?") ? null : "";
        }});
    }

    public static boolean isNumber(String text) {
        // Unsigned only, with digits on both sides of a dot: "3.5" passes, while ".5" and "-1" do
        // not. Null throws.
        return text.matches("\\d+(\\.\\d+)?");
    }

    /**
     * The text of a text view or input, trimmed ("" when empty).
     */
    public static String ValueOf(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean hasMobile(String mobile) {
        // Exactly 11 digits with no spaces or country code.
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
