/*
 * Runs the video cache through the real download module for the two videos of one course. It
 * covers choosing and downloading them, pausing, starting and removing them together, and resuming
 * a paused file from the bytes it kept. DownloadModule is a shared instance, so the tasks and the
 * registration made by one test are removed after each test. The tests poll task state and byte
 * counts, which the module updates while downloads run in the background.
 */
package com.mivebex.shizhihang.units.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.download.model.DownloadModule;
import com.mivebex.shizhihang.units.download.page.DownloadListActivity;
import com.mivebex.shizhihang.units.download.page.DownloadPrepareActivity;
import com.mivebex.shizhihang.utils.RouteHelper;

public class DownloadTest extends AppTest {

    /**
     * Clears every task and unregisters from the shared module, so no task, file or listener
     * carries over to the next test.
     */
    @After
    public void removeDownloads() {
        DownloadModule.getInstance().removeAllTask();
        DownloadModule.getInstance().ariaUnRegister();
    }

    /** Opens the video cache of the free course c1002 as the course page does. */
    private DownloadPrepareActivity prepare(MainPage main) {
        // Routes to the prepare page with productNo c1002, in the same way the course page opens
        // it.
        new RouteHelper(main).builder().setCls(DownloadPrepareActivity.class).addParams("productNo", "c1002").build().forward();
        DownloadPrepareActivity prepare = next(main, DownloadPrepareActivity.class);
        // The two video rows load asynchronously, so the page is only returned once the adapter
        // holds both.
        waitFor(() -> ((RecyclerView) prepare.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        return prepare;
    }

    /** Ticks both videos and starts their download. */
    private static void downloadBoth(DownloadPrepareActivity prepare) {
        RecyclerView rows = prepare.findViewById(R.id.recyclerView);
        // Lays out the window so that the holders of both rows exist before they are looked up.
        texts(prepare.getWindow().getDecorView());
        // Ticks the checkbox in rows 0 and 1, then starts the download of both.
        for (int i = 0; i < 2; i++) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_choose).performClick();
        prepare.findViewById(R.id.btn_download).performClick();
    }

    @Test
    public void theVideosOfACourseAreChosenAndDownloaded() {
        DownloadPrepareActivity prepare = prepare(mainPage());
        List<String> texts = texts(prepare.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("视频缓存") && texts.contains("冲刺串讲（上）") && texts.contains("冲刺串讲（下）"));
        prepare.findViewById(R.id.btn_download).performClick();
        // Downloading with nothing ticked only shows a toast.
        assertEquals("请选择要缓存的视频", ShadowToast.getTextOfLatestToast());

        downloadBoth(prepare);
        assertEquals("已加入缓存", ShadowToast.getTextOfLatestToast());
        texts = texts(prepare.getWindow().getDecorView());
        // Each of the two rows now shows the "added" label, which gives exactly two matches.
        assertEquals(texts.toString(), 2, texts.stream().filter("已加入缓存"::equals).count());
        DownloadModule.Task first = DownloadModule.getInstance().getTask("s201");
        DownloadModule.Task second = DownloadModule.getInstance().getTask("s202");
        waitFor(() -> first.state == DownloadModule.Task.STATE_COMPLETE && second.state == DownloadModule.Task.STATE_COMPLETE);
        // Each finished file is 200000 bytes.
        assertEquals(200000, first.file.length());
        assertEquals(200000, second.file.length());
        assertTrue(DownloadModule.getInstance().getAllNotCompleteTask().isEmpty());
    }

    @Test
    public void theDownloadsArePausedStartedAndRemovedTogether() {
        MainPage main = mainPage();
        downloadBoth(prepare(main));
        // Stops both tasks before the list opens, so it shows them as paused.
        DownloadModule.getInstance().stopAllTask();
        Pdu.cmd.run(main, "openUnit://download");
        DownloadListActivity list = next(main, DownloadListActivity.class);
        List<String> texts = texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("冲刺串讲（上）") && texts.contains("冲刺串讲（下）") && texts.contains("已暂停"));
        assertTrue(texts.contains("全部开始"));

        List<DownloadModule.Task> tasks = DownloadModule.getInstance().getAllNotCompleteTask();
        assertEquals(2, tasks.size());
        // With everything paused, the button reads "全部开始". One tap starts every task and switches
        // its label to "全部暂停".
        list.findViewById(R.id.btn_all_pause).performClick();
        assertEquals("全部暂停", ((TextView) list.findViewById(R.id.tv_all_pause)).getText().toString());
        for (DownloadModule.Task task : tasks) assertEquals(DownloadModule.Task.STATE_RUNNING, task.state);
        list.findViewById(R.id.btn_all_pause).performClick();
        // Runs the queued main-thread work so the rows show the paused state before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        texts = texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("全部开始") && texts.stream().filter("已暂停"::equals).count() == 2);

        list.findViewById(R.id.btn_all_remove).performClick();
        // Removing everything hides the list, drops each task and deletes each task's folder.
        assertEquals(View.GONE, list.findViewById(R.id.refreshLayout).getVisibility());
        assertTrue(DownloadModule.getInstance().getAllNotCompleteTask().isEmpty());
        for (DownloadModule.Task task : tasks) assertFalse(task.file.getParentFile().exists());
    }

    @Test
    public void aPausedDownloadKeepsItsBytesAndResumesFromThem() throws InterruptedException {
        DownloadPrepareActivity prepare = prepare(mainPage());
        List<Long> seen = new ArrayList<>();
        // Records the byte count reported for s201 on each update.
        DownloadModule.getInstance().register(task -> {
            if (task.no.equals("s201")) seen.add(task.current);
        });
        downloadBoth(prepare);
        DownloadModule.Task task = DownloadModule.getInstance().getTask("s201");
        waitFor(() -> task.current > 0);
        DownloadModule.getInstance().stopAllTask();
        long kept = task.current;
        // Checks that the task stopped partway: fewer bytes than the 200000 in total.
        assertTrue(kept + " of " + task.total, kept < task.total && task.total == 200000);
        // Waits a little so that any late write would show up. The file length must still equal
        // the bytes that were kept.
        Thread.sleep(200);
        assertEquals(kept, task.file.length());
        assertEquals(DownloadModule.Task.STATE_STOP, task.state);

        // Only updates made after the resume are checked. Each of them must be at least the kept
        // count, so the download carries on from the kept bytes instead of starting over.
        seen.clear();
        DownloadModule.getInstance().resumeAllTask();
        waitFor(() -> task.state == DownloadModule.Task.STATE_COMPLETE);
        assertEquals(200000, task.file.length());
        for (long current : seen) assertTrue(seen.toString(), current >= kept);
    }
}
