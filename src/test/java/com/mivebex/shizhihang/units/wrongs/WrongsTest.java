/*
 * Checks the wrong-question book's two tabs, by knowledge point and by question set. Each UI test
 * opens the book from the main page through wrongs, reads a tab's view through pages, and opens an
 * exercise from a count button through open. After answering, it calls the tab fragment's onResume
 * by hand so the counts are read again. The last test drives PointViewModel directly on data
 * written into Pdu.dp.
 */
package com.mivebex.shizhihang.units.wrongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity;
import com.mivebex.shizhihang.units.wrongs.page.WrongsActivity;
import com.mivebex.shizhihang.units.wrongs.viewmodel.PointViewModel;
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter;

import org.junit.Test;

import java.util.List;

public class WrongsTest extends AppTest {

    private WrongsActivity wrongs() {
        MainPage main = mainPage();
        Pdu.cmd.run(main, "openUnit://wrongs");
        return next(main, WrongsActivity.class);
    }

    private static FragmentTitlePagerAdapter pages(WrongsActivity wrongs) {
        // The pager's adapter is a FragmentTitlePagerAdapter; getItem returns the tab's fragment
        // so its view can be read.
        return (FragmentTitlePagerAdapter) ((ViewPager) wrongs.findViewById(R.id.viewPager)).getAdapter();
    }

    /** Opens the exercise behind the button and waits for its first question. */
    private static DoExercisesActivity open(WrongsActivity wrongs, View page, String button) {
        DoExercisesTest.click(page, button);
        DoExercisesActivity exercise = next(wrongs, DoExercisesActivity.class);
        // Waits until the exercise has built its first question page.
        waitFor(() -> DoExercisesTest.page(exercise) != null);
        return exercise;
    }

    @Test
    public void aPointsPendingWrongQuestionsAnsweredRightCountAsConsolidated() {
        WrongsActivity wrongs = wrongs();
        assertEquals("[按知识点, 按题集]", texts(wrongs.findViewById(R.id.tabLayout)).toString());
        View points = pages(wrongs).getItem(0).requireView();
        List<String> texts = texts(points);
        // The counts add up: 3 wrong questions = 1 consolidated + 2 pending. "生理学" is left out, so
        // not every point is listed.
        assertTrue(texts.contains("解剖学") && texts.contains("错题 3 题") && texts.contains("已巩固 1") && texts.contains("待巩固 2"));
        assertFalse(texts.contains("生理学"));

        DoExercisesActivity exercise = open(wrongs, points, "待巩固 2");
        assertTrue(texts(exercise.getWindow().getDecorView()).contains("错题巩固 解剖学"));
        // Answering "皮肤" and submitting moves one question from pending to consolidated: 1 + 1 = 2
        // and 2 - 1 = 1.
        DoExercisesTest.click(DoExercisesTest.page(exercise), "皮肤");
        DoExercisesTest.submit(exercise);
        pages(wrongs).getItem(0).onResume();
        texts = texts(points);
        assertTrue(texts.contains("已巩固 2") && texts.contains("待巩固 1"));

        // the consolidated ones now hold the question answered right
        exercise = open(wrongs, points, "已巩固 2");
        // The consolidated exercise now contains the question just answered right.
        assertTrue(texts(DoExercisesTest.page(exercise)).toString().contains("人体最大的器官是"));
    }

    @Test
    public void aChapterAnsweredWrongIsListedUnderItsQuestionSet() {
        WrongsActivity wrongs = wrongs();
        ((ViewPager) wrongs.findViewById(R.id.viewPager)).setCurrentItem(1);
        View sets = pages(wrongs).getItem(1).requireView();
        // The question-set tab starts empty, so any entry after this comes from the submissions
        // below.
        waitFor(() -> texts(sets).contains("暂无错题信息"));
        String wrongAnswer = "{\"type\":\"qv\",\"no\":\"ch201\",\"item_no\":\"q2002\",\"status\":1,\"time\":5,"
                + "\"answers\":[{\"qid\":\"d201\",\"answer\":[\"B\"]}]}";
        // the same question answered wrong twice is one wrong question
        assertTrue(call("do_exercises/submit", wrongAnswer));
        assertTrue(call("do_exercises/submit", wrongAnswer));
        pages(wrongs).getItem(1).onResume();
        List<String> texts = texts(sets);
        assertTrue(texts.contains("基础医学入门练习") && texts.contains("第一章 消化系统") && texts.contains("错题 1 题") && texts.contains("待巩固 1"));
        // Only the chapter that was answered wrong is listed.
        assertFalse(texts.contains("第二章 消化系统（续）"));

        DoExercisesActivity exercise = open(wrongs, sets, "待巩固 1");
        assertTrue(texts(DoExercisesTest.page(exercise)).toString().contains("根据病例，最可能的诊断是"));
    }

    @Test
    public void aPointIsListedWhenItOrAChildHasWrongQuestions() {
        // Point a has children a1 and a2, and only a2 has wrong questions; b has no record, and c
        // has its own. The model keeps a with just its child a2, keeps c, and drops b and a1,
        // giving 2 points.
        Pdu.dp.set("p.user.profile.subject", "s_x");
        Pdu.dp.set("p.point.s_x", JSON.parseArray("[{\"key\":\"a\",\"child\":[{\"key\":\"a1\"},{\"key\":\"a2\"}]},{\"key\":\"b\"},{\"key\":\"c\"}]"));
        Pdu.dp.set("p.user.progress.point", JSON.parseObject("{\"a2\":{\"wrong\":2},\"c\":{\"wrong\":1,\"consolidate\":1}}"));
        PointViewModel model = new PointViewModel();
        model.load();
        assertEquals(2, model.points.size());
        assertEquals("a a2 c", model.points.get(0).key + " " + model.points.get(0).child.get(0).key + " " + model.points.get(1).key);
        assertEquals(1, model.points.get(0).child.size());
    }
}
