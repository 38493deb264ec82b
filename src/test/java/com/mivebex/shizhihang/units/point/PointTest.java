/*
 * Tests the knowledge-point page reached from the home tab's 继续练习 entry: listing points, a
 * share-locked point, resetting and starting a point's exercise, and switching subject. Actions
 * are picked from the latest dialog by their text. The other two tests check PointItemBean
 * directly: needShare before and after the share/point_unlock call, and buildRecord filling counts
 * from stored progress.
 */
package com.mivebex.shizhihang.units.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.model.PointItemBean;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity;
import com.mivebex.shizhihang.units.point.page.PointActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PointTest extends AppTest {

    /**
     * Root view of the most recently shown dialog, where the point actions and the subject choices
     * are clicked by their text.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void thePointPageListsTheSubjectsPointsAndOpensTheirExercises() {
        MainPage main = mainPage();
        View home = tab(0).requireView();
        texts(home);
        DoExercisesTest.click(home, "继续练习");
        PointActivity page = next(main, PointActivity.class);
        View root = page.getWindow().getDecorView();
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("知识点练习") && texts.contains("基础医学") && texts.contains("已练 12/30 题") && texts.contains("分享解锁"));

        // a locked point asks for a share; the share service is not here, so the point stays locked
        DoExercisesTest.click(root, "生理学");
        DoExercisesTest.click(dialog(), "微信好友");
        // Waits for a toast starting with 分享失败; the null check comes first because no toast may
        // have been shown yet.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
        assertTrue(texts(root).contains("分享解锁"));

        DoExercisesTest.click(root, "解剖学");
        DoExercisesTest.click(dialog(), "重置进度");
        // The reset result is polled rather than asserted at once, until the point reads 0 of its
        // 30 questions.
        waitFor(() -> texts(root).contains("已练 0/30 题"));

        DoExercisesTest.click(root, "解剖学");
        DoExercisesTest.click(dialog(), "开始练习");
        // Starting the point opens the exercise activity; its question page is awaited before its
        // text is read.
        DoExercisesActivity exercise = next(page, DoExercisesActivity.class);
        waitFor(() -> DoExercisesTest.page(exercise) != null);
        assertTrue(texts(DoExercisesTest.page(exercise)).toString().contains("人体最大的器官是"));

        // The subject picker is opened from linear_subject, and choosing 临床医学综合 should leave the
        // list showing its empty-state text.
        page.findViewById(R.id.linear_subject).performClick();
        DoExercisesTest.click(dialog(), "临床医学综合");
        assertTrue(texts(root).contains("暂无题目信息"));
    }

    @Test
    public void aSharePointIsLockedUntilTheServerUnlocksIt() {
        mainPage();
        PointItemBean shared = JSON.parseObject("{\"key\":\"pt2\",\"share\":1}", PointItemBean.class);
        assertTrue(shared.needShare());
        assertFalse(JSON.parseObject("{\"key\":\"pt1\"}", PointItemBean.class).needShare());
        // Unlocking pt1 is refused while pt2 succeeds. Afterwards the same parsed bean, still
        // holding share 1, no longer needs a share, so needShare depends on state beyond its own
        // share field.
        assertFalse(call("share/point_unlock", "{\"no\":\"pt1\"}"));
        assertTrue(call("share/point_unlock", "{\"no\":\"pt2\"}"));
        assertFalse(shared.needShare());
    }

    @Test
    public void buildRecordReadsTheProgressOfThePointAndOfEachChild() {
        Pdu.dp.set("p.user.progress.point", JSON.parseObject("{\"pt1\":{\"exercise\":4,\"wrong\":2,\"consolidate\":1},\"pt1a\":{\"wrong\":1}}"));
        PointItemBean point = JSON.parseObject("{\"key\":\"pt1\",\"child\":[{\"key\":\"pt1a\"},{\"key\":\"pt1b\",\"wrong\":5}]}", PointItemBean.class);
        // buildRecord is given the point itself. pt1's stored counts 4, 2 and 1 are copied, child
        // pt1a takes wrong 1 from its entry, and pt1b has no stored entry, so it ends at 0
        // although it was parsed with wrong 5.
        point.buildRecord(point);
        assertEquals("4 2 1", point.exercise + " " + point.wrong + " " + point.consolidate);
        assertEquals(1, point.child.get(0).wrong);
        assertEquals(0, point.child.get(1).wrong);
    }
}
