/*
 * Tests the settings page and its rows, the feedback and password pages, and the user info page
 * with avatar, nickname, mobile and account removal. settings() and userInfo() open the pages from
 * the user centre, row() opens a settings row by its text, and confirm() presses the positive
 * button of the latest alert dialog. signIn() starts from a fresh sign-out, so tests can check
 * which credentials the server takes after a change. The signed-in user here has mobile
 * 13900000000, password 654321 and nickname 学员二.
 */
package com.mivebex.shizhihang.units.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.portal.page.LoginActivity;
import com.mivebex.shizhihang.units.settings.page.EditNicknameActivity;
import com.mivebex.shizhihang.units.settings.page.FeedbackActivity;
import com.mivebex.shizhihang.units.settings.page.SettingActivity;
import com.mivebex.shizhihang.units.settings.page.UpdateMobileActivity;
import com.mivebex.shizhihang.units.settings.page.UpdatePasswordActivity;
import com.mivebex.shizhihang.units.settings.page.UserInfoActivity;
import com.mivebex.shizhihang.units.webview.page.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import cn.net.liantigou.pdu.Pdu;

/**
 * The settings page (from the user centre's row), its feedback and password pages, and the user info page (from
 * the user centre's header) with the avatar, nickname, mobile and account removal.
 */
public class SettingsTest extends AppTest {

    private SettingActivity settings() {
        mainPage();
        return userCentreRow("设置", SettingActivity.class);
    }

    private UserInfoActivity userInfo(MainPage main) {
        tab(4).requireView().findViewById(R.id.ll_profile).performClick();
        return next(main, UserInfoActivity.class);
    }

