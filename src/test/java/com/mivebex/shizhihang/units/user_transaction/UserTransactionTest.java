/*
 * Drives purchases end to end through Robolectric: each test reaches TransactionActivity from the
 * main page, a course page, the wallet or the cart, then checks both the views and what Pdu.dp
 * holds afterwards. An order submitted from a checkout stays unpaid until test_only/markOrderPaid
 * is called with the id that submit returned, and only then does the WeChat callback lead on to a
 * success page. The helpers chain together: course opens c1001, checkout buys its 365-day case
 * from that page and waits for the bill, and answer hands a finished child page's result back to
 * its opener. Tests read the newest order from index 0 of p.user.orders.
 */
package com.mivebex.shizhihang.units.user_transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.model.AddressBean;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.units.coupon.page.CouponUseActivity;
import com.mivebex.shizhihang.units.course.page.CourseActivity;
import com.mivebex.shizhihang.units.do_exercises.DoExercisesTest;
import com.mivebex.shizhihang.units.question_set.page.QuestionSetActivity;
import com.mivebex.shizhihang.units.stores_product.page.StoresCartActivity;
import com.mivebex.shizhihang.units.stores_product.page.StoresProductActivity;
import com.mivebex.shizhihang.units.user_transaction.page.ProductMixedSuccessActivity;
import com.mivebex.shizhihang.units.user_transaction.page.RechargeActivity;
import com.mivebex.shizhihang.units.user_transaction.page.TransactionActivity;
import com.mivebex.shizhihang.units.user_transaction.page.TransationSuccessActivity;
import com.mivebex.shizhihang.units.user_order.page.OrderListActivity;
import com.mivebex.shizhihang.units.user_wallet.page.WalletActivity;
import com.mivebex.shizhihang.units.user_wallet.page.WalletDetailFragment;
import com.mivebex.shizhihang.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Checkout, payment (unpaid until the stand-in server's test-only call), recharge, coupons and the cart's checkout.
 */
public class UserTransactionTest extends AppTest {

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Index 0 is the most recently submitted order; the unpaid-order test matches it against the
     * order list's first row.
     */
    private static JSONObject lastOrder() {
        return Pdu.dp.getJsonArray("p.user.orders").getJSONObject(0);
    }

    /** The course page of c1001 (two cases), from the main page. */
    private static CourseActivity course(MainPage main) {
        Pdu.cmd.run(main, "openUnit://course?no=c1001");
        CourseActivity course = next(main, CourseActivity.class);
        waitFor(() -> true);
        return course;
    }

    /** Buys the course's 365-day case from its page: the checkout, loaded. */
    private static TransactionActivity checkout(CourseActivity course) {
        course.findViewById(R.id.btn_course_add).performClick();
        // The label must match the dialog's text exactly, including its two spaces, so a change to
        // the case label's format breaks this click.
        DoExercisesTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "365天  ¥199.00");
        TransactionActivity checkout = next(course, TransactionActivity.class);
        // The pay amount stays empty until the checkout has loaded its bill, so later reads of the
        // rows and totals see loaded values.
        waitFor(() -> !text(checkout, R.id.tv_pay_amount).isEmpty());
        return checkout;
    }

    /** Hands the page's answer back to the page that opened it. */
    private static void answer(Activity from, Activity page) {
        // Feeds the child's start intent, result code and result intent into the opener's shadow,
        // so the opener's onActivityResult runs with them.
        shadowOf(from).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void theCheckoutShowsTheBillAndAChosenCouponLowersIt() {
        CourseActivity course = course(mainPage());
        // Claims the first coupon from the course's coupon dialog so that the checkout later shows
        // one usable coupon; the toast wait confirms the claim went through.
        course.findViewById(R.id.btn_coupon).performClick();
        ((ViewGroup) dialogWith(R.id.ll_list).findViewById(R.id.ll_list)).getChildAt(0).performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

        TransactionActivity checkout = checkout(course);
        View rows = checkout.findViewById(R.id.recycler_product);
        // The coupon row reads "1张可用" only because of the coupon claimed above.
        assertEquals("[临床医学基础精讲, ¥199.00, ×1, 商品金额, ¥199.00, 优惠券, 1张可用]", texts(rows).toString());
        assertEquals("¥199.00", text(checkout, R.id.tv_pay_amount));
        assertEquals("共1件", text(checkout, R.id.tv_product_total));
        assertEquals("[微信支付, 余额支付]", texts(checkout.findViewById(R.id.recycler_payment)).toString());

        // Choosing the claimed coupon and confirming finishes the coupon page; once its result is
        // handed back, the total drops from ¥199.00 to ¥179.00, matching the -¥20.00 row.
        DoExercisesTest.click(rows, "1张可用");
        CouponUseActivity coupons = next(checkout, CouponUseActivity.class);
        ((ViewGroup) coupons.findViewById(R.id.ll_list)).getChildAt(0).performClick();
        coupons.findViewById(R.id.btn_confirm).performClick();
        assertTrue(coupons.isFinishing());
        answer(checkout, coupons);
        waitFor(() -> text(checkout, R.id.tv_pay_amount).equals("¥179.00"));
        assertTrue(texts(rows).toString(), texts(rows).contains("-¥20.00"));
    }

    @Test
    public void anUnpaidOrderStaysUnpaidAndOwnsNothing() {
        TransactionActivity checkout = checkout(course(mainPage()));
        // The first order uses the payment selected by default; nothing marks it paid, so the
        // callback ends in the failure toast.
        String id = submit(checkout);
        weChatPayCallback();
        waitFor(() -> "支付失败，请重试或联系我们".equals(ShadowToast.getTextOfLatestToast()));

        // the balance is the server's own payment: unpaid at once
        ShadowToast.reset();
        // Switching to balance and submitting again creates a second order, so its id differs from
        // the first.
        DoExercisesTest.click(checkout.findViewById(R.id.recycler_payment), "余额支付");
        assertNotEquals(id, submit(checkout));
        waitFor(() -> "支付失败，请重试或联系我们".equals(ShadowToast.getTextOfLatestToast()));

        // A failed payment leaves the checkout open so the user can retry.
        assertFalse(checkout.isFinishing());
        assertEquals("balance", lastOrder().getString("paymentmethod"));
        assertEquals("待付款", lastOrder().getString("status_name"));
        // Index 1 holds the first order, still at status 0, next to the newer balance order at
        // index 0.
        assertEquals(0, Pdu.dp.getJsonArray("p.user.orders").getJSONObject(1).getIntValue("status"));
        assertFalse(JsonUtil.toJSONObject(Pdu.dp.get("p.product.c1001"), ProductBean.class).isOwn());
        // both orders are listed, unpaid
        Pdu.cmd.run(checkout, "openUnit://user_order");
        OrderListActivity orders = next(checkout, OrderListActivity.class);
        // The list loads asynchronously; it shows the newest order first, so the first submitted
        // id is at position 1.
        waitFor(() -> orders.adapter.getCount() > 0);
        assertEquals(lastOrder().getString("id"), orders.adapter.getItem(0).id);
        assertEquals(id, orders.adapter.getItem(1).id);
        assertEquals("待付款", orders.adapter.getItem(1).status_name);
    }

    @Test
    public void aPaidOrderOwnsTheCourseAndOpensTheSuccessPage() {
        CourseActivity course = course(mainPage());
        TransactionActivity checkout = checkout(course);
        // Marking the order paid before the callback is what makes the callback succeed here,
        // unlike the unpaid test.
        assertTrue(call("test_only/markOrderPaid", "{\"id\":\"" + submit(checkout) + "\"}"));
        weChatPayCallback();
        TransationSuccessActivity success = next(checkout, TransationSuccessActivity.class);
        assertTrue(checkout.isFinishing());
        assertEquals("已完成", lastOrder().getString("status_name"));
        assertEquals("199.00", lastOrder().getString("amount"));
        assertEquals(Arrays.asList("购买奖励", "临床医学复习教材", "学习资料包"), texts(dialogWith(R.id.ll_list).findViewById(R.id.ll_list)));

        // The forward button reopens the course, now owned: the owned section is shown and the
        // bottom bar is gone.
        success.findViewById(R.id.btn_forward).performClick();
        CourseActivity owned = next(success, CourseActivity.class);
        assertTrue(success.isFinishing());
        waitFor(() -> owned.findViewById(R.id.linear_own).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, owned.findViewById(R.id.linear_bottom).getVisibility());

        // back on the course page the purchase started from, the class group is offered
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(course);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(course);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("加入班级群")));
    }

    @Test
    public void aPaidGroupBuyJoinsTheGroupAndShowsItsProgress() {
        MainPage main = mainPage();
        // The extras carry mixed_key m1; after payment the group success page receives it under
        // the key mixedKey.
        Pdu.cmd.run(main, "openUnit://user_transaction?action=transaction&extras={\"mixed_key\":\"m1\"}&products=[{\"no\":\"q2001\",\"case\":\"q2001-1\",\"count\":1}]");
        TransactionActivity checkout = next(main, TransactionActivity.class);
        assertTrue(call("test_only/markOrderPaid", "{\"id\":\"" + submit(checkout) + "\"}"));
        weChatPayCallback();
        ProductMixedSuccessActivity group = next(checkout, ProductMixedSuccessActivity.class);
        assertEquals("m1", group.getIntent().getStringExtra("mixedKey"));
        waitFor(() -> text(group, R.id.tv_progress).equals("已有2人参团，还差1人成团"));
    }

    @Test
    public void aFreeCheckoutGivesTheGoodsAtOnceAndAnOwnedOneOpensTheProduct() {
        MainPage main = mainPage();
        Pdu.cmd.run(main, "openUnit://user_transaction?action=transaction&products=[{\"no\":\"q2002\",\"count\":1}]");
        TransactionActivity checkout = next(main, TransactionActivity.class);
        // For this product the submit button reads "确认领取", and the payment block and pay amount
        // are hidden.
        waitFor(() -> text(checkout, R.id.btn_submit).equals("确认领取"));
        assertEquals(View.GONE, checkout.findViewById(R.id.linear_payment).getVisibility());
        assertEquals(View.INVISIBLE, checkout.findViewById(R.id.linear_pay_amount).getVisibility());
        // Submitting with no payment step goes straight to the success page and marks q2002 as
        // owned.
        checkout.findViewById(R.id.btn_submit).performClick();
        next(checkout, TransationSuccessActivity.class);
        assertTrue(JsonUtil.toJSONObject(Pdu.dp.get("p.product.q2002"), ProductBean.class).isOwn());

        // Opening the checkout again for the now-owned product finishes it at once and starts
        // QuestionSetActivity instead.
        Pdu.cmd.run(main, "openUnit://user_transaction?action=transaction&products=[{\"no\":\"q2002\",\"count\":1}]");
        TransactionActivity again = next(main, TransactionActivity.class);
        waitFor(again::isFinishing);
        assertEquals(QuestionSetActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRechargeStaysUnpaidUntilPaidThenRaisesTheBalance() {
        mainPage();
        WalletActivity wallet = userCentreRow("我的钱包", WalletActivity.class);
        wallet.findViewById(R.id.btn_recharge).performClick();
        RechargeActivity page = next(wallet, RechargeActivity.class);
        // A new user's balance starts at 0.00.
        waitFor(() -> text(page, R.id.tv_balance).equals("当前余额：0.00"));
        EditText amount = page.findViewById(R.id.et_recharge_amount);
        // The button is disabled while the amount is empty; "12.345" is rejected and leaves the
        // field empty, while "100.5" is kept and enables the button.
        assertFalse(page.findViewById(R.id.btn_submit).isEnabled());
        amount.setText("12.345");
        assertEquals("", amount.getText().toString());
        amount.setText("100.5");
        assertTrue(page.findViewById(R.id.btn_submit).isEnabled());

        // The unpaid recharge ends in the recharge failure toast, and its order is recorded with
        // reason "recharge".
        String id = submit(page);
        weChatPayCallback();
        waitFor(() -> "充值失败，请重试或联系我们".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("recharge", lastOrder().getString("reason"));

        // Once the same id is marked paid, the next callback finishes the recharge page.
        assertTrue(call("test_only/markOrderPaid", "{\"id\":\"" + id + "\"}"));
        weChatPayCallback();
        waitFor(page::isFinishing);
        // A freshly opened wallet shows the new balance 100.50, and tab 0 holds one record of
        // +100.50.
        WalletActivity again = userCentreRow("我的钱包", WalletActivity.class);
        assertTrue(texts(again.getWindow().getDecorView()).contains("100.50"));
        WalletDetailFragment records = (WalletDetailFragment) again.adapter.getItem(0);
        waitFor(() -> records.getView() != null && records.adapter.getCount() == 1);
        assertEquals("+100.50", records.adapter.getItem(0).amount);
    }

    @Test
    public void aCartCheckoutNeedsAnAddressAndTakesTheBoughtGoodsOutOfTheCart() {
        MainPage main = mainPage();
        // without the saved address
        assertTrue(call("address/del_address", "{\"id\":\"1\"}"));
        Pdu.cmd.run(main, "openUnit://stores_product?no=g3001");
        StoresProductActivity product = next(main, StoresProductActivity.class);
        product.findViewById(R.id.btn_add_cart).performClick();
        waitFor(() -> Pdu.dp.getJsonArray("p.user.cart").size() == 1);
        // The cart page is built directly rather than through a unit command.
        StoresCartActivity cart = Robolectric.buildActivity(StoresCartActivity.class).setup().get();
        cart.findViewById(R.id.btn_buy).performClick();
        TransactionActivity checkout = next(cart, TransactionActivity.class);
        waitFor(() -> text(checkout, R.id.tv_address_user).equals("请选择收货地址"));
        // Submitting without an address is refused with a toast, and the checkout stays open.
        checkout.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // Clicking the address row starts a picker; its result is delivered by hand with an
        // AddressBean under the key "address".
        checkout.findViewById(R.id.linear_address).performClick();
        Intent choose = shadowOf(checkout).getNextStartedActivity();
        AddressBean address = new AddressBean();
        address.consignee = "张三";
        address.phone = "13900000000";
        address.text = "北京市东城区";
        address.address = "东长安街1号";
        shadowOf(checkout).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("address", address));
        // The area line joins the bean's text and address with no separator.
        assertEquals("北京市东城区东长安街1号", text(checkout, R.id.tv_address_area));

        assertTrue(call("test_only/markOrderPaid", "{\"id\":\"" + submit(checkout) + "\"}"));
        weChatPayCallback();
        next(checkout, TransationSuccessActivity.class);
        // Paying for the goods empties the local cart, and the order waits for shipping.
        assertEquals("[]", Pdu.dp.get("p.user.cart"));
        assertEquals("待发货", lastOrder().getString("status_name"));
        assertEquals("北京市东城区东长安街1号", lastOrder().getJSONObject("address").getString("text"));
        // the server's cart as well
        waitFor(() -> Pdu.dp.getJsonObject("l.submit_queue.all") == null || Pdu.dp.getJsonObject("l.submit_queue.all").isEmpty());
        assertTrue(call("user_transaction/payResult", "{\"id\":\"" + lastOrder().getString("id") + "\"}"));
        assertEquals("[]", Pdu.dp.get("p.user.cart"));
    }
}
