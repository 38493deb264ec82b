/*
 * Loads the download-choice screen's title and one product's data from the Pdu store, using a
 * product number as part of the lookup key.
 */
package com.mivebex.shizhihang.units.download.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

public class DownloadViewModel extends ApiStructure {
    public String productNo;

    public String title;
    public ProductBean product;

    /**
     * Stores the number before load() runs, because load() builds its product lookup key from it.
     */
    public void load(String productNo) {
        this.productNo = productNo;
        load();
    }

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.download.choose.topbar.title");
        // The key is "p.product." followed by productNo; if productNo was never set, Java string
        // concatenation makes the key end in "null".
        this.product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
    }
}