    /**
     * Generic over the page class, so each caller gets the activity type it asked for, after the
     * row with that text is clicked.
     */
    private static <T extends Activity> T row(SettingActivity settings, String name, Class<T> page) {
        texts(settings.findViewById(R.id.recyclerView));
        DoExercisesTest.click(settings.findViewById(R.id.recyclerView), name);
        return next(settings, page);
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Signs out, then in from the login screen; gives the toast when the server refuses, else "" once the main page opens. */
    private static String signIn(String mobile, String password) {
        // Signs out on the server first, so each attempt starts without a session.
        call("settings/loginOut", "{}");
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        // Clears earlier toasts, so any toast seen below comes from this attempt.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // One-element array, so the lambda can keep the intent it sees.
        Intent[] started = {null};
        // Stops waiting on either a toast other than the success toast 登录成功, which marks a
        // refusal, or a started activity; the assignment inside the condition keeps that intent.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !"登录成功".equals(ShadowToast.getTextOfLatestToast())
                || (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        // Returns an empty string only when the started activity is MainPage; otherwise the last
        // toast is returned, e.g. 手机号或密码错误.
        return started[0] != null && started[0].getComponent().getClassName().equals(MainPage.class.getName())
                ? "" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theSettingsPageShowsItsRowsAndSignsOutOnceConfirmed() {
        SettingActivity settings = settings();
        assertTrue(texts(settings.getWindow().getDecorView()).containsAll(
                Arrays.asList("设置", "Version 7.2.3.0", "意见反馈", "检查更新", "修改密码", "复制客户端编号", "关于我们")));
        settings.findViewById(R.id.btn_sign_out).performClick();
        confirm();
        next(settings, LoginActivity.class);
        // the server has forgotten the session
        assertFalse(call("settings/feedback", "{\"content\":\"还在吗\"}"));
    }

    @Test
    public void theRowsCheckForAnUpgradeCopyTheClientCodeAndOpenTheWebPage() {
        SettingActivity settings = settings();
        DoExercisesTest.click(settings.findViewById(R.id.recyclerView), "检查更新");
        // With no upgrade information, the check only shows a toast.
        assertEquals("暂无升级信息", ShadowToast.getTextOfLatestToast());
        DoExercisesTest.click(settings.findViewById(R.id.recyclerView), "复制客户端编号");
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal the client code Pdu gives for this context, and
        // the copy is confirmed by a toast.
        assertEquals(Pdu.getClientCode(settings), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        WebActivity web = row(settings, "关于我们", WebActivity.class);
        // The about page loads files/about.html from the local server on the test's port.
        assertEquals("http://127.0.0.1:" + port + "/files/about.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void feedbackNeedsATextThenIsSentWithTheChosenType() {
        FeedbackActivity feedback = row(settings(), "意见反馈", FeedbackActivity.class);
        assertTrue(texts(feedback.getWindow().getDecorView()).containsAll(
                Arrays.asList("在线客服", "电话客服", "功能建议", "内容纠错", "其他问题")));
        feedback.findViewById(R.id.btn_submit).performClick();
        // Submitting empty content is refused with a toast, and the page stays open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_content, "希望增加夜间模式");
        // The counter shows the typed length against 500; 希望增加夜间模式 is 8 characters.
        assertEquals("8/500", ((TextView) feedback.findViewById(R.id.tv_content_max)).getText().toString());
        DoExercisesTest.click(feedback.findViewById(R.id.labels), "内容纠错");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Submitting with content and the 内容纠错 type closes the page, then thanks by toast.
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhoneServiceOpensTheDialer() {
        FeedbackActivity feedback = row(settings(), "意见反馈", FeedbackActivity.class);
        feedback.findViewById(R.id.btn_cs_phone).performClick();
        Intent dial = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone service only opens the dialer with the number filled in; no call is placed.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void theNewPasswordSignsInAndTheOldNoLonger() {
        UpdatePasswordActivity form = row(settings(), "修改密码", UpdatePasswordActivity.class);
        // Changes 654321 to abcdef; signIn then shows the old password refused and the new one
        // reaching the main page.
        type(form, R.id.et_old_password, "654321");
        type(form, R.id.et_password, "abcdef");
        type(form, R.id.et_re_password, "abcdef");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(form::isFinishing);
        assertEquals("手机号或密码错误", signIn("13900000000", "654321"));
        assertEquals("", signIn("13900000000", "abcdef"));
    }

    @Test
    public void thePasswordFormWaitsForSixCharactersEachAndChecksTheConfirmationAndTheOldPassword() {
        UpdatePasswordActivity form = row(settings(), "修改密码", UpdatePasswordActivity.class);
        type(form, R.id.et_old_password, "654321");
        type(form, R.id.et_password, "abcdef");
        type(form, R.id.et_re_password, "abcde");
        // The button waits for six characters in each field: abcde keeps it disabled and abcdeg
        // enables it.
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
        type(form, R.id.et_re_password, "abcdeg");
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        form.findViewById(R.id.btn_submit).performClick();
        // The mismatch between abcdef and abcdeg is caught on submit by a toast, not by the button
        // state.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_old_password, "111111");
        type(form, R.id.et_re_password, "abcdef");
        form.findViewById(R.id.btn_submit).performClick();
        // With matching new passwords but a wrong old one, the server's 原密码错误 is shown and the
        // form stays open.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPickedAvatarIsUploadedAndBecomesThePortrait() throws Exception {
        UserInfoActivity info = userInfo(mainPage());
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("学员二", "13900000000")));
        info.findViewById(R.id.iv_avatar).performClick();
        // storage is not granted: the explanation comes first, the picker after "同意"
        DoExercisesTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        // The picker is started for a result, with PictureConfig's choose request code.
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);

        File image = File.createTempFile("avatar", ".png");
        // The temp image's bytes are kept so they can be compared with what the server later
        // serves.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        LocalMedia picked = new LocalMedia();
        picked.setPath(image.getPath());
        // Feeds the picked file back as the picker's result, packed into the result intent by
        // PictureSelector.
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        // Waits until the stored portrait points into a /cos/ path, after which the uploaded URL
        // is checked.
        waitFor(() -> Pdu.dp.get("p.user.profile.icon") != null && Pdu.dp.get("p.user.profile.icon").contains("/cos/"));

        String portrait = Pdu.dp.get("p.user.profile.icon");
        assertTrue(portrait, portrait.startsWith("http://127.0.0.1:" + port + "/cos/uploads/app/avatar/"));
        // Downloads the portrait from the local server and checks it equals the uploaded bytes.
        try (InputStream served = new URL(portrait).openStream()) {
            assertArrayEquals(bytes, served.readAllBytes());
        }
    }

    @Test
    public void theNewNicknameShowsOnTheUserInfo() {
        UserInfoActivity info = userInfo(mainPage());
        info.findViewById(R.id.tv_nickname).performClick();
        EditNicknameActivity edit = next(info, EditNicknameActivity.class);
        assertEquals("学员二", ((TextView) edit.findViewById(R.id.et_nickname)).getText().toString());
        type(edit, R.id.et_nickname, "新昵称");
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(edit::isFinishing);
        // constructUnitData is called by hand so the user info page re-reads the profile after the
        // edit page has closed.
        info.constructUnitData();
        assertEquals("新昵称", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void theMobileChangesOnlyWithTheCodeSentToIt() {
        UserInfoActivity info = userInfo(mainPage());
        info.findViewById(R.id.tv_mobile_number).performClick();
        UpdateMobileActivity form = next(info, UpdateMobileActivity.class);
        TextView send = form.findViewById(R.id.btn_security_code);
        type(form, R.id.et_phone, "1360000000");
        // Ten digits keep the code button disabled; with eleven, the click sends a code and starts
        // a countdown in seconds.
        assertFalse(send.isEnabled());
        type(form, R.id.et_phone, "13600000000");
        send.performClick();
        waitFor(() -> send.getText().toString().contains("秒"));
        assertFalse(send.isEnabled());

        String code = server.codeFor("13600000000");
        // Types a code that differs from the issued one, and expects 验证码错误 before the right code
        // is used.
        type(form, R.id.et_security_code, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.et_security_code, code);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(form::isFinishing);
        info.constructUnitData();
        assertEquals("13600000000", ((TextView) info.findViewById(R.id.tv_mobile_number)).getText().toString());
        // The changed mobile now signs in with the unchanged password 654321.
        assertEquals("", signIn("13600000000", "654321"));
    }

    @Test
    public void aRemovedAccountEndsOnTheLoginScreenAndNoLongerSignsIn() {
        UserInfoActivity info = userInfo(mainPage());
        info.findViewById(R.id.linear_remove_account).performClick();
        confirm();
        waitFor(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        next(info, LoginActivity.class);
        // After removal, the old mobile and password are refused at login.
        assertEquals("手机号或密码错误", signIn("13900000000", "654321"));
    }
}
