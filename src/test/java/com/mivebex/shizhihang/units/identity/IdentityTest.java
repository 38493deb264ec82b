/*
 * Opens the membership page from the user centre's membership card on tab 4 and checks its name,
 * price, intro tabs and button text. It then buys, expecting the page to finish and the checkout
 * to open with the membership as its first product.
 */
package com.mivebex.shizhihang.units.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.units.identity.page.IdentityActivity;
import com.mivebex.shizhihang.units.user_transaction.page.TransactionActivity;

import org.junit.Test;
import java.util.List;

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
        // The test waits until the buy button can be found before it reads any texts of the page.
        waitFor(() -> page.findViewById(R.id.btn_buy) != null);
        List<String> texts = texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("年度会员") && texts.contains("¥399.00") && texts.contains("会员权益") && texts.contains("开通须知"));
        TextView buy = page.findViewById(R.id.btn_buy);
        assertEquals("立即开通", buy.getText().toString());

        buy.performClick();
        // The membership page finishes itself as soon as the buy button is clicked, before the
        // checkout is checked.
        assertTrue(page.isFinishing());
        // the checkout of the membership, its bill from the server
        TransactionActivity checkout = next(page, TransactionActivity.class);
        waitFor(() -> texts(checkout.getWindow().getDecorView()).contains("年度会员"));
        // The checkout's param is JSON. Its first product's no, case and count are joined with
        // spaces so that one assertion checks all three: i4001, i4001-1 and 1.
        JSONObject product = JSON.parseObject(checkout.baseUnit.param).getJSONArray("products").getJSONObject(0);
        assertEquals("i4001 i4001-1 1", product.getString("no") + " " + product.getString("case") + " " + product.getString("count"));
    }
}
