/*
 * Opens each study page (video, live, audio, e-book and the full-screen player) and checks the
 * source it plays, the labels it shows and how it reacts to input. Most tests go through open,
 * which runs an openUnit command from one main page kept in the main field. Some first call paid,
 * which buys a course through that same main page. Sources are files served under /files/ on the
 * test server's port, built by file. The audio tests register a two-minute length with
 * ShadowMediaPlayer before the page starts, so seeking and clamping can be checked in
 * milliseconds.
 */
package com.mivebex.shizhihang.units.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.net.liantigou.pdu.Pdu;

import com.dl7.player.VideoPlayer;
import com.dl7.player.media.IjkPlayerView;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.study.page.EbookStudyActivity;
import com.mivebex.shizhihang.units.study.page.LiveStudyActivity;
import com.mivebex.shizhihang.units.study.page.VideoStudyActivity;
import com.mivebex.shizhihang.units.study.page.VoiceStudyActivity;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Fixes the screen at 360 by 640 dp at xxhdpi, so views measure the same on every run.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StudyTest extends AppTest {
    /**
     * Created on first use by open or paid and reused within a test, so a purchase and the page
     * opened afterwards share one session.
     */
    private MainPage main;

    /** Runs the command from the main page (signed in with a major) and starts the page it opens. */
    private <T extends Activity> T open(String cmd, Class<T> page) {
        if (main == null) main = mainPage();
        // The command starts its page from main, and next returns that started activity as the
        // requested class.
        Pdu.cmd.run(main, cmd);
        return next(main, page);
    }

    /** The signed-in user buys the course through checkout, paid by the stand-in server's call for tests only. */
    private void paid(String no) {
        if (main == null) main = mainPage();
        // buy takes a JSON array of items; here it holds one entry with the course number.
        buy(main, "[{\"no\":\"" + no + "\"}]");
    }

    private String file(String name) {
        return "http://127.0.0.1:" + port + "/files/" + name;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void videoStudyPlaysTheSourceBesideTheCourseLog() {
        // No purchase is made, so s201 of course c1002 plays unpaid, unlike s101 of c1001 in the
        // refusal test.
        VideoStudyActivity page = open("openUnit://study?id=s201&type=vod&productType=course&productNo=c1002&productItemNo=&live_status=", VideoStudyActivity.class);
        IjkPlayerView player = page.findViewById(R.id.player_view);
        // The player's source is set only after the page has loaded the study data, so the test
        // waits for it.
        waitFor(() -> player.getVideoSource() != null);
        assertEquals(file("v201.mp4"), player.getVideoSource());
        assertTrue(player.isPlaying());
        assertEquals("冲刺串讲（上）", text(page, R.id.tv_name));
        assertTrue(texts(page.findViewById(R.id.tabLayout)).containsAll(java.util.List.of("课程目录", "课程介绍")));
    }

    @Test
    public void liveStudyStreamsWithTheChatRoomAndPausesOnACall() {
        // The live lesson belongs to c1001, which must be bought first, or its source is refused.
        paid("c1001");
        LiveStudyActivity page = open("openUnit://study?id=s102&type=live&productType=course&productNo=c1001&productItemNo=&live_status=1", LiveStudyActivity.class);
        IjkPlayerView player = page.findViewById(R.id.player_view);
        // The chat tab's label carrying a count of 1 marks the room as joined. By then the stream
        // source is set.
        waitFor(() -> texts(page.findViewById(R.id.tabLayout)).contains("聊天室 (1)"));
        assertEquals(file("live102.m3u8"), player.getVideoSource());
        assertTrue(texts(page.findViewById(R.id.tabLayout)).contains("直播介绍"));

        ViewPager pager = page.findViewById(R.id.viewPager);
        // Item 0 of the pager is the chat room fragment. requireView throws if its view has not
        // been created yet.
        android.view.View room = ((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(0).requireView();
        ((TextView) room.findViewById(R.id.et_message)).setText("老师好");
        room.findViewById(R.id.btn_send).performClick();
        waitFor(() -> texts(room).contains("老师好"));
        // The sent message appears in the room together with the sender's code u10002.
        assertTrue(texts(room).contains("u10002"));

        // A ringing phone-state broadcast must pause the stream, and the idle state afterwards
        // must resume it.
        page.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        waitFor(() -> !player.isPlaying());
        page.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        waitFor(player::isPlaying);
    }

    /** Opens the audio of the paid course c1001 (paid for), the audio two minutes long. */
    private VoiceStudyActivity voice() {
        paid("c1001");
        // Registers the audio URL with a duration of 120000 ms (two minutes) and a preparation
        // delay of 0, so the shadow player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("a103.mp3")), new ShadowMediaPlayer.MediaInfo(120000, 0));
        VoiceStudyActivity page = open("openUnit://study?id=s103&type=voice&productType=course&productNo=c1001&productItemNo=&live_status=", VoiceStudyActivity.class);
        // The seek maximum starts at 00:00 and changes only once the duration has been read, so
        // the wait covers both playback and that update.
        waitFor(() -> page.player.getMediaPlayer().isPlaying() && !text(page, R.id.tv_seek_max).equals("00:00"));
        return page;
    }

    @Test
    public void audioStudyPlaysTheSource() {
        VoiceStudyActivity page = voice();
        assertEquals("音频：考点速记", text(page, R.id.tv_name));
        assertEquals("音频学习", ((CommonTitleBar) page.findViewById(R.id.titleBar)).getCenterTextView().getText().toString());
        // The registered 120000 ms is shown as 02:00.
        assertEquals("02:00", text(page, R.id.tv_seek_max));
        assertTrue(texts(page.findViewById(R.id.tabLayout)).containsAll(java.util.List.of("课程目录", "音频介绍")));

        // a chapter practice in its course log asks in its dialog, over the page that stays open
        android.view.View log = ((FragmentTitlePagerAdapter) ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter()).getItem(0).requireView();
        // The course log fills asynchronously, so the chapter row is waited for before it is
        // clicked.
        waitFor(() -> texts(log).contains("第一章 消化系统"));
        DoExercisesTest.click(log, "第一章 消化系统");
        // The chapter's practice opens as a dialog with a start button, and the audio page
        // underneath must not finish.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开始练习"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void eBookShowsTheBookAtItsPathWithItsName() {
        // The e-book page takes its URL and title straight from the intent extras, with no
        // command.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EbookStudyActivity.class)
                .putExtra("path", file("book104.html")).putExtra("name", "电子讲义");
        EbookStudyActivity page = Robolectric.buildActivity(EbookStudyActivity.class, intent).setup().get();
        assertEquals("电子讲义", text(page, R.id.tv_name));
        // The shadow WebView records the last URL loaded, which must equal the path extra.
        assertEquals(file("book104.html"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void fullScreenVideoPlaysTheUrl() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity is enough as the caller. play starts the player page with the title and
        // the URL.
        VideoPlayer.play(from, "回放", file("v101.mp4"));
        VideoPlayer page = next(from, VideoPlayer.class);
        IjkPlayerView player = page.findViewById(R.id.player_view);
        assertEquals("回放", player.getTitle());
        assertEquals(file("v101.mp4"), player.getVideoSource());
        assertTrue(player.isFullScreen() && player.isPlaying());
    }

    @Test
    public void audioPausesPlaysAndMovesFifteenSecondsAndSeeksWithinTheAudio() {
        VoiceStudyActivity page = voice();
        MediaPlayer player = page.player.getMediaPlayer();
        // voice returns only while playing, so this first click pauses.
        page.findViewById(R.id.btn_start).performClick();
        assertFalse(player.isPlaying());
        // Moving back 15 s from position 0 stays at 0 rather than going negative.
        page.findViewById(R.id.btn_back_15).performClick();
        waitFor(() -> player.getCurrentPosition() == 0);
        page.findViewById(R.id.btn_advance_15).performClick();
        waitFor(() -> player.getCurrentPosition() == 15000);
        SeekBar bar = page.findViewById(R.id.seekBar);
        bar.setProgress(110000);
        // setProgress alone does not seek. Calling the listener's onStopTrackingTouch acts as the
        // end of a drag and seeks to 110000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> player.getCurrentPosition() == 110000);
        page.findViewById(R.id.btn_advance_15).performClick();
        // 110000 plus 15000 would be 125000, so the forward step stops at the 120000 ms length.
        waitFor(() -> player.getCurrentPosition() == 120000);
        // The same button that paused now resumes.
        page.findViewById(R.id.btn_start).performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void theListeningPositionReachesTheServerAndIsAnsweredBack() {
        VoiceStudyActivity page = voice();
        SeekBar bar = page.findViewById(R.id.seekBar);
        // The seek goes to 60000 ms, one minute in.
        bar.setProgress(60000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // queued within 5 s, sent and taken out of the queue once the server has it
        long queuedBy = System.currentTimeMillis() + 6500;
        // Waits 6.5 s, which covers the 5 s queueing window plus time to send.
        waitFor(() -> System.currentTimeMillis() > queuedBy);
        // An empty string at the queue path shows the position was sent and cleared once the
        // server acknowledged it.
        assertEquals("", Pdu.dp.get(page.viewModel.curSubmitProgressPath));

        // Reopening the same audio loads the saved position, so playback starts at or after 60000
        // ms.
        VoiceStudyActivity again = open("openUnit://study?id=s103&type=voice&productType=course&productNo=c1001&productItemNo=&live_status=", VoiceStudyActivity.class);
        waitFor(() -> again.player.getMediaPlayer().getCurrentPosition() >= 60000);
    }

    @Test
    public void aSourceOfAnUnpaidCourseIsRefused() {
        // c1001 is not bought in this test, so its video source is refused.
        VideoStudyActivity page = open("openUnit://study?id=s101&type=vod&productType=course&productNo=c1001&productItemNo=&live_status=", VideoStudyActivity.class);
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("加载失败，点击重试"));
        // On refusal the page shows its retry message and the player never gets a source.
        assertNull(((IjkPlayerView) page.findViewById(R.id.player_view)).getVideoSource());
    }
}
