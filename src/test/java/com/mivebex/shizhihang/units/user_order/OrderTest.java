package com.mivebex.shizhihang.units.user_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.LogisWebActivity;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_order.page.OrderDetailsActivity;
import com.mivebex.shizhihang.units.user_order.page.OrderListActivity;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * The user's orders: the paged list from the user centre's row, an order's details and its tracking page.
 */
public class OrderTest extends AppTest {

    private OrderListActivity orders() {
        mainPage();
        OrderListActivity list = userCentreRow("我的订单", OrderListActivity.class);
        // 10 is the page size: the first page of 13 orders.
        waitFor(() -> list.adapter.getCount() == 10);
        return list;
    }

    private OrderDetailsActivity details(OrderListActivity list, String id) {
        // The command opens the details without touching a list row, so any order can be reached
        // by its id.
        Pdu.cmd.run(list, "openUnit://user_order?id=" + id);
        OrderDetailsActivity details = next(list, OrderDetailsActivity.class);
        // TextView.length() is the length of its text; the number is set only after the details
        // have loaded.
        waitFor(() -> ((TextView) details.findViewById(R.id.tv_order_no)).length() > 0);
        return details;
    }

    @Test
    public void theOrdersAreListedNewestFirstPageByPageToTheLastAndRefreshedByAPull() {
        OrderListActivity list = orders();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals("o13", list.adapter.getItem(0).id);
        // Scrolling far past the end reaches the last row, which asks for the next page: 3 more
        // orders.
        rows.scrollBy(0, 100000);
        waitFor(() -> list.adapter.getCount() == 13);
        rows.scrollBy(0, 100000);
        long until = System.currentTimeMillis() + 300;
        // A second scroll at the end must load nothing. The test waits a fixed 300 ms for any late
        // page, then checks that the count is still 13.
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(13, list.adapter.getCount());
        // The last of the 13 is the oldest order, o1.
        assertEquals("o1", list.adapter.getItem(12).id);

        // The list must be back at the top for the pull to refresh rather than scroll.
        rows.scrollBy(0, -100000);
        View pull = list.findViewById(R.id.refreshLayout);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The arguments are downTime, eventTime, action, x, y and metaState. Down at y 20,
            // then move and up at y 300, make a downward drag of 280 pixels.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 20 : 300, 0));
        }
        // The refresh reloads from the first page, so the count falls from 13 back to 10.
        waitFor(() -> list.adapter.getCount() == 10);
        List<String> texts = texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的订单", "订单号：20261210001013", "待付款",
                "临床医学基础精讲", "共1件 合计：¥199.00", "临床医学复习教材、考试专用笔", "共4件 合计：¥124.00")));
    }

    @Test
    public void aShippedOrderShowsItsAddressLogisticsAndProductsAndOpensItsTracking() {
        OrderListActivity list = orders();
        texts(list.getWindow().getDecorView());
        ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        OrderDetailsActivity details = next(list, OrderDetailsActivity.class);
        waitFor(() -> ((TextView) details.findViewById(R.id.tv_order_no)).length() > 0);
        List<String> texts = texts(details.getWindow().getDecorView());
        // The address joins its parts with spaces, and the order note ends in a newline.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已发货", "张三", "13900000000", "北京市 北京市 海淀区 学院路 1 号",
                "顺丰速运：SF1234567890", "2026-12-08 10:20:00", "临床医学复习教材", "¥88.00", "×1", "20261210001012",
                "订单说明", "虚拟商品付款后即可学习，不支持退款。\n实物商品付款后 48 小时内发货，发货后可查看物流。\n")));

        // The tap on btn_copy_no is expected to open the tracking page.
        details.findViewById(R.id.btn_copy_no).performClick();
        LogisWebActivity web = next(details, LogisWebActivity.class);
        // The tracking URL carries the URL-encoded carrier name and the tracking number as query
        // values.
        assertEquals("http://m.kuaidi100.com/app/query/?com=" + URLEncoder.encode("顺丰速运") + "&nu=SF1234567890&coname=shizhihang",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anOrderShowsOnlyTheShipmentRowsItHas() {
        OrderListActivity list = orders();
        OrderDetailsActivity unpaid = details(list, "o13");
        assertEquals("待付款", ((TextView) unpaid.findViewById(R.id.tv_order_status)).getText().toString());
        // An unpaid order hides the whole logistics block.
        assertEquals(View.GONE, unpaid.findViewById(R.id.linear_logistics).getVisibility());

        OrderDetailsActivity toShip = details(list, "o11");
        assertEquals(View.VISIBLE, toShip.findViewById(R.id.linear_address).getVisibility());
        // An order waiting to ship shows its address but hides the logistics row.
        assertEquals(View.GONE, toShip.findViewById(R.id.linear_log).getVisibility());
        assertEquals("考试专用笔", texts(toShip.findViewById(R.id.recycler_product)).get(0));
    }
}
