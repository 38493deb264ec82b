/*
 * Drives the small-class screens through helpers that turn views into plain strings for whole-list
 * assertions. all collects views by id in tree order. cells renders the calendar grid as day texts
 * with a "•" on dotted days, and expected builds the same form for any month from CLASS_DAYS, so a
 * month compares in one assertion. select steps the month arrows to a day and taps it. buttons
 * lists each room's status button as its text plus "(off)" when disabled. The tests open the
 * classroom, the replay, the files and the details, and a course's small-class tab once owned.
 */
package com.mivebex.shizhihang.units.user_small_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.net.liantigou.pdu.Pdu;

import com.dl7.player.VideoPlayer;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.tic.demo.activities.TICClassMainActivity;
import com.mivebex.shizhihang.tic.demo.model.UserBean;
import com.mivebex.shizhihang.units.course.page.CourseActivity;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.user_small_class.model.DateBean;
import com.mivebex.shizhihang.units.user_small_class.page.CourseFileActivity;
import com.mivebex.shizhihang.units.user_small_class.page.UserSmallClassActivity;
import com.mivebex.shizhihang.units.user_small_class_center.page.UserSmallClassCenterActivity;
import com.mivebex.shizhihang.units.user_small_class_details.page.UserSmallClassDetailActivity;
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/**
 * The small classes: the timetable from the user centre's row (a month calendar with dots on class days, a day's
 * rooms and their join, replay and files), the details of a class, the small-class products and a course's
 * small-class tab. The server's rooms are on days -2 (replay), -1 (ended), 0 (live, not started), 1 (stopped) and
 * 40 (cancelled) from today.
 */
public class SmallClassTest extends AppTest {
    /**
     * These offsets feed both the server's rooms and expected's dots. Offset 40 always lands in a
     * later month than today's.
     */
    private static final int[] CLASS_DAYS = {-2, -1, 0, 1, 40};

    /** Signs in, opens the user centre's row 小班课 and waits for the timetable's rooms. */
    private UserSmallClassActivity timetable() {
        mainPage();
        UserSmallClassActivity page = userCentreRow("小班课", UserSmallClassActivity.class);
        // Waiting for rows means today's rooms have arrived, which the first test reads straight
        // away.
        waitFor(() -> rows(page) > 0);
        return page;
    }

