/*
 * Tests the question-set list and the question-set page. list() opens the list from the home quick
 * menu's first entry, and page() returns the view of the fragment behind a tab; questionSet()
 * opens a set from a row of the home question-set block. The tests cover the tabs and the order
 * filter, a paid set's prices, group and coupon areas with collecting, claiming a free set, and
 * practising and resetting a chapter. After a claim, a new QuestionSetActivity is built from the
 * same intent to see the owned layout.
 */
package com.mivebex.shizhihang.units.question_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.net.liantigou.pdu.Pdu;

import com.google.android.material.tabs.TabLayout;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity;
import com.mivebex.shizhihang.units.question_set.page.QuestionSetActivity;
import com.mivebex.shizhihang.units.question_set_list.page.QuestionSetListActivity;
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class QuestionSetTest extends AppTest {

    /** The home quick menu's first entry opens the question-set list. */
    private QuestionSetListActivity list(MainPage main) {
        View home = tab(0).requireView();
        texts(home);
        RecyclerView blocks = home.findViewById(R.id.recyclerView);
        ((RecyclerView) blocks.getChildAt(1).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        return next(main, QuestionSetListActivity.class);
    }

    private static View page(QuestionSetListActivity list, int index) {
        ViewPager pager = list.findViewById(R.id.viewPager);
        // Reads the fragment the adapter holds for that index, so a tab can be checked without
        // switching the pager to it.
        return ((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(index).requireView();
    }

    /** Opens a question set from the home question-set block. */
    private QuestionSetActivity questionSet(MainPage main, int row) {
        View home = tab(0).requireView();
        texts(home);
        RecyclerView blocks = home.findViewById(R.id.recyclerView);
        ((RecyclerView) blocks.getChildAt(3).findViewById(R.id.recycler_view)).getChildAt(row).performClick();
        QuestionSetActivity page = next(main, QuestionSetActivity.class);
        waitFor(() -> true);
        return page;
    }

    @Test
    public void theListHasATabPerSubjectAndTheOrderReSortsEveryTab() {
        QuestionSetListActivity list = list(mainPage());
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        // Three tabs, the second being 基础医学; the first lists sets of both subjects, the 基础医学 tab
        // leaves out the clinical set.
        assertEquals(3, tabs.getTabCount());
        assertEquals("基础医学", tabs.getTabAt(1).getText().toString());
        List<String> all = texts(page(list, 0));
        assertTrue(all.contains("临床医学历年真题") && all.contains("基础医学入门练习"));
        assertFalse(texts(page(list, 1)).contains("临床医学历年真题"));

        list.findViewById(R.id.btn_order).performClick();
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.ll_list);
        // The option at index 3 of the order dialog is 免费, which becomes the button text; the
        // first tab then keeps the free 基础医学入门练习 and drops the paid clinical set.
        options.getChildAt(3).performClick();
        assertEquals("免费", ((TextView) list.findViewById(R.id.btn_order)).getText().toString());
        all = texts(page(list, 0));
        assertFalse(all.contains("临床医学历年真题"));
        assertTrue(all.contains("基础医学入门练习"));

        ((RecyclerView) page(list, 0).findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        next(list, QuestionSetActivity.class);
    }

    @Test
    public void aPaidSetShowsItsPriceGroupsAndCouponsAndStaysUnowned() {
        QuestionSetActivity page = questionSet(mainPage(), 0);
        List<String> texts = texts(page.getWindow().getDecorView());
        assertTrue(texts.contains("临床医学历年真题") && texts.contains("¥49.00") && texts.contains("¥99.00") && texts.contains("立即购买"));
        // linear_un_own is visible for a set the user does not own, along with the buy button and
        // the 题集介绍 tab first.
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_un_own).getVisibility());
        assertEquals("题集介绍", texts(page.findViewById(R.id.tabLayout)).get(0));
        // The group-buying area is filled in after loading, so its text is awaited rather than
        // read at once.
        waitFor(() -> texts(page.findViewById(R.id.recycler_mixed)).contains("还差2人成团"));

        page.findViewById(R.id.btn_coupon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_list) != null);
        ViewGroup coupons = ShadowDialog.getLatestDialog().findViewById(R.id.ll_list);
        // A coupon row's text joins its name, amount and action, with two spaces between each.
        assertEquals("题集立减券  ¥10.00  领取", ((TextView) coupons.getChildAt(0)).getText().toString());
        coupons.getChildAt(0).performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.iv_menu_right_1).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The right menu icon collects the set; the stored collection then holds q2001 alone, as a
        // JSON array string.
        assertEquals("[\"q2001\"]", Pdu.dp.get("p.user.collect.question_set"));
    }

    @Test
    public void aFreeSetIsClaimedAndItsChaptersComeFirst() {
        QuestionSetActivity page = questionSet(mainPage(), 1);
        // The free set's button reads 免费领取; after the click the owned area appears and the bottom
        // bar is GONE.
        assertEquals("免费领取", ((TextView) page.findViewById(R.id.btn_course_add)).getText().toString());
        page.findViewById(R.id.btn_course_add).performClick();
        waitFor(() -> page.findViewById(R.id.linear_own).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.linear_bottom).getVisibility());

        // A new activity built from the same intent shows the owned layout, with chapter practice
        // as the first tab and zero progress on a two-question chapter.
        QuestionSetActivity again = Robolectric.buildActivity(QuestionSetActivity.class, page.getIntent()).setup().get();
        assertEquals("章节练习", texts(again.findViewById(R.id.tabLayout)).get(0));
        ViewPager pager = again.findViewById(R.id.viewPager);
        List<String> chapters = texts(((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(0).requireView());
        assertTrue(chapters.contains("第一章 消化系统") && chapters.contains("已练 0/2 题") && chapters.contains("开始练习"));
    }

    @Test
    public void aChapterIsPractisedAndItsProgressReset() {
        QuestionSetActivity page = questionSet(mainPage(), 1);
        page.findViewById(R.id.btn_course_add).performClick();
        waitFor(() -> page.findViewById(R.id.linear_own).getVisibility() == View.VISIBLE);
        QuestionSetActivity owned = Robolectric.buildActivity(QuestionSetActivity.class, page.getIntent()).setup().get();
        View chapters = ((FragmentTitlePagerAdapter) ((ViewPager) owned.findViewById(R.id.viewPager)).getAdapter()).getItem(0).requireView();
        texts(chapters);
        DoExercisesTest.click(chapters, "第一章 消化系统");
        DoExercisesTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始练习");
        DoExercisesActivity exercise = next(owned, DoExercisesActivity.class);
        waitFor(() -> DoExercisesTest.page(exercise) != null);
        // Answers the first question with 急性胰腺炎 and submits it.
        DoExercisesTest.click(DoExercisesTest.page(exercise), "急性胰腺炎");
        DoExercisesTest.submit(exercise);
        // onResume of the first fragment is called by hand so the chapter list re-reads progress,
        // which is now 1/2.
        owned.getSupportFragmentManager().getFragments().get(0).onResume();
        assertTrue(texts(chapters).contains("已练 1/2 题"));

        DoExercisesTest.click(chapters, "第一章 消化系统");
        DoExercisesTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重置进度");
        // Resetting from the chapter's dialog brings the count back to 0/2, which is polled for.
        waitFor(() -> texts(chapters).contains("已练 0/2 题"));
    }
}
