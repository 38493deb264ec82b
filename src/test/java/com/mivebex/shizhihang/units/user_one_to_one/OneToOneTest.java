/*
 * Exercises the one-to-one screens after signing in. timetable opens the user centre row and waits
 * for the page's class dates. dotted reads which calendar cells show the class marker. select
 * steps the month arrows to a date's month, taps that day and returns the texts of its room list.
 * button gives the first room's status view. loggedIn waits for the classroom to start. The
 * server's classes fall on days -2, 0, 3 and 4 from today and on the 15th of next month; a paid
 * class tomorrow is hidden from this user.
 */
package com.mivebex.shizhihang.units.user_one_to_one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dl7.player.VideoPlayer;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.tic.demo.activities.TICClassMainActivity;
import com.mivebex.shizhihang.units.course.page.CourseActivity;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.user_one_to_one.page.UserOne2OneActivity;
import com.mivebex.shizhihang.units.user_one_to_one_center.page.UserOne2OneCenterActivity;
import com.mivebex.shizhihang.units.user_one_to_one_details.page.UserOne2OneDetailActivity;
import com.mivebex.shizhihang.units.user_small_class.model.DateBean;
import com.mivebex.shizhihang.units.user_small_class.page.CourseFileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * One-to-one classes: the timetable from the user centre's row (calendar, a day's rooms, join, replay, files), the
 * class details, and the product list.
 */
public class OneToOneTest extends AppTest {

    private UserOne2OneActivity timetable() {
        // Only the sign-in and the main page matter here; the returned MainPage is not needed.
        mainPage();
        UserOne2OneActivity page = userCentreRow("我的一对一", UserOne2OneActivity.class);
        // getCouresDate holds the class dates the calendar marks. Waiting for it to be non-empty
        // ensures the dots and the rooms have arrived.
        waitFor(() -> !page.getCouresDate().isEmpty());
        return page;
    }

    private static String date(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        // The result is zero-padded yyyy-MM-dd, the same form as DateBean.getDate, so the two can
        // be compared as strings. An offset crossing a month end rolls the month, for example -2
        // from the 1st gives the second-to-last day of the month before.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    /** The dates of the shown month's cells that carry a class dot. */
    private static Set<String> dotted(UserOne2OneActivity page) {
        GridView grid = page.findViewById(R.id.grid_view);
        Set<String> dates = new TreeSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing a null convertView makes a fresh cell for each position, so each marker is
            // read from that position's own view.
            View cell = grid.getAdapter().getView(i, null, grid);
            // Only cells whose img_course is VISIBLE count; INVISIBLE and GONE both leave the date
            // out.
            if (cell.findViewById(R.id.img_course).getVisibility() == View.VISIBLE) dates.add(((DateBean) grid.getAdapter().getItem(i)).getDate());
        }
        // The TreeSet sorts and removes duplicates, so the result equals an expected set whatever
        // the grid order.
        return dates;
    }

