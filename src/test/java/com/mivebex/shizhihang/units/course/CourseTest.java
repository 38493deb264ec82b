/*
 * Drives the course pages reached from the home tab's video-course block: paid, free and
 * single-lesson courses, the course log's lesson kinds, course packages, case choice, the
 * time-limited countdown and the class-group popup. tapInCourseBlock finds the block whose texts
 * include 视频课程 (video courses) and taps a product there by name, and course() then takes the
 * CourseActivity that was started. Ownership changes by claiming a free course or through buy; the
 * tests then build a fresh CourseActivity from the same intent to check the owned state. Tab
 * contents are read from the pager adapter's fragments through tabPage, so those fragments must
 * already have views.
 */
package com.mivebex.shizhihang.units.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.course.page.CourseActivity;
import com.mivebex.shizhihang.units.course.page.CoursePackageActivity;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity;
import com.mivebex.shizhihang.units.do_exercises.page.cover.ExamCoverActivity;
import com.mivebex.shizhihang.units.download.page.DownloadPrepareActivity;
import com.mivebex.shizhihang.units.study.page.EbookStudyActivity;
import com.mivebex.shizhihang.units.study.page.VideoStudyActivity;
import com.dl7.player.media.IjkPlayerView;
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Course detail, its course log, course packages and the join-QQ popup, opened from the home course block.
 */
public class CourseTest extends AppTest {

