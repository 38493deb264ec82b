package com.mivebex.shizhihang.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.model.ProductBean;

import java.net.URLEncoder;

/**
 * Builds commands and texts from data structures.
 */
public class DataStructureHelper {
    private static DataStructureHelper instance;
    private Context context;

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
            return "openUnit://webview?url=" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return "openUnit://webview?url=" + url;
        }
    }

    /**
     * The price of the product's first case, "免费" when it costs nothing.
     */
    public CharSequence buildStoresPrice(ProductBean product) {
        if (product.case_list == null || product.case_list.isEmpty()) return "";
        String amount = product.case_list.get(0).amount;
        if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) == 0) return "免费";
        return "¥" + amount;
    }

    /**
     * The product's first case (an empty one when it has none).
     */
    public ProductBean.Case buildProductCase(ProductBean product) {
        return product.case_list == null || product.case_list.isEmpty() ? new ProductBean.Case() : product.case_list.get(0);
    }
}
