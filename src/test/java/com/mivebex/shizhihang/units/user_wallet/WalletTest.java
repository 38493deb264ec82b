/*
 * Opens the wallet from the user centre's row and checks its pager of two WalletDetailFragment
 * tabs: tab 0 has no records for a new user, and tab 1 loads a first page of 10 point records,
 * which grows to 13 after scrolling to the end. It also checks the header's amounts and labels,
 * and that the exchange button starts MainPage.
 */
package com.mivebex.shizhihang.units.user_wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.user_wallet.adapter.WalletAdapter;
import com.mivebex.shizhihang.units.user_wallet.page.WalletActivity;
import com.mivebex.shizhihang.units.user_wallet.page.WalletDetailFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The wallet from the user centre's row: its cards from the user's record and a paged records tab per entry.
 */
public class WalletTest extends AppTest {

    @Test
    public void theWalletShowsTheUsersAmountsAndTheRecordsOfEachTab() {
        mainPage();
        WalletActivity wallet = userCentreRow("我的钱包", WalletActivity.class);
        assertEquals(2, wallet.adapter.getCount());
        WalletDetailFragment pointsTab = (WalletDetailFragment) wallet.adapter.getItem(1);
        // The tab's view may not exist until the pager creates it, hence the null check before
        // reading its adapter.
        waitFor(() -> pointsTab.getView() != null && pointsTab.adapter.getCount() == 10);
        WalletAdapter points = pointsTab.adapter;
        assertEquals(0, ((WalletDetailFragment) wallet.adapter.getItem(0)).adapter.getCount());

        ((RecyclerView) pointsTab.requireView().findViewById(R.id.recyclerView)).scrollBy(0, 100000);
        waitFor(() -> points.getCount() == 13);
        assertEquals("新人奖励", points.getItem(12).title);
        List<String> texts = texts(wallet.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的钱包", "账户余额（元）", "0.00", "充值", "我的积分", "120", "去兑换",
                "余额明细", "积分明细", "积分兑换", "-20")));

        wallet.findViewById(R.id.btn_exchange).performClick();
        // Exchange leads to MainPage rather than to a page of its own.
        assertEquals(MainPage.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
