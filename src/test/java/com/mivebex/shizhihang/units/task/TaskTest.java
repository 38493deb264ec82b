/*
 * Drives the task screens in Robolectric against the local server whose port AppTest supplies.
 * tasks opens the list from the first main tab's menu entry, list waits until a pager tab's rows
 * have loaded, details taps a row by title and waits for the clock tips, and day finds a cell in
 * the details' schedule by its month/day label. Each test starts from mainPage and calls these
 * helpers in that order, because each helper needs the activity the previous one started. The
 * assertions fix the server's task data: titles, row counts, button texts and enabled states.
 */
package com.mivebex.shizhihang.units.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.task.page.TaskActivity;
import com.mivebex.shizhihang.units.task.page.TaskDetailsActivity;
import com.mivebex.shizhihang.units.webview.page.WebActivity;
import com.mivebex.shizhihang.utils.StringUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The task list opened from the home menu's "打卡任务" (its tabs, applying for a waiting task) and a task's details:
 * the day counter, the clock button's state for each task and day, making up a past day, the rank page.
 */
public class TaskTest extends AppTest {

    private TaskActivity tasks(MainPage main) {
        // Index 0 is the home tab, which carries the menu whose "打卡任务" entry starts TaskActivity;
        // next is given the starting activity and the expected class.
        View home = tab(0).requireView();
        // The returned list is not used; the call is made before the click, in the same way the
        // other helpers do before reading views.
        texts(home);
        DoExercisesTest.click(home, "打卡任务");
        return next(main, TaskActivity.class);
    }

