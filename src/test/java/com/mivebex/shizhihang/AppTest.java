package com.mivebex.shizhihang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.portal.page.LoginActivity;
import com.mivebex.shizhihang.units.startup.page.StartupActivity;
import com.mivebex.shizhihang.units.user_transaction.page.TransactionActivity;
import com.mivebex.shizhihang.units.user_transaction.page.TransationSuccessActivity;
import com.mivebex.shizhihang.utils.SharedPreferencesHelper;
import com.mivebex.shizhihang.widget.adapter.FragmentPagerAdapter;
import com.mivebex.shizhihang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.robolectric.RuntimeEnvironment;
import rx.schedulers.Schedulers;
import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected int port;

    @Before
    public void startServer() {
        server = new StandInServer();
        port = server.start(0);
        // Every Api call in the test goes to this server, and the property is cleared in
        // stopServer.
        System.setProperty(Api.BASE_KEY, "http://127.0.0.1:" + port + "/");
    }

    /** When the last main page started: its one-second popup timers post to the main looper after that. */
    private static long mainPageStarted;

    @After
    public void stopServer() throws Exception {
        // the main page's timers run in this test, not into the next one's start
        Thread.sleep(Math.max(0, mainPageStarted + 1200 - System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        // the pages' timers on RxJava's threads (e.g. a study page saving its position every 5 s) end with the app,
        // not in the next test's data pool
        Schedulers.shutdown();
        // Started again so the next test has working schedulers.
        Schedulers.start();
        server.stop();
        System.clearProperty(Api.BASE_KEY);
        // the pages a test leaves open stay on the bus (an open checkout would ask for its payment again), as does a
        // purchase's sticky PayResultEvent: the next test starts with a new bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Starts the app as a returning, signed-out user: the server sends it to the login screen. */
    protected static LoginActivity loginScreen() {
        // Set before the activity is built, so these values are in place when it starts.
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "common").put("versionCode", 7230);
        Pdu.dp.set("c.dpstatus.updated", "1");
        return next(Robolectric.buildActivity(StartupActivity.class).setup().get(), LoginActivity.class);
    }

    protected ActivityController<MainPage> controller;

    /** Signs in the seeded user who has a major: the server's command opens the main page. */
    protected MainPage mainPage() {
        return mainPage("13900000000", "654321");
    }

    /** Signs in a seeded user who has a major (by mobile and password): the server's command opens the main page. */
    protected MainPage mainPage(String mobile, String password) {
        LoginActivity login = loginScreen();
        ((TextView) login.findViewById(R.id.et_phone)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] intent = new Intent[1];
        // The login answer comes from another thread, so this waits instead of idling once.
        waitFor(() -> (intent[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertTrue(intent[0].getComponent().getClassName(), intent[0].getComponent().getClassName().equals(MainPage.class.getName()));
        controller = Robolectric.buildActivity(MainPage.class, intent[0]).setup();
        // Recorded for stopServer, which waits out the main page's timers.
        mainPageStarted = System.currentTimeMillis();
        // Runs what setup posted before the page is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The page of the main page's tab at index. */
    protected BaseUnitFragment tab(int index) {
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Taps the user centre's row of that name (the main page's last tab) and gives the page it opens. */
    protected <T extends Activity> T userCentreRow(String name, Class<T> expected) {
        View centre = tab(4).requireView();
        // Laying out the centre first gives its list the rows to click.
        texts(centre);
        DoExercisesTest.click(centre.findViewById(R.id.recyclerView), name);
        return next(controller.get(), expected);
    }

    /** Lays the view out tall enough for all its rows, then gives the texts of its visible text views. */
    protected static List<String> texts(View view) {
        // 1080 wide and 20000 tall, both exact, so a list binds every row rather than just one
        // screenful.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped along with everything under them. Empty texts are
        // kept, unlike in Start's printTexts.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Waits for a shown dialog holding the view (the main page's own popup may open after it, a second after start). */
    protected static Dialog dialogWith(int id) {
        Dialog[] found = {null};
        waitFor(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(id) != null).findFirst().orElse(null)) != null);
        return found[0];
    }

    /** Runs the main looper until the condition holds (server answers come from another thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round runs 20 ms of looper time, checks, then sleeps 20 ms for other threads. It
        // fails after 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one and starts it as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(intent[0].getComponent().getClassName(), intent[0].getComponent().getClassName().equals(expected.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent[0]);
        // Recorded before setup, so the timer wait counts from just before the page starts.
        if (expected == MainPage.class) mainPageStarted = System.currentTimeMillis();
        return controller.setup().get();
    }

    /** Calls the stand-in server as the signed-in app and waits for the answer (true: it succeeded). */
    protected static boolean call(String endpoint, String params) {
        Boolean[] ok = {null};
        // Uses the application context, so no page needs to be open.
        new Api(RuntimeEnvironment.getApplication(), endpoint, params, new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean is_json) {
                ok[0] = true;
            }

            @Override
            public void onError(String error) {
                ok[0] = false;
            }
        }).request();
        // Either onResponse or onError sets the flag. If neither comes, the wait fails after 30 s.
        waitFor(() -> ok[0] != null);
        return ok[0];
    }

    /** WeChat's callback after a payment, as WeChat delivers it to the app. */
    protected static void weChatPayCallback() {
        PayResp resp = new PayResp();
        // PayResp reports the payment type, so WXPayEntryActivity posts a WechatPayEvent carrying
        // true.
        resp.errCode = PayResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits the checkout and waits for the unpaid order it makes; gives the order's id. */
    protected static String submit(Activity checkout) {
        // The button must be shown and labelled, so the checkout has finished loading before the
        // tap.
        waitFor(() -> checkout.findViewById(R.id.btn_submit).isShown() && !((TextView) checkout.findViewById(R.id.btn_submit)).getText().toString().isEmpty());
        // Orders are counted before the tap, and a missing list counts as 0.
        int before = Pdu.dp.getJsonArray("p.user.orders") == null ? 0 : Pdu.dp.getJsonArray("p.user.orders").size();
        checkout.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> Pdu.dp.getJsonArray("p.user.orders") != null && Pdu.dp.getJsonArray("p.user.orders").size() > before);
        // The new order is taken from the top of the list, so the server must list the newest
        // first.
        return Pdu.dp.getJsonArray("p.user.orders").getJSONObject(0).getString("id");
    }

    /** Buys the products (the checkout's products JSON) through checkout, paid by the server's test-only call. */
    protected static TransationSuccessActivity buy(Activity from, String products) {
        // products is passed into the query as given, and PduTest shows nested JSON is kept in the
        // unit's param.
        Pdu.cmd.run(from, "openUnit://user_transaction?action=transaction&products=" + products);
        TransactionActivity checkout = next(from, TransactionActivity.class);
        // The order is marked paid before WeChat's callback, so the server check made by the
        // paying page finds it paid.
        assertTrue(call("test_only/markOrderPaid", "{\"id\":\"" + submit(checkout) + "\"}"));
        weChatPayCallback();
        return next(checkout, TransationSuccessActivity.class);
    }
}
