/*
 * Opens the promoter centre through the user centre's row, or through its command, and checks what
 * it shows against the seeded promoter's data. list() and row() read a tab's RecyclerView once
 * rows are bound, and scrollToEnd() scrolls to the end to load further pages. closed() hands a
 * child page's result back to the centre, because Robolectric does not deliver it. The add and
 * remove tests depend on that result, since the promoter list only changes after it reaches the
 * centre.
 */
package com.mivebex.shizhihang.units.factor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.factor.page.FactorActivity;
import com.mivebex.shizhihang.units.factor.page.FactorAddPromoteActivity;
import com.mivebex.shizhihang.units.factor.page.FactorPromoteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The promoter centre from the user centre's row: its totals and tabs (my promoters, income), adding a promoter,
 * and a promoter's team with the removal of the promoter.
 */
public class FactorTest extends AppTest {

    /** Signs in the seeded promoter and opens the promoter centre from the user centre's row. */
    private FactorActivity centre() {
        // Signs in with the seeded promoter's mobile number and code. Only this account gets the
        // centre row.
        mainPage("13700000000", "777777");
        FactorActivity centre = userCentreRow("推广中心", FactorActivity.class);
        // The share total is filled once the centre's data has loaded.
        waitFor(() -> ((TextView) centre.findViewById(R.id.tv_share_total)).length() > 0);
        return centre;
    }

