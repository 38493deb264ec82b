/*
 * Exercises the main container page under Robolectric: each test starts from mainPage(), then
 * drives the page by tab clicks, back presses, Pdu.cmd commands or intents built by hand. A
 * command that targets a unit of the container starts MainPage again with CLEAR_TOP, and the tests
 * pass that intent to newIntent themselves so the running page switches tabs. The data store
 * Pdu.dp is read and written directly, to set up state such as the container config or to check
 * which popup was recorded.
 */
package com.mivebex.shizhihang.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.home.page.HomeFragment;
import com.mivebex.shizhihang.units.startup.page.StartupActivity;
import com.mivebex.shizhihang.units.course_list.page.StoresFragment;
import com.mivebex.shizhihang.widget.ControlGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainPageTest extends AppTest {

    @Test
    public void aSignedInUserWithAMajorLandsOnTheHomeTab() {
        MainPage main = mainPage();
        ControlGroup tabs = main.findViewById(R.id.controlGroup);
        // Five tab buttons in the control group, and the pager opens on index 0, whose adapter
        // item is the home fragment.
        assertEquals(5, tabs.getChildCount());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((com.mivebex.shizhihang.widget.adapter.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof HomeFragment);
        // The profession name is the user's major from the test data, 临床医学 (clinical medicine).
        assertEquals("临床医学", ((TextView) main.findViewById(R.id.tv_profession_name)).getText().toString());
        // the server's popup, a second after the start, once
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("新版题库已上线，欢迎体验。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Once the popup has shown, its id is stored under l.life_dialog.shown in the data store.
        assertEquals("ld1", Pdu.dp.get("l.life_dialog.shown"));

        // a restart goes straight back to the main page
        next(Robolectric.buildActivity(StartupActivity.class).setup().get(), MainPage.class);
    }

    @Test
    public void openingAUnitOfTheContainerSelectsItsTab() {
        MainPage main = mainPage();
        Pdu.cmd.run(main, "openUnit://stores");
        // Opening the stores unit does not switch tabs in place: it starts MainPage again with
        // FLAG_ACTIVITY_CLEAR_TOP. Robolectric does not deliver that intent, so the test hands it
        // to newIntent on the running page.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.newIntent(intent);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Index 3 is the stores tab in this container config, in both the pager and the control
        // group.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((ControlGroup) main.findViewById(R.id.controlGroup)).getTab(3).isSelected());
    }

    @Test
    public void aUnitOpenedOnAMainPageWithNoContainerConfigLeavesItOpen() {
        MainPage main = mainPage();
        // Blanking c.container.main before the next MainPage is built leaves that page with no
        // tabs; the unit intent must then select nothing and must not finish the activity.
        Pdu.dp.set("c.container.main", "");
        Pdu.cmd.run(main, "openUnit://stores");
        ActivityController<MainPage> bare = Robolectric.buildActivity(MainPage.class).setup();
        bare.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(0, ((ControlGroup) bare.get().findViewById(R.id.controlGroup)).getChildCount());
        assertTrue(!bare.get().isFinishing());
    }

    @Test
    public void tappingATabShowsItsPageAndBackOnceOnlyWarns() {
        MainPage main = mainPage();
        ((ControlGroup) main.findViewById(R.id.controlGroup)).getTab(3).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        // A single back press only shows the exit hint toast (再按一次退出, press again to exit) and the
        // activity stays alive.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void theCommandOfTheIntentRunsOnce() {
        MainPage main = mainPage();
        // The cmd extra of the launch intent is run when the page is set up, here starting the web
        // unit with a blank page.
        Intent intent = new Intent(main, MainPage.class).putExtra("cmd", "openUnit://webview?url=about:blank");
        MainPage second = Robolectric.buildActivity(MainPage.class, intent).setup().get();
        assertEquals("com.mivebex.shizhihang.units.webview.page.WebActivity", shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // Afterwards the extra is left as an empty string, which the test takes as proof that a
        // recreated page has no command to run a second time.
        assertEquals("", second.getIntent().getStringExtra("cmd"));
    }
}
