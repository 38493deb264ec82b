/*
 * Carries study parameters, including product identifiers that buildProduct copies into a new
 * ProductBean.
 */
package com.mivebex.shizhihang.units.study.model;

import android.text.TextUtils;

import com.mivebex.shizhihang.model.ProductBean;

/**
 * 功能 学习参数
 */
public class UnitParam {
    public String type;
    public String id;
    public String productNo;
    public String productItemNo;
    public String productType;

    /**
     * 生成生产信息
     */
    public ProductBean buildProduct() {
        // A null or empty productNo yields null, so callers must check; item number and type are
        // copied as they are and may still be empty.
        if(TextUtils.isEmpty(this.productNo))return null;
        ProductBean product = new ProductBean();
        product.no = this.productNo;
        product.item_no = this.productItemNo;
        product.type = this.productType;
        return product;
    }
}
