package com.mivebex.shizhihang.units.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.identity.page.IdentityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The membership page opened from the user centre's membership card.
 */
public class IdentityTest extends AppTest {

    @Test
    public void theMembershipShowsItsNamePriceAndIntroTabsAndItsButtonGoesToTheCheckout() {
        MainPage main = mainPage();
        View centre = tab(4).requireView();
        texts(centre);
        centre.findViewById(R.id.ll_identity).performClick();
        IdentityActivity page = next(main, IdentityActivity.class);
        waitFor(() -> page.findViewById(R.id.btn_buy) != null);
        List<String> texts = texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("年度会员") && texts.contains("¥399.00") && texts.contains("会员权益") && texts.contains("开通须知"));
        TextView buy = page.findViewById(R.id.btn_buy);
        assertEquals("立即开通", buy.getText().toString());

        buy.performClick();
        assertTrue(page.isFinishing());
        // the checkout (unit user_transaction) is another part's page: it opens, or the command asks for its unit
        String cmd = "openUnit://user_transaction?action=transaction&products=[{\"no\":\"i4001\",\"case\":\"i4001-1\",\"count\":1}]";
        Intent started = shadowOf(page).getNextStartedActivity();
        if (started != null) {
            BaseUnit unit = started.getParcelableExtra("unit");
            assertEquals("user_transaction", unit.unitKey);
            assertEquals("{\"action\":\"transaction\",\"products\":[{\"no\":\"i4001\",\"case\":\"i4001-1\",\"count\":1}]}", unit.param);
        } else {
            String logs = ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.joining("\n"));
            assertTrue(logs, logs.contains("no unit for " + cmd));
        }
    }
}