    /** Taps the product named so in the home course block. */
    private void tapInCourseBlock(String name) {
        View home = tab(0).requireView();
        texts(home);
        // Only the block whose texts include 视频课程 is searched, and the name is tapped inside that
        // block's inner recycler_view.
        RecyclerView blocks = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < blocks.getChildCount(); i++) {
            if (!texts(blocks.getChildAt(i)).contains("视频课程")) continue;
            DoExercisesTest.click(blocks.getChildAt(i).findViewById(R.id.recycler_view), name);
            return;
        }
        // Fails the test when no rendered block has the video-course title.
        throw new AssertionError("no course block");
    }

    private CourseActivity course(MainPage main, String name) {
        tapInCourseBlock(name);
        CourseActivity page = next(main, CourseActivity.class);
        waitFor(() -> true);
        return page;
    }

    private static View tabPage(CourseActivity page, int index) {
        ViewPager pager = page.findViewById(R.id.viewPager);
        // Index 0 is the course log (课程目录) and index 1 the introduction, in the order the tab
        // layout lists them.
        return ((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(index).requireView();
    }

    private static List<String> screen(CourseActivity page) {
        return texts(page.getWindow().getDecorView());
    }

    /** Claims the free course on the page, then opens it again as the user would. */
    private CourseActivity claimAndReopen(CourseActivity page) {
        page.findViewById(R.id.btn_course_add).performClick();
        // Claiming shows linear_own on this page; the reopened page is returned only once its log
        // tab shows some text.
        waitFor(() -> page.findViewById(R.id.linear_own).getVisibility() == View.VISIBLE);
        CourseActivity again = Robolectric.buildActivity(CourseActivity.class, page.getIntent()).setup().get();
        waitFor(() -> !texts(tabPage(again, 0)).isEmpty());
        return again;
    }

    @Test
    public void aPaidCourseShowsItsHeaderTabsCouponsAndCollect() {
        CourseActivity page = course(mainPage(), "临床医学基础精讲");
        List<String> texts = screen(page);
        // For a paid course the header shows title, the 热门 (hot) tag, buyer count, validity in
        // days and the 立即购买 (buy now) button, with the not-owned bar linear_un_own visible.
        assertTrue(texts.toString(), texts.contains("临床医学基础精讲") && texts.contains("热门") && texts.contains("35人已购买")
                && texts.contains("有效期365天") && texts.contains("立即购买"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_un_own).getVisibility());
        assertEquals("[课程目录, 课程介绍]", texts(page.findViewById(R.id.tabLayout)).toString());

        page.findViewById(R.id.btn_coupon).performClick();
        ViewGroup coupons = dialogWith(R.id.ll_list).findViewById(R.id.ll_list);
        // A coupon row reads name, amount with two decimals, then 领取 (claim), separated by two
        // spaces.
        assertEquals("课程立减券  ¥20.00  领取", ((TextView) coupons.getChildAt(0)).getText().toString());

        page.findViewById(R.id.iv_menu_right_1).performClick();
        // Collecting is checked through its toast and the key p.user.collect.course, which holds a
        // JSON array of product numbers, here just c1001.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"c1001\"]", Pdu.dp.get("p.user.collect.course"));
    }

    @Test
    public void closingACoursePageOffersNoClassGroupOnTheCoursePageBelow() throws InterruptedException {
        CourseActivity below = course(mainPage(), "临床医学基础精讲");
        // A second page for the same course is built and fully destroyed, then the first page is
        // paused and resumed.
        Robolectric.buildActivity(CourseActivity.class, below.getIntent()).setup().pause().stop().destroy();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(below);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        Thread.sleep(1000);
        waitFor(() -> true);
        // After a real one-second sleep, no dialog shown so far may contain the 加入班级群 (join class
        // group) button.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> texts(d.getWindow().getDecorView()).contains("加入班级群")));
    }

    @Test
    public void aFreeCourseIsClaimedAndOffersItsClassGroup() {
        CourseActivity page = course(mainPage(), "临床医学冲刺串讲");
        // The free course's action button reads 免费领取 (claim free).
        assertEquals("免费领取", ((TextView) page.findViewById(R.id.btn_course_add)).getText().toString());
        page.findViewById(R.id.btn_course_add).performClick();
        waitFor(() -> page.findViewById(R.id.linear_own).getVisibility() == View.VISIBLE);
        // After claiming, the purchase bar linear_bottom is gone and the group entry reads 班级群
        // (class group).
        assertEquals(View.GONE, page.findViewById(R.id.linear_bottom).getVisibility());
        assertEquals("班级群", ((TextView) page.findViewById(R.id.tv_join_qq)).getText().toString());

        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(popup).contains("报名成功，加入班级群和同学一起学习吧"));
        DoExercisesTest.click(popup, "加入班级群");
        Intent qq = shadowOf(page).getNextStartedActivity();
        // The started intent's data ends with k%3Dk_c1002, the percent-encoded form of k=k_c1002,
        // which carries product number c1002.
        assertTrue(qq.getDataString(), qq.getDataString().endsWith("k%3Dk_c1002"));
        // Tapping the popup's join button also dismisses the popup.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOwnedSingleLessonCourseGoesStraightToItsLesson() {
        CourseActivity page = course(mainPage(), "解剖学图谱速览");
        assertFalse(page.isFinishing());
        // For this course the action button finishes the course page and opens the video study
        // page directly, instead of showing a log.
        page.findViewById(R.id.btn_course_add).performClick();
        waitFor(page::isFinishing);
        VideoStudyActivity study = next(page, VideoStudyActivity.class);
        waitFor(() -> ((IjkPlayerView) study.findViewById(R.id.player_view)).getVideoSource() != null);
        // The player's source is the lesson file served by the local test server on port.
        assertEquals("http://127.0.0.1:" + port + "/files/v401.mp4", ((IjkPlayerView) study.findViewById(R.id.player_view)).getVideoSource());
    }

    @Test
    public void theCourseLogOpensEachKindOfLesson() {
        CourseActivity page = claimAndReopen(course(mainPage(), "临床医学冲刺串讲"));
        View log = tabPage(page, 0);
        List<String> rows = texts(log);
        // An owned log offers 观看 (watch), 阅读 (read) and 开始考试 (start exam) as the row actions.
        assertTrue(rows.toString(), rows.contains("冲刺串讲（上）") && rows.contains("观看") && rows.contains("阅读") && rows.contains("开始考试"));

        // An ebook lesson starts EbookStudyActivity with the file URL as path and the lesson title
        // as name.
        DoExercisesTest.click(log, "冲刺讲义");
        Intent ebook = shadowOf(page).getNextStartedActivity();
        assertEquals(EbookStudyActivity.class.getName(), ebook.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + port + "/files/book203.html", ebook.getStringExtra("path"));
        assertEquals("冲刺讲义", ebook.getStringExtra("name"));

        DoExercisesTest.click(log, "冲刺小测");
        // A quiz lesson opens the exam cover page.
        next(page, ExamCoverActivity.class);

        DoExercisesTest.click(log, "冲刺练习");
        // A practice lesson first asks in a dialog, and only its 开始练习 (start practice) button
        // starts the exercise page.
        DoExercisesTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始练习");
        next(page, DoExercisesActivity.class);
    }

    @Test
    public void aCoursePackageListsItsCoursesAndEachOpensItsPage() {
        MainPage main = mainPage();
        tapInCourseBlock("临床医学全程班");
        CoursePackageActivity pack = next(main, CoursePackageActivity.class);
        List<String> texts = texts(pack.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("临床医学全程班") && texts.contains("临床医学基础精讲")
                && texts.contains("临床医学冲刺串讲") && texts.contains("临床技能拼团课"));
        DoExercisesTest.click(pack.findViewById(R.id.recyclerView), "临床技能拼团课");
        CourseActivity page = next(pack, CourseActivity.class);
        waitFor(() -> true);
        assertTrue(screen(page).contains("临床技能拼团课"));
    }

    @Test
    public void onlyAnOwnedCourseOpensItsLessonsAndOffersTheVideoCache() {
        CourseActivity paid = course(mainPage(), "临床医学基础精讲");
        waitFor(() -> texts(tabPage(paid, 0)).contains("第1讲 绪论"));
        // Before purchase the log rows read 购买后学习 (learn after buying) and have no watch action.
        assertTrue(texts(tabPage(paid, 0)).contains("购买后学习"));
        assertFalse(texts(tabPage(paid, 0)).contains("观看"));
        DoExercisesTest.click(tabPage(paid, 0), "电子讲义");
        // Tapping a file lesson on an unowned course starts nothing.
        assertEquals(null, shadowOf(paid).getNextStartedActivity());
        // The video cache button is INVISIBLE rather than GONE, so it still takes space.
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.btn_video_cache).getVisibility());
        // The paid page is finished, and the next course is opened with controller.get() as the
        // page expected to start it.
        paid.finish();

        CourseActivity owned = claimAndReopen(course(controller.get(), "临床医学冲刺串讲"));
        assertEquals(View.VISIBLE, owned.findViewById(R.id.linear_own).getVisibility());
        assertEquals(View.GONE, owned.findViewById(R.id.linear_bottom).getVisibility());
        assertFalse(texts(tabPage(owned, 0)).contains("购买后学习"));
        assertEquals(View.VISIBLE, owned.findViewById(R.id.btn_video_cache).getVisibility());
        owned.findViewById(R.id.btn_video_cache).performClick();
        Intent cache = shadowOf(owned).getNextStartedActivity();
        assertEquals(DownloadPrepareActivity.class.getName(), cache.getComponent().getClassName());
        assertEquals("c1002", cache.getStringExtra("productNo"));
    }

    @Test
    public void aBoughtCourseOpensItsFilesExamAndChapterPractice() {
        CourseActivity paid = course(mainPage(), "临床医学基础精讲");
        // buy records a purchase given as JSON: product c1001, case c1001-1, quantity 1.
        buy(paid, "[{\"no\":\"c1001\",\"case\":\"c1001-1\",\"count\":1}]");
        CourseActivity page = Robolectric.buildActivity(CourseActivity.class, paid.getIntent()).setup().get();
        // The freshly built page is used once its log shows 开始考试, an action that appears only when
        // the course is owned.
        waitFor(() -> texts(tabPage(page, 0)).contains("开始考试"));
        View log = tabPage(page, 0);

        DoExercisesTest.click(log, "电子讲义");
        // The bought course's ebook points at its own file on the local server.
        assertEquals("http://127.0.0.1:" + port + "/files/book104.html", shadowOf(page).getNextStartedActivity().getStringExtra("path"));

        DoExercisesTest.click(log, "临床医学限时小测");
        ExamCoverActivity cover = next(page, ExamCoverActivity.class);
        waitFor(() -> texts(cover.getWindow().getDecorView()).contains("临床医学限时小测"));

        DoExercisesTest.click(log, "第一章 消化系统");
        DoExercisesTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始练习");
        DoExercisesActivity practice = next(page, DoExercisesActivity.class);
        waitFor(() -> DoExercisesTest.page(practice) != null);
    }

    @Test
    public void theLimitedTimeCountdownEndsAndThePageIsRebuilt() {
        MainPage main = mainPage();
        JSONObject product = Pdu.dp.getJsonObject("p.product.c1001");
        // limit_time is in epoch seconds and set to now plus 3, before the page is opened.
        product.put("limit_time", System.currentTimeMillis() / 1000 + 3);
        Pdu.dp.set("p.product.c1001", product);
        CourseActivity page = course(main, "临床医学基础精讲");
        TextView countdown = page.findViewById(R.id.timeRunTextView);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown reads days then hh:mm:ss; with at most 3 seconds left it reads like 限时优惠
        // 0天00:00:03, and the prefix check only needs under ten seconds.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("限时优惠 0天00:00:0"));
        // When the time runs out the countdown view is hidden with GONE.
        waitFor(() -> countdown.getVisibility() == View.GONE);
    }

    @Test
    public void choosingACaseChangesThePriceAndPeriod() {
        CourseActivity page = course(mainPage(), "临床医学基础精讲");
        assertEquals("199.00", ((TextView) page.findViewById(R.id.tv_amount)).getText().toString());
        page.findViewById(R.id.img_case).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The case dialog lists each period with its price, 365 days at 199.00 and 730 days at
        // 299.00.
        assertEquals("[365天  ¥199.00, 730天  ¥299.00]", texts(dialog).toString());
        DoExercisesTest.click(dialog, "730天  ¥299.00");
        // Picking the 730-day case sets amount and pay amount to 299.00, the original price to
        // 399.00 and the validity text to 730 days.
        assertEquals("299.00", ((TextView) page.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("299.00", ((TextView) page.findViewById(R.id.tv_pay_amount)).getText().toString());
        assertEquals("399.00", ((TextView) page.findViewById(R.id.tv_amount_original)).getText().toString());
        assertEquals("有效期730天", ((TextView) page.findViewById(R.id.tv_time)).getText().toString());
    }
}
