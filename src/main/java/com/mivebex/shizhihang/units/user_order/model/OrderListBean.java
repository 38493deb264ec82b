/*
 * Holds one row of an order list: order number, count, status code and label, id, amount, and a
 * short product summary with image, name and type.
 */
package com.mivebex.shizhihang.units.user_order.model;

import java.util.List;

public class OrderListBean {

    public String no;
    public String number;
    public String status_name;
    public String id;
    public String amount;
    public int status;
    public List<Product> products;

    public static class Product {

        public String img;
        public String name;
        public String type;
    }
}
