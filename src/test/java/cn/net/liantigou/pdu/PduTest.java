/*
 * Checks two parts of Pdu under Robolectric. One is the openUnit command, which turns a URL into
 * the launch of a unit's page. The other is the data pool's dotted-path storage and how it merges
 * server updates. Both tests go through the static Pdu.cmd and Pdu.dp.
 */
package cn.net.liantigou.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.startup_first.Startup_first;
import com.mivebex.shizhihang.units.startup_first.page.StartupFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PduTest {

    @Test
    public void openUnitPutsTheQueryIntoTheUnitsParamWithNestedValuesKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a stays a string, b's bracketed value is kept as nested JSON, and url is percent-decoded
        // once.
        Pdu.cmd.run(activity, "openUnit://startup_first?a=1&b=[1,{\"c\":\"x\"}]&url=http%3A%2F%2Fh%2Fp%3Fq%3D1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupFirstActivity.class.getName(), intent.getComponent().getClassName());
        BaseUnit unit = intent.getParcelableExtra("unit");
        assertEquals(Startup_first.class, unit.getClass());
        JSONObject param = JSON.parseObject(unit.param);
        assertEquals("1", param.getString("a"));
        assertEquals("x", param.getJSONArray("b").getJSONObject(1).getString("c"));
        assertEquals("http://h/p?q=1", param.getString("url"));

        // Empty, null and unknown-unit commands must start nothing, and one assertNull covers all
        // three.
        Pdu.cmd.run(activity, "");
        Pdu.cmd.run(activity, null);
        Pdu.cmd.run(activity, "openUnit://no_such_unit");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverUpdatesMergeIntoThePoolAndOutliveARestart() {
        Pdu.dp.set("p.user.profile.nickname", "a");
        Pdu.dp.set("p.user.profile.mobile", "1");
        Pdu.dp.set("c.x", "y");
        // The merge is deep: nickname changes, mobile is kept, and the null removes c.x.
        Pdu.dp.merge(JSON.parseObject("{\"p\":{\"user\":{\"profile\":{\"nickname\":\"b\"}}},\"c\":{\"x\":null}}"));
        // Initialising again reloads the pool, so the merged values must have been stored and not
        // just held in memory.
        Pdu.init(RuntimeEnvironment.getApplication());
        assertEquals("b", Pdu.dp.get("p.user.profile.nickname"));
        assertEquals("1", Pdu.dp.get("p.user.profile.mobile"));
        assertEquals("", Pdu.dp.get("c.x"));
        // The profile holds exactly these two fields, so the merge added nothing else.
        assertEquals(JSON.parseObject("{\"nickname\":\"b\",\"mobile\":\"1\"}"), Pdu.dp.getJsonObject("p.user.profile"));
    }
}
