/*
 * Covers the main page's tabs other than home: news at index 1, course list at 2, stores at 3 and
 * user centre at 4, each reached through tab(index). page(tab, page) returns the view of a
 * fragment from that tab's own pager. Some checks go below the UI, building CourseListViewModel
 * and UserCenterViewModel directly against the data store Pdu.dp. The news test also fetches the
 * decoded detail URL from the local test server to confirm that the article is served there.
 */
package com.mivebex.shizhihang.units.course_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.net.liantigou.pdu.Pdu;

import com.google.android.material.tabs.TabLayout;
import com.mivebex.shizhihang.AppTest;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.container.MainPage;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.units.course_list.page.CourseItemFragment;
import com.mivebex.shizhihang.units.course_list.viewmodel.CourseListViewModel;
import com.mivebex.shizhihang.units.stores_product.page.StoresCartActivity;
import com.mivebex.shizhihang.units.stores_product.page.StoresProductActivity;
import com.mivebex.shizhihang.units.stores_product.page.StoresSearchActivity;
import com.mivebex.shizhihang.units.user_center.viewmodel.UserCenterViewModel;
import com.mivebex.shizhihang.units.webview.page.WebActivity;
import com.mivebex.shizhihang.widget.ControlGroup;
import com.mivebex.shizhihang.widget.adapter.FragmentTitlePagerAdapter;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The news, course-list, stores and user-centre tabs of the main page.
 */
public class TabsTest extends AppTest {