    /** The list of the centre's tab at index, once its first page is shown. */
    private static RecyclerView list(FactorActivity centre, int index) {
        // Takes the tab's fragment from the pager adapter and waits until its view exists and its
        // list holds rows.
        Fragment tab = ((androidx.fragment.app.FragmentPagerAdapter) ((ViewPager) centre.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
        waitFor(() -> tab.getView() != null && ((RecyclerView) tab.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        return tab.requireView().findViewById(R.id.recyclerView);
    }

    private static List<String> row(RecyclerView list, int index) {
        // Lays out the whole list first, so the holder at index is bound before its texts are
        // read.
        texts(list);
        return texts(list.findViewHolderForAdapterPosition(index).itemView);
    }

    /** Waits for the page to close and hands its result to the centre, as Android would. */
    private static void closed(Activity page, FactorActivity centre) {
        waitFor(page::isFinishing);
        ShadowActivity result = shadowOf(page);
        // Passes the closing page's result code and intent to the centre, as Android would on
        // return.
        shadowOf(centre).receiveResult(page.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /** Scrolls the list, laid out again at its own size, to its end and waits for its rows to count count. */
    private static void scrollToEnd(RecyclerView list, int count) {
        // Lays the list out again at its own size. Unless its height is under 20000 pixels, a
        // scroll cannot reach the end that triggers the next page.
        list.requestLayout();
        waitFor(() -> list.getHeight() < 20000);
        // Scrolls far past any end so the next page is requested, then waits for the expected
        // number of rows.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    @Test
    public void aUserWhoIsNoPromoterOpensTheCentreByItsCommandAndSeesItFailToLoad() {
        Pdu.cmd.run(mainPage(), "openUnit://factor");
        FactorActivity centre = next(controller.get(), FactorActivity.class);
        // For a user who is not a promoter, the centre opens but its load fails and offers a
        // retry.
        waitFor(() -> texts(centre.getWindow().getDecorView()).contains("加载失败，点击重试"));
    }

    @Test
    public void theCentreShowsThePromoterAndTotalsAndItsShareEndsInTheServicesError() {
        FactorActivity centre = centre();
        List<String> texts = texts(centre.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推广中心", "王推广", "一级推广员", "分享", "12", "推广人数",
                "本月收益（元）", "188.90", "累计收益（元）", "我的推广", "收益明细", "添加推广员")));

        centre.findViewById(R.id.btn_share).performClick();
        // Picks WeChat friends in the share dialog. The share then fails with a toast that starts
        // with "分享失败".
        DoExercisesTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
    }

    @Test
    public void myPromotersArePagedToTheEndAndOnlyAPromotersRowOpensItsTeam() {
        FactorActivity centre = centre();
        RecyclerView list = list(centre, 0);
        // The first page holds 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());
        // A promoter's row shows its rate and its members. The row at 2 shows only consumption, so
        // tapping it starts no activity.
        assertEquals("[李明, 10%, 下级会员：3    总消费：1280.00元]", row(list, 0).toString());
        assertEquals("[陈静, 总消费：399.00元]", row(list, 2).toString());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(centre).getNextStartedActivity());

        scrollToEnd(list, 12);
        // A further scroll plus a 300 ms wait must not add rows: the list ends at 12.
        list.scrollBy(0, 100000);
        long until = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("[朱琳, 总消费：59.00元]", row(list, 11).toString());
    }

    @Test
    public void theIncomeIsListedNewestFirstPageByPageToTheLast() {
        RecyclerView list = list(centre(), 1);
        assertEquals(10, list.getAdapter().getItemCount());
        // The first row of the income list is the newest entry, and the last of the 12 is the
        // oldest.
        assertEquals("[陈静-购买临床医学基础精讲, 订单号：20261212000050    2026-12-12 09:30:00, +39.80]", row(list, 0).toString());
        scrollToEnd(list, 12);
        assertEquals("李明-团队推广提成", row(list, 11).get(0));
    }

    @Test
    public void anAddedPromoterIsListedFirst() {
        FactorActivity centre = centre();
        centre.findViewById(R.id.btn_add_user).performClick();
        FactorAddPromoteActivity form = next(centre, FactorAddPromoteActivity.class);
        List<String> texts = texts(form.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("添加推广员", "添加说明", "提交")));
        ((TextView) form.findViewById(R.id.et_nickname)).setText("林新");
        ((TextView) form.findViewById(R.id.et_mobile)).setText("13722223333");
        ((TextView) form.findViewById(R.id.et_income_rate)).setText("15");
        form.findViewById(R.id.btn_submit).performClick();
        closed(form, centre);
        RecyclerView list = list(centre, 0);
        // After the result reaches the centre, the list reloads its first page with the new
        // promoter on top, so it still holds 10 rows.
        waitFor(() -> "林新".equals(row(list, 0).get(0)));
        assertEquals("[林新, 15%, 下级会员：0    总消费：0.00元]", row(list, 0).toString());
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void theFormAsksForANameAndTheServerRefusesAWrongMobile() {
        FactorActivity centre = centre();
        centre.findViewById(R.id.btn_add_user).performClick();
        FactorAddPromoteActivity form = next(centre, FactorAddPromoteActivity.class);
        ((TextView) form.findViewById(R.id.et_mobile)).setText("1372222");
        ((TextView) form.findViewById(R.id.et_income_rate)).setText("15");
        form.findViewById(R.id.btn_submit).performClick();
        // The missing name is caught in the form before any request is made.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_nickname)).setText("林新");
        form.findViewById(R.id.btn_submit).performClick();
        // The short mobile number is refused by the server, and the form stays open.
        waitFor(() -> "请填写正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPromotersTeamIsListedAndThePromoterRemovedOnceConfirmed() {
        FactorActivity centre = centre();
        RecyclerView list = list(centre, 0);
        row(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FactorPromoteActivity team = next(centre, FactorPromoteActivity.class);
        RecyclerView members = team.findViewById(R.id.recyclerView);
        // The team of the first promoter has 3 members.
        waitFor(() -> members.getAdapter().getItemCount() == 3);
        List<String> texts = texts(team.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李明的团队", "赵一", "总消费：199.00元", "赵三", "取消推广资格")));

        team.findViewById(R.id.btn_cancel_user).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        closed(team, centre);
        waitFor(() -> "张华".equals(row(list, 0).get(0)));
        // The list reloads starting with the next promoter and, of the original 12, now holds 11,
        // none of them the removed one.
        scrollToEnd(list, 11);
        for (int i = 0; i < 11; i++) assertFalse(row(list, i).contains("李明"));
    }

    @Test
    public void aUserWhoIsNoPromoterHasNoCentreRow() {
        mainPage();
        // Tab 4 is the user centre. For this user it shows the progress row but no centre row.
        List<String> texts = texts(tab(4).requireView());
        assertTrue(texts.toString(), texts.contains("学习进度") && !texts.contains("推广中心"));
    }
}
