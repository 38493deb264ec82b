/*
 * Checks the two startup paths. On a first run, StartupActivity finishes at once and hands over to
 * the guide pages. On a normal start, primed with a saved versionCode and an updated-status value,
 * StartupActivity runs the server's command itself. Each path is tried with the server up, and
 * with it stopped, then restarted on the same port before a retry. Both successful paths end by
 * starting LoginActivity.
 */
package com.mivebex.shizhihang.units.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.startup.page.StartupActivity;
import com.mivebex.shizhihang.units.startup_first.page.StartupFirstActivity;
import com.mivebex.shizhihang.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartupTest extends AppTest {

    private StartupFirstActivity firstRun() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // With no saved version, the startup page finishes immediately, and next picks up the
        // guide page it started.
        assertTrue(startup.isFinishing());
        return next(startup, StartupFirstActivity.class);
    }

    @Test
    public void firstRunShowsTheGuideAndItsStartButtonRunsTheServersCommand() {
        StartupFirstActivity guide = firstRun();
        Button start = guide.findViewById(R.id.btn_reload);
        // The start button only shows its start label once the server's command has been fetched.
        waitFor(() -> "立即开始".contentEquals(start.getText()));
        ViewPager pager = guide.findViewById(R.id.viewPager);
        LinearLayout dots = guide.findViewById(R.id.linear_dots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The container holding the start button stays invisible on the first pages. It appears on
        // the third page, index 2, where the dots are removed instead.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.fl_container).getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.fl_container).getVisibility());
        assertEquals(View.GONE, dots.getVisibility());

        start.performClick();
        assertTrue(guide.isFinishing());
        // The login page is matched by class name as a string rather than by class reference.
        assertEquals("com.mivebex.shizhihang.units.portal.page.LoginActivity",
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunWithTheServerDownSaysSoAndRetries() {
        server.stop();
        StartupFirstActivity guide = firstRun();
        Button start = guide.findViewById(R.id.btn_reload);
        // With the server stopped, a toast reports the failure. The button stays visible and the
        // progress circle is hidden so the user can retry.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.progress_circular).getVisibility());

        server.start(port);
        start.performClick();
        waitFor(() -> "立即开始".contentEquals(start.getText()));
        // After the successful retry, the updated-status key holds a value.
        assertTrue(Pdu.dp.get("c.dpstatus.updated") != null);
    }

    private StartupActivity normalStart() {
        // Both values are written before the activity is built so that StartupActivity takes the
        // normal path instead of the guide.
        new SharedPreferencesHelper(org.robolectric.RuntimeEnvironment.getApplication(), "common").put("versionCode", 7230);
        Pdu.dp.set("c.dpstatus.updated", "1");
        return Robolectric.buildActivity(StartupActivity.class).setup().get();
    }

    @Test
    public void normalStartRunsTheServersCommandAndCloses() {
        StartupActivity startup = normalStart();
        waitFor(startup::isFinishing);
        assertEquals("com.mivebex.shizhihang.units.portal.page.LoginActivity",
                shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        // The stored value starts as "1". After the command runs, it parses to a larger number,
        // which shows it was rewritten.
        assertTrue(Long.parseLong(Pdu.dp.get("c.dpstatus.updated")) > 1);
    }

    @Test
    public void normalStartWithTheServerDownOffersReload() {
        server.stop();
        StartupActivity startup = normalStart();
        View reload = startup.findViewById(R.id.btn_reload);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        // On this path the failed request hides the progress circle as GONE, not INVISIBLE as on
        // the guide.
        assertEquals(View.GONE, startup.findViewById(R.id.progress_circular).getVisibility());

        server.start(port);
        reload.performClick();
        // The reload click shows the progress circle again at once, before the request finishes.
        assertEquals(View.VISIBLE, startup.findViewById(R.id.progress_circular).getVisibility());
        waitFor(startup::isFinishing);
    }
}
