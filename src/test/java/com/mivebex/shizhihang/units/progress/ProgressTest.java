/*
 * Tests the study-progress page opened from the user centre's 学习进度 row. After a virtual question
 * set is added, the totals read one set and 320 questions. 继续练习 toasts when there is no record
 * yet, and later reopens the exercise last started from the home tab. 重置进度 zeroes pt1's exercise
 * count, and the bottom commands open the question-set list and the wrongs page.
 */
package com.mivebex.shizhihang.units.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity;
import com.mivebex.shizhihang.units.progress.page.ProgressActivity;
import com.mivebex.shizhihang.units.wrongs.page.WrongsActivity;
import com.mivebex.shizhihang.units.question_set_list.page.QuestionSetListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Study progress: the user centre's row opens it; totals, continue and reset of the last exercise, the bottom commands.
 */
public class ProgressTest extends AppTest {

    private ProgressActivity progress() {
        return userCentreRow("学习进度", ProgressActivity.class);
    }

    @Test
    public void theTotalsShowAndTheLastExerciseIsContinuedAndReset() {
        MainPage main = mainPage();
        // Adds set q2002 through the server before the page opens, so the totals count it.
        assertTrue(call("question_set/addVirtual", "{\"no\":\"q2002\"}"));
        ProgressActivity page = progress();
        View root = page.getWindow().getDecorView();
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("学习进度") && texts.contains("已购题库 1 套") && texts.contains("题目总数 320 题"));

        DoExercisesTest.click(root, "继续练习");
        // With no exercise started yet, continuing only shows a toast and opens nothing.
        assertEquals("暂无练习记录", ShadowToast.getTextOfLatestToast());

        View home = tab(0).requireView();
        texts(home);
        DoExercisesTest.click(home, "练习");
        DoExercisesActivity first = next(main, DoExercisesActivity.class);
        waitFor(() -> DoExercisesTest.page(first) != null);
        // Title of the question shown in the exercise started from the home tab, used to check
        // that continuing reopens the same question.
        String title = Pdu.dp.get("l.questions.current.body.title");
        // The progress page, still open, now has a record to continue, so the same button starts
        // an exercise this time.
        DoExercisesTest.click(root, "继续练习");
        DoExercisesActivity exercise = next(page, DoExercisesActivity.class);
        waitFor(() -> DoExercisesTest.page(exercise) != null);
        assertTrue(title, texts(exercise.getWindow().getDecorView()).contains(title));

        DoExercisesTest.click(root, "重置进度");
        waitFor(() -> "进度已重置".equals(ShadowToast.getTextOfLatestToast()));
        // The reset is checked through the stored progress, which reads back as the string 0.
        assertEquals("0", Pdu.dp.get("p.user.progress.point.pt1.exercise"));

        DoExercisesTest.click(root, "我的题库");
        next(page, QuestionSetListActivity.class);
        DoExercisesTest.click(root, "错题");
        next(page, WrongsActivity.class);
    }
}