    /**
     * Reads the nested ViewPager inside a main-page tab and returns the view of the fragment at
     * page; requireView fails if that fragment has no view yet.
     */
    private View page(int tab, int page) {
        ViewPager pager = tab(tab).requireView().findViewById(R.id.viewPager);
        return ((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(page).requireView();
    }

    @Test
    public void theNewsTabListsEachCategoryAndOpensANewsPage() throws Exception {
        MainPage main = mainPage();
        TabLayout tabs = tab(1).requireView().findViewById(R.id.tabLayout);
        // The news tab has two category tabs, the second being 备考指南 (exam guide).
        assertEquals(2, tabs.getTabCount());
        assertEquals("备考指南", tabs.getTabAt(1).getText().toString());
        RecyclerView list = page(1, 0).findViewById(R.id.recyclerView);
        assertTrue(texts(list).contains("2027年执业医师考试时间公布"));
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The web unit arrives as a parcelable BaseUnit whose param is a JSON string; its url
        // field is URL-encoded and decodes to the local server's news detail address for id n1.
        String url = com.alibaba.fastjson.JSON.parseObject(((com.mivebex.shizhihang.pdu.base.BaseUnit) intent.getParcelableExtra("unit")).param).getString("url");
        assertEquals("http://127.0.0.1:" + port + "/news/detail?id=n1", URLDecoder.decode(url, "UTF-8"));
        // The decoded URL is fetched for real, and the response body must contain the article's
        // headline.
        try (InputStream in = new URL(URLDecoder.decode(url, "UTF-8")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("2027年执业医师考试时间公布"));
        }
    }

    @Test
    public void aProductAddedToTheCartCountsInTheBadgeAndIsListedInTheCart() {
        MainPage main = mainPage();
        ((ControlGroup) main.findViewById(R.id.controlGroup)).getTab(3).performClick();
        View stores = tab(3).requireView();
        // The cart badge is gone while the cart is empty.
        assertEquals(View.GONE, stores.findViewById(R.id.tv_cart_number).getVisibility());
        List<String> all = texts(page(3, 0));
        assertTrue(all.contains("临床医学复习教材") && all.contains("考试专用笔"));
        // Sub-page 0 lists every product; sub-page 1 leaves the exam pen out, so its first row is
        // the textbook.
        assertFalse(texts(page(3, 1)).contains("考试专用笔"));
        ((RecyclerView) page(3, 1).findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        StoresProductActivity product = next(main, StoresProductActivity.class);
        assertTrue(texts(product.getWindow().getDecorView()).contains("¥88.00"));
        product.findViewById(R.id.btn_add_cart).performClick();
        // Adding to the cart on the product page updates the badge on the stores tab view held
        // here, from hidden to 1.
        waitFor(() -> "1".equals(((android.widget.TextView) stores.findViewById(R.id.tv_cart_number)).getText().toString()));
        assertEquals(View.VISIBLE, stores.findViewById(R.id.tv_cart_number).getVisibility());

        stores.findViewById(R.id.btn_shopping_cart).performClick();
        StoresCartActivity cart = next(main, StoresCartActivity.class);
        List<String> lines = texts(cart.getWindow().getDecorView());
        // The cart lists the textbook and the total line 共 1 件 (1 item in all).
        assertTrue(lines.contains("临床医学复习教材") && lines.contains("共 1 件"));
    }

    @Test
    public void theStoreSearchFindsWhatMatches() {
        MainPage main = mainPage();
        tab(3).requireView().findViewById(R.id.btn_search).performClick();
        StoresSearchActivity search = next(main, StoresSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("笔");
        search.findViewById(R.id.btn_search).performClick();
        List<String> found = texts(search.findViewById(R.id.recyclerView));
        assertTrue(found.contains("考试专用笔"));
        assertFalse(found.contains("临床医学复习教材"));
    }

    @Test
    public void theCourseListShowsTheGroupsCoursesInTheChosenOrder() {
        mainPage();
        TabLayout tabs = tab(2).requireView().findViewById(R.id.tabLayout);
        assertEquals("冲刺课", tabs.getTabAt(1).getText().toString());
        List<String> basics = texts(page(2, 0).findViewById(R.id.recyclerView));
        // In the first group the default order puts 基础精讲 before 冲刺串讲, and a course from another
        // group, 会计基础, is not listed.
        assertTrue(basics.indexOf("临床医学基础精讲") < basics.indexOf("临床医学冲刺串讲"));
        assertFalse(basics.contains("会计基础"));
        // The order button stays hidden on this tab.
        assertEquals(View.GONE, tab(2).requireView().findViewById(R.id.btn_order).getVisibility());

        CourseListViewModel.Order.Content latest = new CourseListViewModel.Order.Content();
        latest.key = "addtime";
        ((CourseItemFragment) ((FragmentTitlePagerAdapter) ((ViewPager) tab(2).requireView().findViewById(R.id.viewPager)).getAdapter()).getItem(0)).refresh(latest);
        basics = texts(page(2, 0).findViewById(R.id.recyclerView));
        assertTrue(basics.indexOf("临床医学冲刺串讲") < basics.indexOf("临床医学基础精讲"));

        CourseListViewModel model = new CourseListViewModel();
        CourseListViewModel.Order.Content free = new CourseListViewModel.Order.Content();
        free.key = "usability";
        // Filtering group g1 with key usability keeps one product, c1002, the course that shows
        // the 免费领取 button in CourseTest.
        List<ProductBean> freeOnes = model.getFilterList("g1", free);
        assertEquals(1, freeOnes.size());
        assertEquals("c1002", freeOnes.get(0).no);
    }

    @Test
    public void theUserCentreShowsTheProfileMembershipAndRows() {
        MainPage main = mainPage();
        View centre = tab(4).requireView();
        List<String> texts = texts(centre);
        assertTrue(texts.contains("学员二") && texts.contains("年度会员") && texts.contains("每天进步一点点"));
        assertTrue(texts.contains("设置"));
        assertFalse(texts.contains("推广中心"));
        ((RecyclerView) centre.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void thePromoterRowShowsOnlyForAPromoter() {
        // With a two-row config and no p.user.factor in the store, load keeps only the settings
        // row.
        Pdu.dp.set("u.user_center.main.list", com.alibaba.fastjson.JSON.parseArray("[{\"name\":\"推广中心\",\"type\":\"factor\"},{\"name\":\"设置\",\"type\":\"settings\"}]"));
        UserCenterViewModel model = new UserCenterViewModel();
        model.load();
        assertEquals(1, model.list.size());
        Pdu.dp.set("p.user.factor", com.alibaba.fastjson.JSON.parseObject("{\"level\":1}"));
        // Once p.user.factor exists, reloading puts the 推广中心 (promoter centre) row first.
        model.load();
        assertEquals("推广中心", model.list.get(0).name);
    }
}
