/*
 * Drives the home tab of the main page, checking the texts and blocks shown for the signed-in
 * user, that a goods item and the search button start their pages, and that a sticky exercise
 * event refreshes the point block. It also checks the banner and menu rules for major and area,
 * and the exam-countdown text for three exam times. The UI tests start with mainPage() and read
 * tab 0's view, then reach into the block RecyclerView by child position.
 */
package com.mivebex.shizhihang.units.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.home.model.Banner;
import com.mivebex.shizhihang.units.home.model.MenuBean;
import com.mivebex.shizhihang.units.home.viewmodel.HomeViewModel;
import com.mivebex.shizhihang.units.stores_product.page.StoresProductActivity;
import com.zhidian.rtk3.app.event.ExercisesEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;

public class HomeTest extends AppTest {

    @Test
    public void theHomeTabShowsOneBlockPerConfiguredEntry() {
        mainPage();
        View home = tab(0).requireView();
        List<String> texts = texts(home);
        // Whole days left until a fixed instant: the epoch seconds are scaled to milliseconds in
        // long arithmetic, and the difference is divided by 86,400,000, which truncates, so 36
        // hours left gives 1.
        long days = (1830297600L * 1000 - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
        assertTrue(texts.contains("距离考试还剩" + days + "天"));
        // Each expected string is also passed as the assertion message, so a failure names the
        // text that was not found.
        for (String shown : new String[] {"课程", "资讯", "商城", "视频课程", "临床医学基础精讲", "临床医学冲刺串讲", "精选题集",
                "临床医学历年真题", "模拟考试", "临床医学模拟考试", "精选好物", "临床医学复习教材", "基础医学", "解剖学",
                "已练 12/30 题", "分享解锁", "资讯精选", "2027年执业医师考试时间公布", "三个月备考计划"}) {
            assertTrue(shown, texts.contains(shown));
        }
        // filtered out for this user's major
        assertFalse(texts.contains("护理专区"));
        assertFalse(texts.contains("会计职称考试报名提醒"));
        RecyclerView blocks = home.findViewById(R.id.recyclerView);
        // The adapter holds nine blocks but child 8 is GONE, so one block is kept in the list
        // without being shown.
        assertEquals(9, blocks.getAdapter().getItemCount());
        assertEquals(View.GONE, blocks.getChildAt(8).getVisibility());
    }

    @Test
    public void theBlocksAndTopBarRunTheirCommands() {
        MainPage main = mainPage();
        View home = tab(0).requireView();
        texts(home);
        RecyclerView blocks = home.findViewById(R.id.recyclerView);
        // Child 5 of the block list holds the goods row; its first item should open a product page
        // titled 临床医学复习教材, the same text the home tab shows.
        RecyclerView goods = blocks.getChildAt(5).findViewById(R.id.recycler_view);
        goods.getChildAt(0).performClick();
        StoresProductActivity product = next(main, StoresProductActivity.class);
        assertTrue(texts(product.getWindow().getDecorView()).contains("临床医学复习教材"));

        home.findViewById(R.id.btn_search).performClick();
        // The search button starts an activity; that intent is handed back to the main page as a
        // new intent, after which the view pager should sit on page 3.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void thePointBlockReReadsProgressAfterAnExercise() {
        mainPage();
        View home = tab(0).requireView();
        assertTrue(texts(home).contains("已练 12/30 题"));
        // Gives point pt1 an exercise count of 20 before the event is posted, so the block can
        // only show 20/30 by re-reading progress.
        Pdu.dp.set("p.user.progress.point.pt1", JSON.parseObject("{\"exercise\":20}"));
        EventBus.getDefault().postSticky(new ExercisesEvent(true));
        assertTrue(texts(home).contains("已练 20/30 题"));
        // A null sticky event means the handler removed it after use, so it is not delivered again
        // to later subscribers.
        assertEquals(null, EventBus.getDefault().getStickyEvent(ExercisesEvent.class));
    }

    @Test
    public void bannersAndMenusShowOnlyForTheUsersMajorAndArea() {
        Pdu.dp.set("p.user.profile.subjectgroup", "yx_lc");
        Pdu.dp.set("p.user.profile.area", "重庆");
        // A banner is hidden while its sg_key lacks the user's subject group; after yx_lc is added
        // it shows, and an area list of only 北京 hides it again for a user in 重庆.
        Banner banner = JSON.parseObject("{\"sg_key\":[\"ck_kj\"]}", Banner.class);
        assertFalse(banner.canShowHome());
        banner.sg_key.add("yx_lc");
        assertTrue(banner.canShowHome());
        banner.area = JSON.parseArray("[\"北京\"]", String.class);
        assertFalse(banner.canShowHome());
        MenuBean menu = JSON.parseObject("{\"area\":[\"北京\"]}", MenuBean.class);
        assertFalse(menu.canShow());
        // With the user's area set to an empty string, the menu limited to 北京 shows, so an unset
        // area does not filter menus.
        Pdu.dp.set("p.user.profile.area", "");
        assertTrue(menu.canShow());
    }

    @Test
    public void theExamCountdownText() {
        Pdu.dp.set("p.user.profile.subjectgroup", "yx_lc");
        long now = System.currentTimeMillis() / 1000;
        HomeViewModel model = new HomeViewModel();
        // Each case pairs an exam time in epoch seconds with the expected text: 36 hours ahead
        // truncates to 1 day, one hour ahead reads as exam day, and one hour past gives an empty
        // string.
        for (Object[] c : new Object[][] {{now + 36 * 3600, "距离考试还剩1天"}, {now + 3600, "今天是考试日哟，加油！"}, {now - 3600, ""}}) {
            // One subject group whose only child has the user's key yx_lc, so load() takes that
            // child's examtime and, as checked after the loop, its name as the title.
            Pdu.dp.set("p.subjectgroup", JSON.parseArray("[{\"child\":[{\"key\":\"yx_lc\",\"name\":\"临床医学\",\"examtime\":\"" + c[0] + "\"}]}]"));
            model.load();
            assertEquals(c[1], model.topBar.examDaysRemain);
        }
        assertEquals("临床医学", model.topBar.title.text);
    }
}
