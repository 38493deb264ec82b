/*
 * Drives the exercise screens end to end through the real UI, reaching them from the home tab, a
 * result page or an exam cover. The helpers are chained: practice() and analysis() open a
 * DoExercisesActivity, go() moves its ViewPager2, page() returns the bound question view, and
 * click() and find() tap a visible text inside it. submit() goes through the answer-sheet dialog
 * and then the confirm dialog to reach the statistics page. After that, each test checks the
 * server-derived results: the score, the progress counters in Pdu.dp, the paid-content gates and
 * the timed-exam lock. click() and page() are public static, so other unit tests reuse them.
 */
package com.mivebex.shizhihang.units.do_exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.net.liantigou.pdu.Pdu;
import com.alibaba.fastjson.JSON;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_transaction.page.ProductMixedSuccessActivity;
import com.mivebex.shizhihang.units.user_transaction.page.TransactionActivity;
import com.mivebex.shizhihang.container.MainPage;
import com.dl7.player.media.IjkPlayerView;
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity;
import com.mivebex.shizhihang.units.do_exercises.page.cover.ExamCoverActivity;
import com.mivebex.shizhihang.units.do_exercises.page.other.AddNotesActivity;
import com.mivebex.shizhihang.units.do_exercises.page.other.ErrorCorrectionActivity;
import com.mivebex.shizhihang.units.do_exercises.page.other.VideoActivity;
import com.mivebex.shizhihang.utils.ApiHelper;
import com.mivebex.shizhihang.units.do_exercises.page.statistics.ExerciseStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The screen is as wide as texts() lays the views out, so the pages keep their places. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DoExercisesTest extends AppTest {

    /** Login (once), main page, the home tab's knowledge-point row "解剖学": its "练习" button. */
    private DoExercisesActivity practice() {
        // Reuses the existing main page when a controller is already set, so the login runs only
        // once per test even when practice() is called again through analysis().
        MainPage main = controller == null ? mainPage() : controller.get();
        View home = tab(0).requireView();
        // Lays out the home tab first, because find() only sees views that are attached and
        // visible.
        texts(home);
        click(home, "练习");
        DoExercisesActivity exercise = next(main, DoExercisesActivity.class);
        // The pager binds its first page asynchronously, so the new activity is only handed back
        // once page() finds a bound holder.
        waitFor(() -> page(exercise) != null);
        return exercise;
    }

    /** The current question page, laid out. */
    public static View page(DoExercisesActivity activity) {
        // Lays out the whole window first. Without that, the pager's RecyclerView may have no
        // holder yet for the current item.
        texts(activity.getWindow().getDecorView());
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child.
        // findViewHolderForAdapterPosition returns null until that position is bound, which is why
        // callers wait on a non-null result.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? null : holder.itemView;
    }

    static void go(DoExercisesActivity activity, int index) {
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // Passes smoothScroll false so the pager jumps straight to the page without an animation.
        // Both conditions below are still awaited, because binding the target page happens later.
        pager.setCurrentItem(index, false);
        waitFor(() -> page(activity) != null && pager.getCurrentItem() == index);
    }

    /** Taps the first visible text view showing text (or the nearest parent that takes taps). */
    public static void click(View root, String text) {
        View view = find(root, text);
        // Fails with the searched text as the message, so a missing label names itself in the
        // report.
        assertTrue(text, view != null);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Labels such as an option's text usually sit inside a clickable row, so the loop walks up
        // until it reaches the first ancestor that has a listener.
        view.performClick();
    }

    private static View find(View view, String text) {
        // Skips invisible or gone views together with their whole subtree, so a hidden view with
        // the same text is never matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matches the full text exactly. For example, "赞 0" does not match a view that shows "已赞
        // 1".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first match, so where a text
            // appears twice the earlier view in the tree wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the answer sheet and submits, confirming. */
    public static ExerciseStatisticsActivity submit(DoExercisesActivity activity) {
        click(activity.findViewById(R.id.recycler_menu), "答题卡");
        // Relies on the answer sheet being the most recently shown dialog. The confirm AlertDialog
        // opened by btn_submit then becomes the latest one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_submit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Positive confirmation is required. Only after it is tapped does the statistics activity
        // start.
        return next(activity, ExerciseStatisticsActivity.class);
    }

    @Test
    public void answersAreSubmittedAndTheResultShowsTheServersScoreAndGrid() {
        DoExercisesActivity exercise = practice();
        go(exercise, 0);
        List<String> texts = texts(page(exercise));
        // The first question shows its stem, the position "1/5" and the option being tested.
        assertTrue(texts.toString(), texts.contains("人体最大的器官是") && texts.contains("1/5") && texts.contains("皮肤"));
        // In practice mode the analysis is not yet shown.
        assertFalse(texts.contains("答案解析"));
        click(page(exercise), "皮肤");
        // Picking the single-choice answer advances the pager to the second question by itself.
        waitFor(() -> ((ViewPager2) exercise.findViewById(R.id.viewPager)).getCurrentItem() == 1);
        go(exercise, 1);
        // Taps two options on the second question, and the result below counts that question as
        // wrong.
        click(page(exercise), "肱骨");
        click(page(exercise), "尺骨");
        go(exercise, 2);
        // The fill-in question holds one EditText per blank inside its own RecyclerView. Both
        // answers typed here count as wrong.
        RecyclerView blanks = page(exercise).findViewById(R.id.recyclerView);
        ((EditText) blanks.getChildAt(0).findViewById(R.id.edit)).setText("206");
        ((EditText) blanks.getChildAt(1).findViewById(R.id.edit)).setText("22");

        ExerciseStatisticsActivity result = submit(exercise);
        List<String> shown = texts(result.getWindow().getDecorView());
        // Traced: question 1 is right, questions 2 and 3 are wrong, and questions 4 and 5 are
        // untouched, which gives 1 right, 2 wrong and 2 unanswered. The score 5/12 is the server's
        // figure.
        assertTrue(shown.toString(), shown.contains("得分 5/12") && shown.contains("答对1题  答错2题  未答2题"));
        // The counters in Pdu.dp come back from the server after submission and are compared as
        // strings.
        assertEquals("15", Pdu.dp.get("p.user.progress.point.pt1.exercise"));
        // both questions answered wrong were wrong before (no new wrong one); the pending one answered right is
        // consolidated, the consolidated one answered wrong is pending again
        assertEquals("3", Pdu.dp.get("p.user.progress.point.pt1.wrong"));
        assertEquals("1", Pdu.dp.get("p.user.progress.point.pt1.consolidate"));
        // The result grid is a RecyclerView nested in the first row of the page's outer
        // RecyclerView.
        RecyclerView grid = ((RecyclerView) result.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.recyclerView);
        int[] colors = new int[5];
        for (int i = 0; i < 5; i++) colors[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_text)).getCurrentTextColor();
        assertEquals(result.getColor(R.color.exercise_right), colors[0]);
        assertEquals(result.getColor(R.color.exercise_error), colors[1]);
        assertEquals(result.getColor(R.color.exercise_error), colors[2]);
        // The fourth cell, unanswered, keeps the neutral text colour. The fifth cell is read but
        // not checked.
        assertEquals(result.getColor(R.color.common666), colors[3]);
    }

    /** Submits nothing and opens the questions with their analysis. */
    private DoExercisesActivity analysis() {
        // Submits with no answers and then opens the questions again from the result page's review
        // button.
        ExerciseStatisticsActivity result = submit(practice());
        click(result.getWindow().getDecorView(), "查看解析");
        DoExercisesActivity review = next(result, DoExercisesActivity.class);
        // The review is only handed back once the first question shows the text of its analysis,
        // which means review mode has loaded.
        waitFor(() -> page(review) != null && texts(page(review)).contains("皮肤约占体重的16%。"));
        return review;
    }

    @Test
    public void theAnalysisShowsKnowledgePointsStatisticsAndNotesAndANewNoteJoinsThem() {
        DoExercisesActivity review = analysis();
        List<String> texts = texts(page(review));
        assertTrue(texts.toString(), texts.contains("答案B。皮肤覆盖全身，是人体面积和重量最大的器官。") && texts.contains("皮肤的结构")
                && texts.contains("86") && texts.contains("86%"));
        click(page(review), "赞 0");
        // Liking changes the label from "赞 0" to "已赞 1", so the count rises by one.
        waitFor(() -> texts(page(review)).contains("已赞 1"));

        page(review).findViewById(R.id.btn_add).performClick();
        AddNotesActivity add = next(review, AddNotesActivity.class);
        ((EditText) add.findViewById(R.id.edit)).setText("皮肤分表皮和真皮两层");
        click(add.getWindow().getDecorView(), "发布");
        waitFor(add::isFinishing);
        // Robolectric does not deliver activity results by itself, so the note page's result
        // intent is passed to the review page by hand.
        shadowOf(review).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> texts(page(review)).contains("皮肤分表皮和真皮两层"));
        // The new note is listed above the text that was already on the page.
        assertTrue(texts(page(review)).indexOf("皮肤分表皮和真皮两层") < texts(page(review)).indexOf("皮肤约占体重的16%。"));
    }

    @Test
    public void anErrorReportNeedsATypeAndIsSentWithIt() {
        DoExercisesActivity review = analysis();
        click(page(review), "纠错");
        ErrorCorrectionActivity correction = next(review, ErrorCorrectionActivity.class);
        click(correction.getWindow().getDecorView(), "提交");
        // Submitting without a type only shows a toast, and the page stays open.
        assertEquals("请选择纠错类型", ShadowToast.getTextOfLatestToast());
        assertFalse(correction.isFinishing());
        click(correction.getWindow().getDecorView(), "答案有误");
        ((EditText) correction.findViewById(R.id.et_content)).setText("答案应为B");
        click(correction.getWindow().getDecorView(), "提交");
        // With a type and content chosen, the report is sent and the page closes.
        waitFor(correction::isFinishing);
        assertEquals("感谢您的纠错，我们会尽快核实", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theQuestionVideoOpensInThePlayer() {
        DoExercisesActivity exercise = practice();
        // Index 3 is the question that has a video.
        go(exercise, 3);
        click(page(exercise), "视频");
        VideoActivity video = next(exercise, VideoActivity.class);
        IjkPlayerView player = video.findViewById(R.id.player_view);
        assertEquals("https://media.example.com/exercises/heart.mp4", player.getVideoSource());
        // The player is already playing when the activity opens.
        assertTrue(player.isPlaying());
    }

    @Test
    public void aPaidAnalysisOpensOnceItsProductIsBoughtAndAPaidSetIsRefused() {
        DoExercisesActivity review = analysis();
        // Routes straight to the question set q2001 as type "qv". The route is refused with a
        // toast, and no activity starts.
        ApiHelper.Companion.getInstance(review).toExercise(review.routeHelper, Map.of("type", "qv", "no", "ch101", "item_no", "q2001"));
        waitFor(() -> "请先购买该题集".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity takes the next queued start. Null means the refused route opened
        // nothing.
        assertEquals(null, shadowOf(review).getNextStartedActivity());

        // The fifth question has a paid analysis, so it shows the purchase notice instead of the
        // answer.
        go(review, 4);
        List<String> texts = texts(page(review));
        assertTrue(texts.toString(), texts.contains("本题解析为付费内容，购买后查看"));
        assertFalse(texts.contains("答案A。甲状软骨前上部向前突出形成喉结。"));
        click(page(review), "立即购买");
        TransactionActivity checkout = next(review, TransactionActivity.class);
        // The checkout parameter is JSON whose first product carries the question set's number.
        assertEquals("q2001", JSON.parseObject(checkout.baseUnit.param).getJSONArray("products").getJSONObject(0).getString("no"));
        // The analysis stays locked while the order is unpaid.
        assertTrue(texts(page(review)).contains("本题解析为付费内容，购买后查看"));

        // Marks the submitted order as paid through the test-only endpoint, then fires the WeChat
        // pay callback so the success page opens.
        assertTrue(call("test_only/markOrderPaid", "{\"id\":\"" + AppTest.submit(checkout) + "\"}"));
        weChatPayCallback();
        next(checkout, ProductMixedSuccessActivity.class);
        // A fresh review session is needed, and it now shows the paid analysis of question 5.
        DoExercisesActivity owned = analysis();
        go(owned, 4);
        assertTrue(texts(page(owned)).contains("答案A。甲状软骨前上部向前突出形成喉结。"));
    }

    @Test
    public void whenTheExamTimeEndsTheAnswersAreLockedAndSubmitted() {
        MainPage main = mainPage();
        Intent intent = new Intent(main, ExamCoverActivity.class).putExtra("no", "ex201").putExtra("pno", "q2002");
        // Builds the exam cover directly with the exam number and the question-set number, without
        // going through the main page.
        ExamCoverActivity cover = Robolectric.buildActivity(ExamCoverActivity.class, intent).setup().get();
        waitFor(() -> texts(cover.getWindow().getDecorView()).contains("临床医学限时小测"));
        click(cover.getWindow().getDecorView(), "开始考试");
        DoExercisesActivity exam = next(cover, DoExercisesActivity.class);
        // Waits for the countdown to run out and for the alert with the exam-over message.
        waitFor(() -> exam.getCutdownTimeOver() && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "考试时间已结束，请提交答案。".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        go(exam, 1);
        click(page(exam), "100～120次");
        // After time runs out, tapping an option no longer moves the pager, which stays at index
        // 1, so the answers are locked.
        assertEquals(1, ((ViewPager2) exam.findViewById(R.id.viewPager)).getCurrentItem());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ExerciseStatisticsActivity result = next(exam, ExerciseStatisticsActivity.class);
        // The locked exam is submitted by the alert's positive button, and nothing answered before
        // time ran out scores 0 of 6.
        assertTrue(texts(result.getWindow().getDecorView()).contains("得分 0/6"));
    }
}
