/*
 * Runs on the plain Robolectric runner without AppTest. The open helper runs a webview unit
 * command from a bare activity, then builds WebActivity from the intent that command started, so
 * the page gets exactly the extras the command produced. The tests check the loaded url, the title
 * taken from the chrome client, and whether the share button shows, which depends on the url's
 * share parameter.
 */
package com.mivebex.shizhihang.units.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.webview.page.WebActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {

    private static WebActivity open(String cmd) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Pdu.cmd.run(from, cmd);
        return Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theWebPageShowsItsTitleAndASharablePageOffersSharing() {
        // Uri.encode keeps the inner url's ? and & from being read as parameters of the openUnit
        // command; the page then loads the decoded url unchanged.
        WebActivity page = open("openUnit://webview?url=" + android.net.Uri.encode("https://example.org/a?share=yes&wb_no=7"));
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://example.org/a?share=yes&wb_no=7", shadowOf(webView).getLastLoadedUrl());
        // Calls the chrome client's onReceivedTitle directly to deliver a title as a loaded page
        // would; the title bar's centre text follows it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "文章");
        assertEquals("文章", ((CommonTitleBar) page.findViewById(R.id.titleBar)).getCenterTextView().getText().toString());

        View share = page.findViewById(R.id.iv_menu_right_2);
        // With share=yes the share icon is visible, and clicking it shows a dialog.
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPageNotMarkedForSharingHasNoShareButton() {
        WebActivity page = open("openUnit://webview?url=" + android.net.Uri.encode("https://example.org/b?share=no"));
        // With share=no the share icon is hidden entirely.
        assertEquals(View.GONE, page.findViewById(R.id.iv_menu_right_2).getVisibility());
    }
}