    /** Steps the calendar to the date's month and taps its day; gives the texts of the day's rooms. */
    private static List<String> select(UserOne2OneActivity page, String date) {
        // Compares the shown yyyy-MM, built from the zero-based month plus one, with the date's
        // first seven characters. The loop stops once they agree.
        while (!(page.getYear() + "-" + String.format(Locale.CHINA, "%02d", page.getMonth() + 1)).equals(date.substring(0, 7))) {
            // Zero-padded yyyy-MM-dd strings sort in date order. A target that sorts before the
            // shown month's yyyy-MM lies in an earlier month and gets img_last; otherwise it gets
            // img_next. A date outside the page's range would keep this loop turning.
            page.findViewById(date.compareTo(String.format(Locale.CHINA, "%d-%02d", page.getYear(), page.getMonth() + 1)) < 0 ? R.id.img_last : R.id.img_next).performClick();
        }
        GridView grid = page.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // There is no break, so every cell carrying that date is clicked; the tests expect one
            // per date.
            if (((DateBean) grid.getAdapter().getItem(i)).getDate().equals(date)) grid.getAdapter().getView(i, null, grid).performClick();
        }
        // The texts are read right after the tap, so the tests rely on the day's rooms being in
        // the list by then.
        return texts(page.findViewById(R.id.recyclerView));
    }

    private static TextView button(UserOne2OneActivity page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        texts(list);
        // tv_detail of the first room is its status button; a day with no rooms makes getChildAt
        // return null here.
        return list.getChildAt(0).findViewById(R.id.tv_detail);
    }

    @Test
    public void theTimetableShowsTodaysClassAndOpensItsDetails() {
        UserOne2OneActivity page = timetable();
        List<String> texts = texts(page.getWindow().getDecorView());
        // The page's whole window is searched, so the title, today's lesson and its status may sit
        // anywhere in it.
        assertTrue(texts.toString(), texts.contains("我的一对一") && texts.contains("第2课 内科护理") && texts.contains("进行中"));

        ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ll_content).performClick();
        UserOne2OneDetailActivity details = next(page, UserOne2OneDetailActivity.class);
        // The details page fills from its own request; the wait watches for a later lesson before
        // the texts are read in full.
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("第3课 外科护理"));
        texts = texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("一对一详情") && texts.contains("护理学一对一体验课") && texts.contains("已上1学时")
                && texts.contains("共5学时") && texts.contains("看回放") && texts.contains("已取消"));
        // The buy entry on the details leads to the course page, which next checks.
        DoExercisesTest.click(details.getWindow().getDecorView(), "购买");
        next(details, CourseActivity.class);
    }

    @Test
    public void theCalendarMarksTheClassDaysOfTheShownMonth() {
        UserOne2OneActivity page = timetable();
        Calendar now = Calendar.getInstance();
        String month = String.format(Locale.CHINA, "%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        Set<String> expected = new TreeSet<>();
        // Only the class days that fall in the current month are expected. Near a month end some
        // of -2, 0, 3, 4 drop out here and appear after the step forward.
        for (int day : new int[] {-2, 0, 3, 4}) if (date(day).startsWith(month)) expected.add(date(day));
        assertEquals(expected, dotted(page));

        page.findViewById(R.id.img_next).performClick();
        // Anchoring on the 1st matters below: the weekday read at blanks and getActualMaximum must
        // be those of next month's first day.
        now.set(Calendar.DAY_OF_MONTH, 1);
        now.add(Calendar.MONTH, 1);
        String next = String.format(Locale.CHINA, "%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(next, String.format(Locale.CHINA, "%d-%02d", page.getYear(), page.getMonth() + 1));
        // The header is year年month月, with an unpadded month.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", ((TextView) page.findViewById(R.id.tv_date)).getText().toString());
        expected.clear();
        // The 15th of next month is a class day that does not depend on today.
        expected.add(next + "-15");
        for (int day : new int[] {-2, 0, 3, 4}) if (date(day).startsWith(next)) expected.add(date(day));
        assertEquals(expected, dotted(page));
        // Monday first: the 1st sits after the days of the week before it
        GridView grid = page.findViewById(R.id.grid_view);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 gives Monday 0 and
        // Sunday 6. For example, a month starting on Wednesday (4) has 9 % 7 = 2 blank cells
        // before its 1st.
        int blanks = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(next + "-01", ((DateBean) grid.getAdapter().getItem(blanks)).getDate());
        // The grid ends on the month's last day; no blank cells follow it.
        assertEquals(blanks + now.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());

        assertTrue(select(page, next + "-15").contains("第5课 复习"));
        page.findViewById(R.id.img_last).performClick();
        page.findViewById(R.id.img_last).performClick();
        // Two steps back from next month shows the month before today's. Every dot there must be
        // on or after day -2, the earliest class, which is compared as yyyy-MM-dd strings.
        assertTrue(dotted(page).stream().allMatch(d -> d.compareTo(date(-2)) >= 0));
    }

    @Test
    public void theStatusButtonJoinsOnlyALiveRoomAndPlaysAReplay() {
        UserOne2OneActivity page = timetable();
        assertTrue(select(page, date(3)).contains("未开始"));
        // A class that has not started, and below a cancelled one, leave the status button
        // disabled.
        assertFalse(button(page).isEnabled());
        assertTrue(select(page, date(4)).contains("已取消"));
        assertFalse(button(page).isEnabled());
        // the paid class's session (tomorrow) is not on the timetable of a user who has not bought it
        assertFalse(select(page, date(1)).contains("第1课 循环系统"));

        List<String> replay = select(page, date(-2));
        // A class with a replay keeps its button enabled.
        assertTrue(replay.toString(), replay.contains("看回放") && button(page).isEnabled());
        button(page).performClick();
        Intent video = shadowOf(page).getNextStartedActivity();
        // The replay starts the video player directly, with the file's URL on the local server as
        // the url extra.
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + port + "/files/v101.mp4", video.getStringExtra("url"));

        ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv_files).performClick();
        Intent files = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseFileActivity.class.getName(), files.getComponent().getClassName());
    }

    @Test
    public void joiningALiveRoomAsksForTheMicrophoneOnlyWhenItIsNotGranted() {
        UserOne2OneActivity page = timetable();
        // Day 0 holds the live class. Toasts are cleared so that only a toast raised by this click
        // could be seen below.
        select(page, date(0));
        ShadowToast.reset();
        button(page).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("权限申请说明"));
        dialog.findViewById(R.id.btn_passive).performClick();
        // The negative button closes the explanation dialog and starts nothing, and no toast
        // follows.
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        button(page).performClick();
        // The positive button on a fresh explanation dialog leads on to the classroom.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        loggedIn(page);

        // Both shadows are cleared, so the null checks below can only mean that no new dialog or
        // toast came from this click.
        ShadowDialog.reset();
        ShadowToast.reset();
        // With RECORD_AUDIO granted, the click goes straight to the room with no explanation
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        button(page).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // a second join hands the room its teacher once
        List<?> users = (List<?>) loggedIn(page).getSerializableExtra("users");
        // The users extra holds UserBean items, and exactly one of them is a teacher even on this
        // second join.
        assertEquals(1, users.stream().filter(u -> ((com.mivebex.shizhihang.tic.demo.model.UserBean) u).isTeacher()).count());
    }

    /** The classroom sign-in opens the room. */
    private static Intent loggedIn(UserOne2OneActivity page) {
        // A one-element array lets the lambda, which may only capture effectively final variables,
        // store the intent it polls for.
        Intent[] room = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call here
        // sees the next start, not one already checked.
        waitFor(() -> (room[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(TICClassMainActivity.class.getName(), room[0].getComponent().getClassName());
        return room[0];
    }

    @Test
    public void theProductListShowsTheOneToOneProducts() {
        mainPage();
        UserOne2OneCenterActivity page = userCentreRow("一对一辅导", UserOne2OneCenterActivity.class);
        List<String> texts = texts(page.getWindow().getDecorView());
        // The centre lists both the free trial and the paid product with its price and hours.
        assertTrue(texts.toString(), texts.contains("一对一辅导") && texts.contains("护理学一对一体验课") && texts.contains("免费")
                && texts.contains("内科学一对一精讲") && texts.contains("¥600.00") && texts.contains("/10学时"));
        // A course that is not a one-to-one product must not be listed here.
        assertFalse(texts.toString(), texts.contains("临床医学基础精讲"));
        DoExercisesTest.click(page.getWindow().getDecorView(), "内科学一对一精讲");
        next(page, CourseActivity.class);
    }
}