    /** The rows of the list's tab at index, once loaded. */
    private static RecyclerView list(TaskActivity tasks, int index) {
        // The pager adapter is cast so that getItem returns the fragment at index. The tests use 0
        // for the all tab, 1 for the doing tasks and 2 for the ended ones.
        Fragment tab = ((androidx.fragment.app.FragmentPagerAdapter) ((ViewPager) tasks.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
        // Both conditions are needed: a tab that has not been created has no view yet, and a
        // created tab can still be empty while its request runs. A tab whose list stays empty
        // leaves this wait unmet.
        waitFor(() -> tab.getView() != null && ((RecyclerView) tab.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        RecyclerView rows = tab.requireView().findViewById(R.id.recyclerView);
        texts(rows);
        return rows;
    }

    private static TaskDetailsActivity details(TaskActivity tasks, int tab, String title) {
        // The title is looked up among the rows of that tab only, so the same task can be reached
        // from different tabs.
        DoExercisesTest.click(list(tasks, tab), title);
        TaskDetailsActivity details = next(tasks, TaskDetailsActivity.class);
        // The counter text is filled only once the details request has answered, so a non-empty
        // tv_clock_tips marks a loaded page.
        waitFor(() -> ((TextView) details.findViewById(R.id.tv_clock_tips)).getText().length() > 0);
        return details;
    }

    private static String text(TaskDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** The schedule cell of the day (days from today). */
    private static View day(TaskDetailsActivity details, int fromToday) {
        // The time of day is kept; only the month and day of this calendar are used.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        RecyclerView days = details.findViewById(R.id.recyclerView);
        texts(days);
        for (int i = 0; i < days.getChildCount(); i++) {
            // The label is month/day with no zero padding, and MONTH is zero-based, hence the +1.
            // For example, three days before the 5th of March gives "3/2". It must equal one whole
            // text of the cell, and only attached children are searched.
            if (texts(days.getChildAt(i)).contains((day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH))) return days.getChildAt(i);
        }
        // No matching cell gives null, and the callers call performClick on the result directly.
        return null;
    }

    @Test
    public void theAllTabListsTheDoingTasksThenAGapThenTheWaitingOnes() {
        TaskActivity tasks = tasks(mainPage());
        RecyclerView rows = list(tasks, 0);
        // Five children: two doing tasks, an empty separator row at index 2, then two waiting
        // tasks. Index 3 of a row's texts is its status.
        assertEquals(5, rows.getChildCount());
        assertEquals("[每日晨读打卡, 完成奖励：50积分]", texts(rows.getChildAt(0)).subList(0, 2).toString());
        assertEquals("进行中", texts(rows.getChildAt(1)).get(3));
        assertEquals("[]", texts(rows.getChildAt(2)).toString());
        assertEquals("[21天刷题挑战, 完成奖励：100积分]", texts(rows.getChildAt(3)).subList(0, 2).toString());
        assertEquals("去报名", texts(rows.getChildAt(4)).get(3));
        // Tab 2 is read through list as well, so it too is waited on until it has rows.
        assertEquals("已结束", texts(list(tasks, 2).getChildAt(0)).get(3));
    }

    @Test
    public void aWaitingTaskIsAppliedForAndItsDetailsOpen() {
        TaskActivity tasks = tasks(mainPage());
        TaskDetailsActivity details = details(tasks, 0, "21天刷题挑战");
        assertEquals("21天刷题挑战", text(details, R.id.tv_title));
        assertEquals("任务内容：每天完成20道练习题并截图打卡", text(details, R.id.tv_task_content));
        // A task that has just been applied for starts at 0 of its 21 days.
        assertEquals("已累计打卡0/21天", text(details, R.id.tv_clock_tips));
        assertEquals("立即打卡", text(details, R.id.btn_clock));
        // applied: the list, reloaded, has it among the doing tasks
        waitFor(() -> texts(list(tasks, 0).getChildAt(1)).containsAll(Arrays.asList("21天刷题挑战", "进行中")));
    }

    @Test
    public void theClockButtonFollowsTheTaskAndTheDay() {
        TaskActivity tasks = tasks(mainPage());
        TaskDetailsActivity open = details(tasks, 1, "每日晨读打卡");
        // 2/11 is the fixture's count for the morning-reading task, which is doing and not yet
        // clocked today.
        assertEquals("已累计打卡2/11天", text(open, R.id.tv_clock_tips));
        assertTrue(open.findViewById(R.id.btn_clock).isEnabled());

        // Every details call starts from the same TaskActivity, so each task's details open as a
        // separate activity.
        TaskDetailsActivity done = details(tasks, 1, "每日一练");
        assertEquals("今日已完成", text(done, R.id.btn_clock));
        assertFalse(done.findViewById(R.id.btn_clock).isEnabled());

        TaskDetailsActivity ended = details(tasks, 2, "十一假期学习打卡");
        assertEquals("任务已结束", text(ended, R.id.btn_clock));
        assertFalse(ended.findViewById(R.id.btn_clock).isEnabled());

        // The not-started task sits in the all tab (0), among the waiting tasks.
        TaskDetailsActivity notStarted = details(tasks, 0, "考前冲刺打卡");
        assertEquals("任务未开始", text(notStarted, R.id.btn_clock));
        assertFalse(notStarted.findViewById(R.id.btn_clock).isEnabled());
    }

    @Test
    public void onlyAnUnclockedPastDayOfAMakeUpTaskOpensTheClockIn() {
        TaskActivity tasks = tasks(mainPage());
        TaskDetailsActivity details = details(tasks, 1, "每日晨读打卡");
        // Day -3 is an already clocked past day and day +2 lies in the future; neither click
        // starts anything.
        day(details, -3).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        day(details, 2).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        day(details, -2).performClick();
        Intent clockIn = shadowOf(details).getNextStartedActivity();
        // Only the class name's suffix is checked, and the failure message shows the actual name.
        assertTrue(clockIn.getComponent().getClassName(), clockIn.getComponent().getClassName().endsWith(".ClockInActivity"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        // The title is month月day日打卡 without padding. For example, two days before the 10th of May
        // gives "5月8日打卡".
        assertEquals((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日打卡", clockIn.getStringExtra("title"));
        // The time extra is compared only by its yyyy-MM-dd day, so the hour it carries does not
        // matter. A missing extra reads as 0.
        assertEquals(StringUtils.conversionTime(day.getTimeInMillis(), "yyyy-MM-dd"),
                StringUtils.conversionTime(clockIn.getLongExtra("time", 0), "yyyy-MM-dd"));

        // a task without make-up: a past day does nothing
        TaskDetailsActivity strict = details(tasks, 0, "21天刷题挑战");
        // The 21-day task has no make-up, so even yesterday's cell starts nothing.
        day(strict, -1).performClick();
        assertNull(shadowOf(strict).getNextStartedActivity());
    }

    @Test
    public void theRankLinkOpensTheTasksRankPage() {
        TaskDetailsActivity details = details(tasks(mainPage()), 1, "每日晨读打卡");
        details.findViewById(R.id.tv_task_rank).performClick();
        WebActivity web = next(details, WebActivity.class);
        // The rank page loads from the local server with the task's id, t1, as the query.
        assertEquals("http://127.0.0.1:" + port + "/task/rank?id=t1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
