/*
 * Tests clock-ins for task t1: making one as text, photos or a video, refusing an empty one,
 * asking for the microphone before recording, and the results tabs with their paging and likes.
 * Results are checked against the server's own records, fetched through data, which blocks in
 * waitFor until the API callback fills a one-slot array. Picking media is simulated: pick takes
 * the activity-for-result the page started, checks its request code, and answers with a temp file
 * wrapped as a PictureSelector result.
 */
package com.mivebex.shizhihang.units.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.task.adapter.ImageGridAdapter;
import com.mivebex.shizhihang.units.task.adapter.TaskResultAdapter;
import com.mivebex.shizhihang.units.task.model.TaskBean;
import com.mivebex.shizhihang.units.task.model.TaskResultBean;
import com.mivebex.shizhihang.units.task.page.ClockInActivity;
import com.mivebex.shizhihang.units.task.page.TaskDetailsActivity;
import com.mivebex.shizhihang.units.task.page.TaskResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

public class ClockInTest extends AppTest {
    /**
     * Formatted once when the class loads, in the yyyy-MM-dd form that task/save takes as time and
     * that task/task_record lists.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    /** The server's rt.d.data for the call, as the signed-in app. */
    private static String data(String endpoint, String params) {
        // The one-slot array lets the anonymous callback store an answer that the waiting lambda
        // reads. null means no answer has arrived yet.
        String[] answer = {null};
        new Api(RuntimeEnvironment.getApplication(), endpoint, params, new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean is_json) {
                // Keeps only the string at rt.d.data, which callers parse further as a JSON array.
                answer[0] = JSON.parseObject(response).getJSONObject("rt").getJSONObject("d").getString("data");
            }

            @Override
            public void onError(String error) {
                // The error is stored as text so the wait also ends when the call fails.
                answer[0] = "error: " + error;
            }
        }).request();
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The user's newest clock-in of t1 as the server keeps it. */
    private static JSONObject myNewestRecord() {
        return JSON.parseArray(data("task/task_result_record", "{\"type\":\"my\",\"id\":\"t1\",\"page\":1}")).getJSONObject(0);
    }

    /** The clock-in page of today for t1, as the details page starts it. */
    private ClockInActivity clockIn() {
        // The main page is opened only to sign in; the page itself is not used.
        mainPage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockInActivity.class)
                .putExtra("title", "今日打卡").putExtra("time", System.currentTimeMillis()).putExtra("id", "t1");
        return Robolectric.buildActivity(ClockInActivity.class, intent).setup().get();
    }

    /** Taps the clock-in kind at index (photo, audio, video). */
    private static void kind(ClockInActivity page, int index) {
        // Positions 0, 1 and 2 are photo, audio and video. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        RecyclerView kinds = page.findViewById(R.id.recyclerView);
        texts(page.getWindow().getDecorView());
        kinds.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** Lets a second picker open: PictureSelector ignores a pick asked for within a second of the last one. */
    private static void pause() {
        // Waits 1000 ms, as the comment above explains.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Hands the picker the picked file, as PictureSelector returns it. */
    private static void pick(ClockInActivity page, int requestCode, String suffix) throws Exception {
        // The request code tells which picker opened it: 1 for the first photo, 188 from the plus
        // cell, and PictureConfig.TYPE_VIDEO for a video.
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        File file = File.createTempFile("picked", suffix);
        // Three bytes give the upload a non-empty file.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setPath(file.getPath());
        picked.setRealPath(file.getPath());
        // receiveResult delivers RESULT_OK with the one-item list, packed by putIntentResult, to
        // the page's onActivityResult.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
    }

    private static ImageGridAdapter grid(ClockInActivity page) {
        return (ImageGridAdapter) ((GridView) page.findViewById(R.id.gridView)).getAdapter();
    }

    private static void submit(ClockInActivity page, String content) {
        ((TextView) page.findViewById(R.id.edit_content)).setText(content);
        page.findViewById(R.id.btn_clock_in).performClick();
    }

    @Test
    public void aTextClockInFromTheDetailsIsSavedAndTodayIsClocked() {
        mainPage();
        TaskBean t1 = null;
        // Picks t1 from the doing tasks. If the server lists no t1, t1 stays null.
        for (TaskBean task : JSON.parseArray(data("task/lists", "{\"type\":\"doing\"}"), TaskBean.class)) {
            if (task.id.equals("t1")) t1 = task;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class).putExtra("task", t1);
        TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class, intent).setup().get();
        // The clock button is enabled only after the details page has loaded the task.
        waitFor(() -> details.findViewById(R.id.btn_clock).isEnabled());
        details.findViewById(R.id.btn_clock).performClick();
        ClockInActivity page = next(details, ClockInActivity.class);

        submit(page, "今天读完了第四章");
        waitFor(page::isFinishing);
        // The clock-in page returns RESULT_OK to the details page that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The server's clock-in days for t1 now include today's date.
        assertTrue(JSON.parseArray(data("task/task_record", "{\"id\":\"t1\"}")).contains(TODAY));
        assertEquals("今天读完了第四章", myNewestRecord().getString("content"));
    }

    @Test
    public void photosPickedFirstAndThroughThePlusCellAreUploadedAndSentAsImg() throws Exception {
        ClockInActivity page = clockIn();
        kind(page, 0);
        // The first photo comes from the kind list, with request code 1.
        pick(page, 1, ".png");
        waitFor(() -> grid(page).getDataCount() == 1);
        // the "+" cell (after the one photo) picks more
        GridView grid = page.findViewById(R.id.gridView);
        pause();
        texts(page.getWindow().getDecorView());
        // With one photo in the grid, the plus cell is the second child, at index 1.
        grid.getChildAt(1).findViewById(R.id.itemImage_image_add).performClick();
        pick(page, 188, ".png");
        waitFor(() -> grid(page).getDataCount() == 2);

        // Empty text is accepted here because two photos are attached.
        submit(page, "");
        waitFor(page::isFinishing);
        JSONArray img = myNewestRecord().getJSONArray("img");
        assertEquals(2, img.size());
        // Each photo is uploaded first, and the record keeps the uploaded URL under the server's
        // /cos/ path.
        assertTrue(img.getString(1), img.getString(1).startsWith("http://127.0.0.1:" + port + "/cos/"));
    }

    @Test
    public void anEmptyClockInIsRefusedAndThePageStays() {
        ClockInActivity page = clockIn();
        // Text of only spaces counts as empty, so with nothing attached the page shows the warning
        // toast and stays open.
        submit(page, "  ");
        waitFor(() -> "请填写打卡内容或添加图片、语音、视频".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void onlyTheLastAttachmentKindIsSent() throws Exception {
        ClockInActivity page = clockIn();
        kind(page, 0);
        pick(page, 1, ".png");
        waitFor(() -> grid(page).getDataCount() == 1);
        pause();
        // Choosing video after a photo needs the one-second pause before the second picker can
        // open.
        kind(page, 2);
        pick(page, PictureConfig.TYPE_VIDEO, ".mp4");
        waitFor(() -> page.findViewById(R.id.relative_video).getVisibility() == View.VISIBLE);
        // The video view replaces the photo grid. Only the video is sent, and the record's img
        // array is empty.
        assertEquals(View.GONE, page.findViewById(R.id.gridView).getVisibility());

        submit(page, "朗读视频");
        waitFor(page::isFinishing);
        JSONObject record = myNewestRecord();
        assertTrue(record.getString("video"), record.getString("video").startsWith("http://127.0.0.1:" + port + "/cos/"));
        assertTrue(record.getJSONArray("img").isEmpty());
    }

    @Test
    public void theRecorderOpensOnlyOnceRecordingIsAllowed() {
        ClockInActivity page = clockIn();
        kind(page, 1);
        // Before permission is given, no recorder dialog with its start label is showing, and the
        // page asks for RECORD_AUDIO instead.
        assertFalse(ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开始录音"));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric does not answer the request by itself, so the test grants the permission and
        // then calls the result with request code 1 by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开始录音"));
    }

    /** The results page of t1 and the list of its tab at index, once its first page is shown. */
    private RecyclerView results(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskResultActivity.class).putExtra("id", "t1");
        TaskResultActivity page = Robolectric.buildActivity(TaskResultActivity.class, intent).setup().get();
        // Tab 0 lists all clock-ins and tab 1 the user's own. getItem returns the fragment for
        // that tab.
        Fragment tab = ((androidx.fragment.app.FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
        // Waits until the tab's view exists and its first page has at least one item.
        waitFor(() -> tab.getView() != null && ((RecyclerView) tab.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        return tab.requireView().findViewById(R.id.recyclerView);
    }

    private static TaskResultBean item(RecyclerView list, int index) {
        return ((TaskResultAdapter) list.getAdapter()).getItem(index);
    }

    @Test
    public void allClockInsArePagedTenThenTwoAndEnd() {
        mainPage();
        RecyclerView list = results(0);
        // The first page holds 10 clock-ins, and the first row shows 3 likes.
        assertEquals(10, list.getAdapter().getItemCount());
        texts(list);
        List<String> first = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(first.toString(), first.contains("小林") && first.contains("今天读了第三章") && first.contains("赞 3"));
        list.requestLayout();
        waitFor(() -> list.getHeight() < 20000);
        // Scrolling 100000 px, far past the end, loads the next page; the count going from 10 to
        // 12 means it added 2.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("开始打卡", item(list, 11).content);
        // A further scroll followed by 300 ms of waiting leaves the count at 12, so no third page
        // is loaded.
        list.scrollBy(0, 100000);
        long until = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void myTabShowsTheUsersOwnClockIn() {
        mainPage();
        // Saving one clock-in for today first gives the my tab exactly one entry.
        assertTrue(call("task/save", "{\"id\":\"t1\",\"time\":\"" + TODAY + "\",\"content\":\"我的晨读\"}"));
        RecyclerView list = results(1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("我的晨读", item(list, 0).content);
    }

    @Test
    public void aLikeRaisesTheCountAndAnUnlikeTakesItBack() {
        mainPage();
        RecyclerView list = results(0);
        texts(list);
        // The first like raises the count from 3 to 4, and the label changes to its liked form
        // with 4.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_praise).performClick();
        waitFor(() -> item(list, 0).isPraise);
        assertEquals(4, item(list, 0).praise);
        texts(list);
        assertEquals("已赞 4", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_praise)).getText().toString());

        // Clicking again unlikes, bringing the count back to 3.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_praise).performClick();
        waitFor(() -> !item(list, 0).isPraise);
        assertEquals(3, item(list, 0).praise);
        // the server keeps it: the list read again shows the count back at 3, not liked
        JSONObject first = JSON.parseArray(data("task/task_result_record", "{\"type\":\"all\",\"id\":\"t1\",\"page\":1}")).getJSONObject(0);
        // The list fetched again from the server shows the first record at 3 likes and not liked.
        assertEquals(3, first.getIntValue("praise"));
        assertFalse(first.getBooleanValue("isPraise"));
    }
}
