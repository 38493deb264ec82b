package com.mivebex.shizhihang.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.widget.TimeRunTextView;

import java.net.URLEncoder;

/**
 * Builds commands and texts from data structures.
 */
public class DataStructureHelper {
    private static DataStructureHelper instance;
    private Context context;

    /**
     * One shared instance. Each call replaces the context it keeps with the one given.
     */
    public static synchronized DataStructureHelper getInstance(Context context) {
        if (instance == null) instance = new DataStructureHelper();
        instance.context = context;
        return instance;
    }

    /**
     * 资讯详情: the news page (c.other.news_detail with the id) in the web unit.
     */
    public String buildNewsDetailCmd(String id) {
        String url = Pdu.dp.get("c.other.news_detail") + "?id=" + id;
        try {
            // The whole url is encoded so its "?id=" stays inside the url parameter and is not
            // read as part of the command's own query.
            return "openUnit://webview?url=" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always available, so this raw form is only a fallback.
            return "openUnit://webview?url=" + url;
        }
    }

    /**
     * The price of the product's first case, "免费" when it costs nothing.
     */
    public CharSequence buildStoresPrice(ProductBean product) {
        if (product.case_list == null || product.case_list.isEmpty()) return "";
        return buildStoresPrice(product.case_list.get(0).amount);
    }

    /**
     * An amount as a price, "免费" when it is nothing.
     */
    public CharSequence buildStoresPrice(String amount) {
        // Any amount equal to zero, such as "0" or "0.00", shows as free. Text that is not a
        // number makes parseDouble throw.
        if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) == 0) return "免费";
        // The amount is shown as given, with no reformatting: "9.9" becomes "¥9.9".
        return "¥" + amount;
    }

    /**
     * The price of the product's first case (as buildStoresPrice).
     */
    public CharSequence buildCasePrice(ProductBean product) {
        return buildStoresPrice(product);
    }

    /**
     * The class hours of the product's first case (its period's value when sold by number), "" otherwise.
     */
    public String buildCaseNumber(ProductBean product) {
        ProductBean.Case c = buildProductCase(product);
        // Only a period of type "number" gives a count.
        return c.period != null && "number".equals(c.period.type) ? c.period.value : "";
    }

    /**
     * The product's first case (an empty one when it has none).
     */
    public ProductBean.Case buildProductCase(ProductBean product) {
        // An empty case lets callers read its fields without checking for a missing list.
        return product.case_list == null || product.case_list.isEmpty() ? new ProductBean.Case() : product.case_list.get(0);
    }

    /**
     * The price the page shows (as in the store).
     */
    public CharSequence buildPrice(BaseUnit unit, ProductBean product) {
        return buildStoresPrice(product);
    }

    /**
     * The struck-out original price, "" when it is the same as the price.
     */
    public CharSequence buildOriginalPrice(BaseUnit unit, ProductBean product) {
        ProductBean.Case c = buildProductCase(product);
        // The comparison is on the text, so "10" and "10.00" count as different and the original
        // is shown.
        return TextUtils.isEmpty(c.amount_original) || TextUtils.equals(c.amount, c.amount_original) ? "" : "¥" + c.amount_original;
    }

    /**
     * No case to show or choose: the product has no case, or its case has no period.
     */
    public boolean hideCase(BaseUnit unit, ProductBean product) {
        return product.case_list == null || product.case_list.isEmpty() || product.case_list.get(0).period == null;
    }

    /**
     * Counts down to the end of a limited-time offer; hidden when there is none or it has ended.
     */
    public void buildProductLimitTimeTips(ProductBean product, TimeRunTextView view) {
        // limit_time is in seconds, and the view needs milliseconds. A zero limit gives 0, which
        // is past, so the view is hidden.
        long end = product.limit_time * 1000;
        view.setVisibility(end > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
        if (end > System.currentTimeMillis()) view.start(end);
    }
}
