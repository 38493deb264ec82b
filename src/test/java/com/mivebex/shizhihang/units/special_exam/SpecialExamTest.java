/*
 * Drives the mock-exam flow on Robolectric. It opens a group from the main page's home tab, opens
 * the first exam's cover, and checks what the group, cover, result and ranking pages show. The
 * group and cover helpers are chained: each clicks the first list row and returns, through next,
 * the activity that click started. The cover and group status texts depend on what the server
 * holds for exam e1, so each test sets that state before opening the pages it checks.
 */
package com.mivebex.shizhihang.units.special_exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity;
import com.mivebex.shizhihang.units.do_exercises.page.statistics.ExerciseStatisticsActivity;
import com.mivebex.shizhihang.units.special_exam.page.SpecialCoverActivity;
import com.mivebex.shizhihang.units.special_exam.page.SpecialGroupActivity;
import com.mivebex.shizhihang.units.special_exam.viewmodel.ExamAlarmHelper;
import com.mivebex.shizhihang.units.webview.page.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Mock exams: the home block opens a group, an exam's cover starts it through the exercises, the result shows afterwards.
 */
public class SpecialExamTest extends AppTest {

    /** The home mock-exam block's first group. */
    private SpecialGroupActivity group(MainPage main) {
        View home = tab(0).requireView();
        texts(home);
        // The mock-exam block is the fifth child, at index 4, of the home block list, and its
        // first group is row 0 of that block's inner recycler_view. Reordering the home blocks
        // breaks this lookup.
        RecyclerView blocks = home.findViewById(R.id.recyclerView);
        ((RecyclerView) blocks.getChildAt(4).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // next returns the activity started from main by the click, cast to the requested class.
        SpecialGroupActivity group = next(main, SpecialGroupActivity.class);
        texts(group.getWindow().getDecorView());
        return group;
    }

    /**
     * Clicks row 0 of the group's list, which is the group's first exam, and returns the cover
     * page that click starts.
     */
    private SpecialCoverActivity cover(SpecialGroupActivity group) {
        ((RecyclerView) group.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        return next(group, SpecialCoverActivity.class);
    }

    @Test
    public void anExamHandedInShowsItsScoreAndRankingInTheGroupAndOnTheRankingPage() throws Exception {
        SpecialGroupActivity group = group(mainPage());
        List<String> texts = texts(group.getWindow().getDecorView());
        // Before any attempt, the group lists the first exam with its not-taken status.
        assertTrue(texts.toString(), texts.contains("临床医学模拟考试") && texts.contains("临床医学模拟考试（一）") && texts.contains("未参加"));

        SpecialCoverActivity cover = cover(group);
        View root = cover.getWindow().getDecorView();
        // The cover shows the 30-minute duration and the status in one view, joined by a newline,
        // so they are matched as one string.
        assertTrue(texts(root).contains("考试时长：30分钟\n未参加"));
        DoExercisesTest.click(root, "开始考试");
        DoExercisesActivity exam = next(cover, DoExercisesActivity.class);
        // The exercise page loads its questions asynchronously, so the test waits until page(exam)
        // returns a view before clicking an answer.
        waitFor(() -> DoExercisesTest.page(exam) != null);
        DoExercisesTest.click(DoExercisesTest.page(exam), "皮肤");
        ExerciseStatisticsActivity result = DoExercisesTest.submit(exam);
        // Answering this one option and handing in must give a score of 2 out of 4 on the
        // statistics page.
        assertTrue(texts(result.getWindow().getDecorView()).contains("得分 2/4"));

        // A new group page built from the same intent loads again. It must now show the exam as
        // finished with score 2 and rank 1.
        SpecialGroupActivity again = Robolectric.buildActivity(SpecialGroupActivity.class, group.getIntent()).setup().get();
        assertTrue(texts(again.getWindow().getDecorView()).contains("已完成  得分 2  排名 第1名"));

        // The cover is still alive underneath, so its rank view can be clicked to open the web
        // page of the ranking.
        cover.findViewById(R.id.tv_rank).performClick();
        WebActivity web = next(cover, WebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The ranking URL carries the exam id e1 and the signed-in user's code u10002.
        assertEquals("http://127.0.0.1:" + port + "/special_exam/ranking?id=e1&code=u10002", url);
        // The shadow WebView only records the loaded URL, so the HTML is read straight from the
        // test server to check the rank and score.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("我的排名：第1名 2分") && html.contains("第1名 学员二 2分"));
        }
    }

    @Test
    public void answersSavedButNotHandedInMakeTheCoverOfferAMakeUpExam() {
        MainPage main = mainPage();
        // Saves one answer, B for question a101, with status 0 and no hand-in, for exam e1 of the
        // set se1. It must run after mainPage so it is sent as the signed-in user.
        assertTrue(call("do_exercises/submit", "{\"type\":\"exam\",\"no\":\"se1\",\"item_no\":\"e1\",\"status\":0,"
                + "\"answers\":[{\"qid\":\"a101\",\"answer\":[\"B\"]}]}"));
        SpecialCoverActivity cover = cover(group(main));
        List<String> texts = texts(cover.getWindow().getDecorView());
        // With answers saved but not handed in, the cover offers the make-up option and shows the
        // not-handed-in status under the duration.
        assertTrue(texts.toString(), texts.contains("补考") && texts.contains("考试时长：30分钟\n未交卷"));
    }

    @Test
    public void theReminderSwitchIsKeptAndAnExamAddedTwiceIsDeletedWhole() {
        SpecialCoverActivity cover = cover(group(mainPage()));
        Switch alarm = cover.findViewById(R.id.switch_alarm);
        assertFalse(alarm.isChecked());
        // One click turns the reminder on, and ExamAlarmHelper then reports e1 as checked.
        alarm.performClick();
        assertTrue(ExamAlarmHelper.getInstance().isCheck("e1"));
        // A fresh cover for the same exam reads the switch state back from the helper, so it opens
        // checked.
        SpecialCoverActivity again = Robolectric.buildActivity(SpecialCoverActivity.class, cover.getIntent()).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.switch_alarm)).isChecked());

        // e1 is added a second time on top of the click, yet a single delete clears it while e2
        // stays checked.
        ExamAlarmHelper.getInstance().add("e1");
        ExamAlarmHelper.getInstance().add("e2");
        ExamAlarmHelper.getInstance().delete("e1");
        assertFalse(ExamAlarmHelper.getInstance().isCheck("e1"));
        assertTrue(ExamAlarmHelper.getInstance().isCheck("e2"));
    }
}
