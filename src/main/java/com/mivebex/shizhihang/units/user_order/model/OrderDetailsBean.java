/*
 * Holds one order's details as plain public fields: the delivery address, creation time, status
 * code and label, order number, amount, the bought products and the shipping record, each group
 * nested as its own small holder class.
 */
package com.mivebex.shizhihang.units.user_order.model;

import java.util.List;

public class OrderDetailsBean {

    public Address address;
    public String created;
    public String status_name;
    public String no;
    public String amount;
    public int status;
    public List<Product> products;
    public Logistics logistics;

    public static class Logistics {

        public String logistics;
        public String delevery_time;
        public String logistics_order;
    }

    public static class Address {

        public String text;
        public String consignee;
        public String mobile;
    }

    public static class Product {

        public String amount;
        public String number;
        public String img;
        public String name;
        public String type;
    }
}