    private static int rows(Activity page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // A list with no adapter yet counts as 0 rows, so waits can poll before the list is set
        // up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // The time of day is kept; callers use only the year, month and day.
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    /** The views with the id under root, in order. */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        // The root itself is included when it matches. Then the children are searched depth-first
        // in order, so buttons come out in row order.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** The calendar's cells: the day shown ("" for a blank) and whether it has the dot. */
    private static List<String> cells(UserSmallClassActivity page) {
        GridView grid = page.findViewById(R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            String day = ((TextView) cell.findViewById(R.id.tv_day)).getText().toString();
            // Blank cells give "" and a dotted day gets "•", for example "5•".
            cells.add(cell.findViewById(R.id.img_course).getVisibility() == View.VISIBLE ? day + "•" : day);
        }
        return cells;
    }

    /** The cells a month should have: blanks up to its first day's weekday (Monday first), its days, dots on class days. */
    private static List<String> expected(int year, int month) {
        Calendar first = Calendar.getInstance();
        // clear() empties every field, so the time of day and the current date cannot change the
        // result. month is zero-based.
        first.clear();
        first.set(year, month, 1);
        List<String> cells = new ArrayList<>();
        // The blanks are the same Monday-first count as the page uses: a month starting on Sunday
        // (1) gets (1 + 5) % 7 = 6 blanks.
        for (int i = 0; i < (first.get(Calendar.DAY_OF_WEEK) + 5) % 7; i++) cells.add("");
        TreeSet<Integer> dots = new TreeSet<>();
        for (int offset : CLASS_DAYS) {
            Calendar day = day(offset);
            // Only the offsets that fall in the given year and month get a dot. The TreeSet keeps
            // each day once.
            if (day.get(Calendar.YEAR) == year && day.get(Calendar.MONTH) == month) dots.add(day.get(Calendar.DAY_OF_MONTH));
        }
        // Every day from 1 to the month's length follows the blanks, for example "1", "2•", "3",
        // and nothing comes after the last day.
        for (int d = 1; d <= first.getActualMaximum(Calendar.DAY_OF_MONTH); d++) cells.add(dots.contains(d) ? d + "•" : "" + d);
        return cells;
    }

    /** Goes to the month of the day fromToday and taps it in the calendar. */
    private static void select(UserSmallClassActivity page, int fromToday) {
        Calendar day = day(fromToday);
        while (page.getYear() * 12 + page.getMonth() > day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH)) page.findViewById(R.id.img_last).performClick();
        while (page.getYear() * 12 + page.getMonth() < day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH)) page.findViewById(R.id.img_next).performClick();
        GridView grid = page.findViewById(R.id.grid_view);
        // The date string is built by DateBean itself, so it matches the grid items' format
        // exactly.
        String date = new DateBean(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).getDate();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DateBean) grid.getAdapter().getItem(i)).getDate().equals(date)) {
                grid.getAdapter().getView(i, null, grid).performClick();
                return;
            }
        }
        // A day missing from the shown month fails the test here instead of leaving a stale
        // selection.
        throw new AssertionError("no cell " + date);
    }

    /** The status buttons of the listed rooms: text and whether enabled. */
    private static List<String> buttons(Activity page) {
        return buttons(page.getWindow().getDecorView());
    }

    private static List<String> buttons(View root) {
        texts(root);
        List<String> states = new ArrayList<>();
        for (View button : all(root.findViewById(R.id.recyclerView), R.id.tv_detail)) {
            // A disabled button gets "(off)", for example "未开始(off)".
            states.add(((TextView) button).getText() + (button.isEnabled() ? "" : "(off)"));
        }
        return states;
    }

    @Test
    public void theTimetableShowsTodaysRoomsAndALiveRoomIsJoinedAndLeft() {
        UserSmallClassActivity page = timetable();
        List<String> texts = texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小班课", "第3节 病历书写", "10:00-11:30", "第4节 答疑")));
        // Today has two rooms: the live one, which can be joined, and a later one that has not
        // started.
        assertEquals(Arrays.asList("进行中", "未开始(off)"), buttons(page));

        all(page.findViewById(R.id.recyclerView), R.id.tv_detail).get(0).performClick();
        TICClassMainActivity room = next(page, TICClassMainActivity.class);
        Intent joined = room.getIntent();
        assertEquals("u10002", joined.getStringExtra("USER_ID"));
        assertEquals("sig-u10002", joined.getStringExtra("USER_SIG"));
        // The room number comes as an int extra; 0 is only the default when it is missing.
        assertEquals(1103, joined.getIntExtra("USER_ROOM", 0));
        assertTrue(texts(room.getWindow().getDecorView()).containsAll(Arrays.asList("课堂 1103", "学员：学员二", "老师：李老师")));
        DoExercisesTest.click(room.getWindow().getDecorView(), "离开课堂");
        assertTrue(room.isFinishing());
        // Leaving the classroom finishes it with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
    }

    @Test
    public void theCalendarStartsOnMondayAndDotsTheClassDaysOfEachMonth() {
        UserSmallClassActivity page = timetable();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", ((TextView) page.findViewById(R.id.tv_date)).getText().toString());
        // The whole current month, blanks and dots included, must match the computed cells.
        assertEquals(expected(today.get(Calendar.YEAR), today.get(Calendar.MONTH)), cells(page));

        // Two steps forward are checked, so each arrow press is compared against its own month.
        for (int step = 1; step <= 2; step++) {
            page.findViewById(R.id.img_next).performClick();
            Calendar month = Calendar.getInstance();
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, step);
            assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", ((TextView) page.findViewById(R.id.tv_date)).getText().toString());
            assertEquals(expected(month.get(Calendar.YEAR), month.get(Calendar.MONTH)), cells(page));
        }
        page.findViewById(R.id.img_last).performClick();
        page.findViewById(R.id.img_last).performClick();
        // Three presses back from +2 months end on the month before today's.
        page.findViewById(R.id.img_last).performClick();
        Calendar before = Calendar.getInstance();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        // This checks that dots for days -2 and -1 appear in the previous month when they fall
        // there.
        assertEquals(expected(before.get(Calendar.YEAR), before.get(Calendar.MONTH)), cells(page));
    }

    @Test
    public void eachStatusHasItsButtonAndOnlyLiveAndReplayAreOn() {
        UserSmallClassActivity page = timetable();
        // Day -2 holds the replay room, which stays enabled and starts the player.
        select(page, -2);
        assertEquals(Arrays.asList("看回放"), buttons(page));
        all(page.findViewById(R.id.recyclerView), R.id.tv_detail).get(0).performClick();
        Intent replay = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), replay.getComponent().getClassName());
        // Only the end of the URL is checked: the replay file's path on the local server.
        assertTrue(replay.getStringExtra("url"), replay.getStringExtra("url").endsWith("/files/sc1101.mp4"));

        select(page, -1);
        // Days -1, 1 and 40 are ended, stopped and cancelled. The stopped room on day 1 also shows
        // "已取消", and all three are disabled.
        assertEquals(Arrays.asList("已结束(off)"), buttons(page));
        select(page, 1);
        assertEquals(Arrays.asList("已取消(off)"), buttons(page));
        select(page, 40);
        assertEquals(Arrays.asList("已取消(off)"), buttons(page));
        select(page, 2);
        // Day 2 has no class, so the list is empty.
        assertEquals(0, rows(page));
    }

    @Test
    public void aRoomsFilesOpenInAViewerAndItsRowOpensTheClassDetails() {
        UserSmallClassActivity page = timetable();
        texts(page.getWindow().getDecorView());
        all(page.findViewById(R.id.recyclerView), R.id.tv_files).get(0).performClick();
        CourseFileActivity files = next(page, CourseFileActivity.class);
        // The files page lists exactly one file for today's first room.
        waitFor(() -> rows(files) == 1);
        List<String> texts = texts(files.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("学习资料", "病历书写讲义")));
        DoExercisesTest.click(files.getWindow().getDecorView(), "病历书写讲义");
        Intent view = shadowOf(files).getNextStartedActivity();
        // The file opens in an outside viewer through an ACTION_VIEW intent on the file's URL.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("/files/sc-note3.html"));

        texts(page.getWindow().getDecorView());
        // The content area of the first room, not its button, opens the class details.
        all(page.findViewById(R.id.recyclerView), R.id.ll_content).get(0).performClick();
        UserSmallClassDetailActivity details = next(page, UserSmallClassDetailActivity.class);
        waitFor(() -> rows(details) > 0);
        texts = texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小班课详情", "临床技能小班（一期）", "问诊、查体与病历书写", "李老师",
                "第1节 问诊技巧", "第3节 病历书写", "第6节 综合演练")));
        // The details list all six sessions, with one status button each, in session order.
        assertEquals(Arrays.asList("看回放", "已结束(off)", "进行中", "未开始(off)", "已取消(off)", "已取消(off)"), buttons(details));
    }

    @Test
    public void theDetailsPhoneButtonDialsTheTeacher() {
        UserSmallClassActivity page = timetable();
        // Opening by id through the command reaches the details without going through a timetable
        // row.
        Pdu.cmd.run(page, "openUnit://user_small_class_details?id=sc1");
        UserSmallClassDetailActivity details = next(page, UserSmallClassDetailActivity.class);
        waitFor(() -> rows(details) > 0);
        // The phone action is the title bar's right image button.
        View phone = ((com.wuhenzhizao.titlebar.widget.CommonTitleBar) details.findViewById(R.id.titleBar)).getRightImageButton();
        assertEquals(View.VISIBLE, phone.getVisibility());
        phone.performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dialing only fills in the teacher's number; ACTION_DIAL does not place the call.
        assertEquals("tel:13611112222", dial.getDataString());
    }

    @Test
    public void theSmallClassProductsListTheSmallClassCourseWhichOpensItsPage() {
        mainPage();
        UserSmallClassCenterActivity centre = userCentreRow("小班课程", UserSmallClassCenterActivity.class);
        waitFor(() -> rows(centre) > 0);
        // The centre lists a single small-class product.
        assertEquals(1, rows(centre));
        List<String> texts = texts(centre.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小班课程", "临床技能小班课", "八人小班，直播互动")));
        DoExercisesTest.click(centre.getWindow().getDecorView(), "临床技能小班课");
        CourseActivity course = next(centre, CourseActivity.class);
        waitFor(() -> texts(course.getWindow().getDecorView()).contains("临床技能小班课"));
    }

    @Test
    public void anOwnedSmallClassCourseShowsItsSessionsByDay() {
        MainPage main = mainPage();
        Pdu.cmd.run(main, "openUnit://course?no=c1101");
        CourseActivity page = next(main, CourseActivity.class);
        // The add button has to be shown before it can be pressed.
        waitFor(() -> page.findViewById(R.id.btn_course_add).isShown());
        page.findViewById(R.id.btn_course_add).performClick();
        // linear_own becoming visible marks the course as owned.
        waitFor(() -> page.findViewById(R.id.linear_own).getVisibility() == View.VISIBLE);
        // A new activity built from the same intent loads the course again as owned, which is when
        // the small-class tab holds sessions.
        CourseActivity again = Robolectric.buildActivity(CourseActivity.class, page.getIntent()).setup().get();
        ViewPager pager = again.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The first pager tab holds the sessions, grouped by day.
        View tab = ((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(0).requireView();
        waitFor(() -> texts(tab).contains("第3节 病历书写"));
        List<String> texts = texts(tab);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("第1节 问诊技巧", "第2节 体格检查", "第3节 病历书写", "第6节 综合演练")));
        // The tab's status buttons match those of the class details.
        assertEquals(Arrays.asList("看回放", "已结束(off)", "进行中", "未开始(off)", "已取消(off)", "已取消(off)"), buttons(tab));

        // joining the live session a second time hands the room its teacher once
        View live = all(tab, R.id.tv_detail).get(2);
        live.performClick();
        next(again, TICClassMainActivity.class);
        live.performClick();
        List<?> users = (List<?>) next(again, TICClassMainActivity.class).getIntent().getSerializableExtra("users");
        // The second join's users list must still contain exactly one teacher.
        assertEquals(1, users.stream().filter(u -> ((UserBean) u).isTeacher()).count());
    }
}
