/*
 * Tests the major picker shown after login. signedIn logs in with a phone number and password and
 * lays out the picker's list so its rows exist as child views. label reads one tag by row and
 * position. One test picks a listed major and follows it to the main page. The other swaps in a
 * list the server does not know and expects a refusal.
 */
package com.mivebex.shizhihang.units.subjectgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.portal.page.LoginActivity;
import com.mivebex.shizhihang.units.subjectgroup.page.SubjectGroupActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SubjectGroupTest extends AppTest {

    private SubjectGroupActivity signedIn() {
        LoginActivity login = loginScreen();
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        SubjectGroupActivity picker = next(login, SubjectGroupActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Robolectric does not lay out the RecyclerView here, so without measure and layout it has
        // no child rows and getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return picker;
    }

    private static TextView label(Activity picker, int group, int child) {
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // group is the row index in the list, and child is the index of the tag inside that row's
        // labels_sg container.
        ViewGroup labels = list.getChildAt(group).findViewById(R.id.labels_sg);
        return (TextView) labels.getChildAt(child);
    }

    @Test
    public void pickingAMajorSavesItToTheProfile() {
        SubjectGroupActivity picker = signedIn();
        assertEquals("选择专业", ((CommonTitleBar) picker.findViewById(R.id.titleBar)).getCenterTextView().getText().toString());
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // The server's list gives three group rows. The second tag of the first row is the one
        // picked below.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("医学", ((TextView) list.getChildAt(0).findViewById(R.id.tv_profession)).getText().toString());
        assertEquals("护理学", label(picker, 0, 1).getText().toString());

        // Picking the tag opens the main page and saves its key yx_hl as the profile's major.
        label(picker, 0, 1).performClick();
        next(picker, MainPage.class);
        assertEquals("yx_hl", Pdu.dp.get("p.user.profile.subjectgroup"));
        // a new user's gifts show once on the main page
        // (the server's notice may show after it)
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && "新人礼包".equals(shadowOf((AlertDialog) d).getTitle().toString())));
    }

    @Test
    public void aMajorTheServerDoesNotKnowIsRefused() {
        SubjectGroupActivity picker = signedIn();
        // Replaces p.subjectgroup with one group whose only tag has key gone, then
        // constructUnitData rebuilds the list from it.
        Pdu.dp.set("p.subjectgroup", com.alibaba.fastjson.JSON.parseArray("[{\"name\":\"旧\",\"child\":[{\"key\":\"gone\",\"name\":\"已下线\"}]}]"));
        picker.constructUnitData();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // The rebuilt list has to be laid out again before its new rows exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        label(picker, 0, 0).performClick();
        waitFor(() -> "专业不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused pick leaves the profile major empty and starts no page.
        assertEquals("", Pdu.dp.get("p.user.profile.subjectgroup"));
        assertNull(org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity());
    }
}
