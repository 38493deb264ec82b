/*
 * Builds the user-center page data from the Pdu.dp key store: a sign string, the list of row
 * entries parsed from JSON, and the user profile. load() fills the public fields in one pass and
 * drops rows of type factor when p.user.factor does not parse to a JSON object. LineButton turns
 * each row's type string into a themed icon bitmap. identity() does not depend on load(); each
 * call re-reads product data from the same store and picks one identity product.
 */
package com.mivebex.shizhihang.units.user_center.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.model.UserProfile;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.theme.Theme;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCenterViewModel extends ApiStructure {

    public String sign;

    public List<LineButton> list;

    public UserProfile userProfile;

    @Override
    public void load() {
        sign = Pdu.dp.get("u.user_center.main.sign");
        list = JSON.parseArray(Pdu.dp.get("u.user_center.main.list"), LineButton.class);
        // 没有 factor 配置时移除对应入口
        if (JsonUtil.toJSONObject(Pdu.dp.get("p.user.factor")) == null) {
            // An explicit Iterator is used because removing through it is the supported way to
            // drop elements mid-loop; removing from the list inside a for-each would throw
            // ConcurrentModificationException.
            Iterator<LineButton> iterator = list.iterator();
            while (iterator.hasNext()) {
                // TextUtils.equals tolerates a null type, which simply does not match and keeps
                // the row.
                if (TextUtils.equals(iterator.next().type, LineButton.FACTOR)) {
                    iterator.remove();
                }
            }
        }
        userProfile = JSON.parseObject(Pdu.dp.get("p.user.profile"), UserProfile.class);
    }

    /**
     * One row of the user-center list, filled by fastjson through its public fields and
     * Serializable so instances can go through Java serialization.
     */
    public static class LineButton implements Serializable {
        public static final String WEBVIEW = "webview";
        public static final String USER_WALLET = "user_wallet";
        public static final String COUPON = "coupon";
        public static final String MYCOURSE = "mycourse";
        public static final String PROGRESS = "progress";
        public static final String ORDER = "order";
        public static final String ADDRESS = "address";
        public static final String MESSAGE = "message";
        public static final String FAVORITE = "favorite";
        public static final String SETTINGS = "settings";
        /**
         * For these two rows the stored strings differ from the constant names, and the configured
         * type must match the strings.
         */
        public static final String SINGLE_CLASS = "user_one_to_one";
        public static final String SMALL_CLASS = "user_small_class";
        public static final String FACTOR = "factor";
        public static final String SHARE = "share";
        public static final String MYDOWNLOAD = "mydownload";
        public static final String CODE = "code";
        public static final String LINE = "line";

        /**
         * SOURCE retention discards the annotation at compile time, so it only marks which strings
         * type is meant to hold and nothing checks it at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        public String  name;
        public String  cmd;
        public boolean showTips;

        @LineButton.Type
        public String type;

        /**
         * WEBVIEW, SHARE and any type without a case, LINE included, get the share icon. A switch
         * on a null String throws NullPointerException, so type must be set before this is called.
         */
        public Bitmap getTypeIcon() {

            switch (type) {
                case WEBVIEW:
                    return Theme.instance().icon(R.drawable.ic_mine_m_share);
                case USER_WALLET:
                    return Theme.instance().icon(R.drawable.ic_mine_m_user_wallet);
                case COUPON:
                    return Theme.instance().icon(R.drawable.ic_mine_m_coupon);
                case MYCOURSE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_mycourse);
                case PROGRESS:
                    return Theme.instance().icon(R.drawable.ic_mine_m_progress);
                case ORDER:
                    return Theme.instance().icon(R.drawable.ic_mine_m_order);
                case ADDRESS:
                    return Theme.instance().icon(R.drawable.ic_mine_m_address);
                case MESSAGE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_message);
                case FACTOR:
                    return Theme.instance().icon(R.drawable.ic_mine_m_factor);
                case FAVORITE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_favorite);
                case SETTINGS:
                    return Theme.instance().icon(R.drawable.ic_mine_m_settings);
                case SHARE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_share);
                case MYDOWNLOAD:
                    return Theme.instance().icon(R.drawable.ic_mine_m_mydownload);
                case CODE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_code);
                case SINGLE_CLASS:
                    return Theme.instance().icon(R.drawable.ic_mine_m_single);
                case SMALL_CLASS:
                    return Theme.instance().icon(R.drawable.ic_mine_m_class);
                default:
                    return Theme.instance().icon(R.drawable.ic_mine_m_share);
            }
        }
    }


    /**
     * 获取用户的 identity 商品
     *
     * 优先取 p.user.virtual_goods.identity 第一个对应的 p.product 商品.
     * 没有的话 取 p.product 中可展示的 identity 类型商品, 按 indexid 排序后的第一个.
     * 都没有返回 null.
     */
    public ProductBean identity() {


        // Filled before the ownership check so the same sorted candidates serve as the fallback on
        // both paths below.
        List<ProductBean> identity = new ArrayList<>();

        String productString = Pdu.dp.get("p.product");
        // An empty value or an empty object skips parsing and leaves the candidate list empty.
        if (!TextUtils.isEmpty(productString) && !TextUtils.equals("{}", productString)) {
            // LinkedHashMap keeps entries in document order, and Collections.sort is stable, so
            // products with equal indexid keep that order.
            Map<String, String> productsources = JSON.parseObject(productString, new TypeReference<LinkedHashMap<String, String>>() {
            });
            for (Map.Entry<String, String> entry : productsources.entrySet()) {

                ProductBean product = JSON.parseObject(entry.getValue(), ProductBean.class);
                if (product.isTypeTrue("identity") && product.canShow()) {
                    identity.add(product);
                }

            }

            // Ascending by indexid: products with indexid 3, 1, 2 end as 1, 2, 3, and the one with
            // 1 becomes the fallback.
            Collections.sort(identity, (item1, item2) -> Integer.compare(item1.indexid, item2.indexid));
        }
        // Only the first owned entry counts. Its key is appended to p.product., so a key of 12
        // looks up p.product.12.
        JSONArray identityGoods = JsonUtil.toJSONArray(Pdu.dp.get("p.user.virtual_goods.identity"));
        if (identityGoods != null && identityGoods.size() > 0) {
            ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + ((JSONObject) identityGoods.get(0)).getString("key")), ProductBean.class);
            if (product != null) {
                return product;
            } else {
                // An owned key with no matching product falls back to the same first candidate as
                // the path with no owned goods.
                if (identity.size() > 0) {
                    return identity.get(0);
                } else {
                    return null;
                }

            }
        }

        if (identity.size() > 0) {
            return identity.get(0);
        } else {
            return null;
        }
    }
}
