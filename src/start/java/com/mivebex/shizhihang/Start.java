/*
 * Runs the app once from start to finish under Robolectric, either from main or as a JUnit test.
 * start points Api at a local StandInServer and then follows the chain of activities. In each
 * round it idles the main looper until the current activity starts another one, then builds that
 * activity from its intent. When no new activity appears, it prints the final screen's visible
 * texts and latest toast and renders the screen to a PNG.
 */
package com.mivebex.shizhihang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.liantigou.pdu.api.Api;

import com.mivebex.shizhihang.units.startup.page.StartupActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * The start: Robolectric hosts the app as Android would. It starts the stand-in server, launches StartupActivity
 * (App first), opens each activity the app starts, then prints the texts on the screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        // The exit code is 0 when the test passed and 1 otherwise; the failures' stack traces go
        // to standard output.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        // Port 0 lets the server pick a free port; start returns that port, and it becomes part of
        // the base URL.
        System.setProperty(Api.BASE_KEY, "http://127.0.0.1:" + server.start(0) + "/");
        Activity current = Robolectric.buildActivity(StartupActivity.class).setup().get();
        System.out.println("opened " + current.getClass().getSimpleName());
        while (true) {
            Intent next = null;
            // Waits up to 150 rounds of 20 ms looper time plus 20 ms of real sleep, about 3 s of
            // each, so that server answers from other threads can arrive. If no new activity has
            // started by then, the walk ends.
            for (int i = 0; i < 150 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null) break;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("opened " + cls.getSimpleName());
        }
        System.out.println("--- screen of " + current.getClass().getSimpleName() + " ---");
        View root = current.getWindow().getDecorView();
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // At w360dp-h720dp-xhdpi the density factor is 2, so the window is about 720×1440 px.
        // NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("start.screenshot", "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any of its ancestors is not visible, so hidden
        // subtrees are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
