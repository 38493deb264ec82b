/*
 * Covers the login and password-reset screens against the test server. login() opens the login
 * screen and checks its welcome text, and signIn() fills mobile and password, asserts the button
 * is enabled and clicks it. A good login stores the user and leads to the subject-group picker,
 * while a wrong password shows the server's message and starts nothing. A reset password replaces
 * the old one for the next login.
 */
package com.mivebex.shizhihang.units.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.portal.page.LoginActivity;
import com.mivebex.shizhihang.units.portal.page.ResetPasswordActivity;
import com.mivebex.shizhihang.units.subjectgroup.page.SubjectGroupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PortalTest extends AppTest {

    private LoginActivity login() {
        LoginActivity login = loginScreen();
        assertEquals("欢迎登录", ((TextView) login.findViewById(R.id.tv_login_welcome)).getText().toString());
        return login;
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void signIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        // Asserting the button is enabled before the click makes a call with an invalid mobile or
        // password fail here, rather than clicking a disabled button without effect.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginStoresTheUserAndGoesOnToTheSubjectGroupPicker() {
        LoginActivity login = login();
        type(login, R.id.et_phone, "1380000000");
        type(login, R.id.et_password, "123456");
        // A ten-digit mobile keeps the login button disabled; signIn below, with eleven digits,
        // expects it enabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        signIn(login, "13800000000", "123456");
        next(login, SubjectGroupActivity.class);
        // After login the profile's uniquecode holds the code the server gave this user, u10001.
        assertEquals("u10001", Pdu.dp.get("p.user.profile.uniquecode"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = login();
        signIn(login, "13800000000", "000000");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login starts no activity, and p.user reads back as an empty string.
        assertEquals("", Pdu.dp.get("p.user"));
    }

    @Test
    public void resetPasswordChangesThePasswordTheNextLoginTakes() {
        LoginActivity login = login();
        login.findViewById(R.id.tv_forget_password).performClick();
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tv_login_welcome)).getText().toString());
        TextView getCode = reset.findViewById(R.id.btn_security_code);
        // The code button stays disabled until a full eleven-digit mobile is typed.
        assertFalse(getCode.isEnabled());

        type(reset, R.id.et_phone, "13800000000");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // Waits until the server has issued a code for the mobile and the button shows a countdown
        // in seconds; during the countdown it is disabled again.
        waitFor(() -> server.codeFor("13800000000") != null && getCode.getText().toString().contains("秒"));
        assertFalse(getCode.isEnabled());

        type(reset, R.id.et_password, "abcdef");
        // With a mobile and a new password but no code, the submit button stays disabled.
        assertFalse(reset.findViewById(R.id.btn_register).isEnabled());
        // Types a code that differs from the issued one: 111111 if the server's code happens to be
        // 000000, otherwise 000000.
        type(reset, R.id.et_security_code, "000000".equals(server.codeFor("13800000000")) ? "111111" : "000000");
        reset.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        type(reset, R.id.et_security_code, server.codeFor("13800000000"));
        reset.findViewById(R.id.btn_register).performClick();
        // With the right code the reset page finishes itself, which the test waits for.
        waitFor(reset::isFinishing);

        // Back on the login screen the old password 123456 is refused, and only the new one,
        // abcdef, reaches the subject-group picker.
        signIn(login, "13800000000", "123456");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        signIn(login, "13800000000", "abcdef");
        next(login, SubjectGroupActivity.class);
    }
}
