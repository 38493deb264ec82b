// Stand-in for the app's server (not the real one): the endpoints of checkout, payment and recharge (user_transaction/...).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Answers checkout and recharge (user_transaction/init, /buy, /order, /pay, /payResult), the cart's remove_cart
 * action of the submit queue, and test_only/markOrderPaid; its seed is standin-transactions.json. Payment is a
 * billing service: every payment answers unpaid, and an order stays unpaid until a test marks it paid.
 */
class Transactions implements Part {
    private final JSONObject seed;

    Transactions(JSONObject seed) {
        this.seed = seed;
    }

    @Override
    public JSONObject answer(String endpoint, JSONObject params, JSONObject user) {
        boolean removeCart = endpoint.equals("submit/queue") && "remove_cart".equals(params.getString("action"));
        if (!endpoint.startsWith("user_transaction/") && !endpoint.equals("test_only/markOrderPaid") && !removeCart) {
            return null;
        }
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (removeCart) {
            JSONArray nos = params.getJSONObject("datas").getJSONArray("nos");
            StandInServer.list(user, "cart").removeIf(line -> nos.contains(((JSONObject) line).getString("no")));
            return StandInServer.ok(null, null, StandInServer.userUpdate(user));
        }
        switch (endpoint) {
            case "user_transaction/init":
                return "recharge".equals(params.getString("action")) ? recharge(user) : checkout(params, user);
            case "user_transaction/buy":
                return buy(params, user);
            case "user_transaction/order":
                return order(params, user);
            case "user_transaction/pay":
                return pay(params, user);
            case "user_transaction/payResult":
                return payResult(params, user);
            case "test_only/markOrderPaid":
                return testOnlyMarkOrderPaid(params, user);
            default:
                return StandInServer.fail("unknown endpoint /" + endpoint);
        }
    }

    /**
     * What a checkout of {products [{no, case, count}], coupons [ids]} comes to: the lines of the products not owned
     * yet, their total, the owned coupons that fit them, the chosen ones' discount and what is left to pay.
     */
    private JSONObject bill(JSONObject params, JSONObject user) {
        JSONObject bill = new JSONObject(true);
        JSONArray lines = new JSONArray();
        JSONArray fit = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        int number = 0;
        boolean physical = false;
        JSONArray products = params.getJSONArray("products");
        for (int i = 0; products != null && i < products.size(); i++) {
            JSONObject item = products.getJSONObject(i);
            JSONObject product = seed.getJSONObject("p").getJSONObject("product").getJSONObject(item.getString("no"));
            if (product == null) return null;
            if (owns(user, product)) continue;
            JSONObject productCase = product.getJSONArray("case_list").getJSONObject(0);
            for (Object c : product.getJSONArray("case_list")) {
                if (((JSONObject) c).getString("id").equals(item.getString("case"))) productCase = (JSONObject) c;
            }
            int count = Math.max(1, item.getIntValue("count"));
            JSONObject line = new JSONObject(true);
            line.put("no", product.getString("no"));
            line.put("name", product.getString("name"));
            line.put("img", product.getString("img"));
            line.put("amount", money(new BigDecimal(productCase.getString("amount"))));
            line.put("number", count);
            line.put("type", product.getString("type"));
            line.put("case", productCase.getString("id"));
            lines.add(line);
            if (!bill.containsKey("case")) bill.put("case", productCase);
            total = total.add(new BigDecimal(productCase.getString("amount")).multiply(BigDecimal.valueOf(count)));
            number += count;
            physical |= "physicalgoods".equals(product.getString("type"));
            JSONArray fits = product.getJSONArray("coupons");
            for (Object coupon : StandInServer.list(user, "coupons")) {
                if (fits != null && fits.contains(coupon) && !fit.contains(coupon)) fit.add(coupon);
            }
        }
        JSONArray coupons = new JSONArray();
        JSONArray chosen = new JSONArray();
        for (Object o : seed.getJSONArray("coupon")) {
            JSONObject coupon = ((JSONObject) o).clone();
            if (!fit.contains(coupon.getString("id"))) continue;
            coupon.put("own", 1);
            coupons.add(coupon);
            if (params.getJSONArray("coupons") != null && params.getJSONArray("coupons").contains(coupon.getString("id"))) {
                chosen.add(coupon.getString("id"));
                discount = discount.add(new BigDecimal(coupon.getString("amount")));
            }
        }
        bill.put("lines", lines);
        bill.put("total", total);
        bill.put("discount", discount.min(total));
        bill.put("pay", total.subtract(discount).max(BigDecimal.ZERO));
        bill.put("number", number);
        bill.put("physical", physical);
        bill.put("coupons", coupons);
        bill.put("chosen", chosen);
        return bill;
    }

    /**
     * The checkout page: products and bills, the address for physical goods, coupons, payment methods; the
     * product's page (cmds) when everything is owned already.
     */
    private JSONObject checkout(JSONObject params, JSONObject user) {
        JSONObject bill = bill(params, user);
        if (bill == null) {
            return StandInServer.fail("商品不存在");
        }
        JSONObject texts = seed.getJSONObject("transaction");
        JSONObject answer = StandInServer.ok(null, null, null);
        JSONObject d = answer.getJSONObject("rt").getJSONObject("d");
        d.put("title", texts.getString("title"));
        JSONArray lines = bill.getJSONArray("lines");
        if (lines.isEmpty()) {
            d.put("msg", texts.getString("owned"));
            d.put("cmds", openCmd(params.getJSONArray("products").getJSONObject(0).getString("no")));
            return answer;
        }
        JSONArray bills = new JSONArray();
        bills.add(row("total", texts.getString("total_label"), "¥" + money(bill.getBigDecimal("total"))));
        if (!bill.getJSONArray("coupons").isEmpty()) {
            bills.add(row("coupon", texts.getString("coupon_label"), bill.getJSONArray("chosen").isEmpty()
                    ? bill.getJSONArray("coupons").size() + "张可用" : "-¥" + money(bill.getBigDecimal("discount"))));
        }
        JSONObject paymentBill = new JSONObject(true);
        paymentBill.put("amount", money(bill.getBigDecimal("pay")));
        paymentBill.put("text", texts.getString("payment_label"));
        paymentBill.put("number", "共" + bill.getIntValue("number") + "件");
        JSONObject transation = new JSONObject(true);
        transation.put("products_label", texts.getString("products_label"));
        transation.put("products", lines);
        transation.put("bills", bills);
        transation.put("payment_bill", paymentBill);
        d.put("transation", transation);
        boolean needPay = bill.getBigDecimal("pay").signum() > 0;
        d.put("needTripPay", needPay);
        d.put("payments", needPay ? texts.getJSONArray("payments") : null);
        d.put("address", bill.getBooleanValue("physical") ? row(null, null, texts.getString("address_tips")) : null);
        JSONObject address = null;
        for (Object a : StandInServer.list(user, "address")) {
            if ("1".equals(((JSONObject) a).getString("default"))) address = (JSONObject) a;
        }
        d.put("addressInfo", bill.getBooleanValue("physical") ? address : null);
        d.put("coupons", bill.getJSONArray("coupons"));
        JSONObject productCase = bill.getJSONObject("case");
        d.put("case_type", productCase.getString("type"));
        d.put("case_people", productCase.getIntValue("people"));
        d.put("case_endtime", productCase.getString("endtime"));
        d.put("result_cmd", bill.getBooleanValue("physical") ? "openUnit://user_order" : openCmd(lines.getJSONObject(0).getString("no")));
        d.put("explan_label", texts.getString("explan_label"));
        d.put("explan", texts.getJSONArray("explan"));
        d.put("pay_button_label", texts.getString(needPay ? "pay_button" : "buy_button"));
        return answer;
    }

    /** The recharge page: the user's balance, the payment methods and the texts. */
    private JSONObject recharge(JSONObject user) {
        JSONObject answer = StandInServer.ok(null, null, null);
        JSONObject d = answer.getJSONObject("rt").getJSONObject("d");
        d.putAll(seed.getJSONObject("recharge"));
        d.put("balance", wallet(user).getString("balance"));
        return answer;
    }

    /** A checkout with nothing to pay: the goods are given at once (a paid order). */
    private JSONObject buy(JSONObject params, JSONObject user) {
        JSONObject bill = bill(params, user);
        if (bill == null || bill.getJSONArray("lines").isEmpty()) {
            return StandInServer.fail("商品不存在");
        }
        if (bill.getBigDecimal("pay").signum() > 0) {
            return StandInServer.fail("该订单需要支付");
        }
        JSONObject order = newOrder("transaction", bill, params, user);
        apply(order, user);
        return result(order, user);
    }

    /** The order PayingHelper pays: {reason transaction|recharge, amount, products, coupons, address_data, paymentmethod, extras}. */
    private JSONObject order(JSONObject params, JSONObject user) {
        JSONObject bill;
        if ("recharge".equals(params.getString("reason"))) {
            BigDecimal amount;
            try {
                amount = new BigDecimal(params.getString("amount"));
            } catch (RuntimeException e) {
                amount = BigDecimal.ZERO;
            }
            if (amount.signum() <= 0) {
                return StandInServer.fail("请输入充值金额");
            }
            bill = new JSONObject();
            bill.put("lines", new JSONArray());
            bill.put("pay", amount);
            bill.put("chosen", new JSONArray());
        } else {
            bill = bill(params, user);
            if (bill == null || bill.getJSONArray("lines").isEmpty()) {
                return StandInServer.fail("商品不存在");
            }
            if (bill.getBooleanValue("physical") && params.getJSONObject("address_data") == null) {
                return StandInServer.fail("请选择收货地址");
            }
        }
        JSONObject order = newOrder(params.getString("reason"), bill, params, user);
        JSONObject answer = StandInServer.ok(null, null, StandInServer.userUpdate(user));
        JSONObject data = new JSONObject(true);
        data.put("id", order.getString("id"));
        data.put("paymentmethod", order.getString("paymentmethod"));
        answer.getJSONObject("rt").getJSONObject("d").put("data", data);
        return answer;
    }

    /**
     * Pays an order {id}: WeChat pay gets its request (the payment itself never happens here); the balance
     * payment answers unpaid.
     */
    private JSONObject pay(JSONObject params, JSONObject user) {
        JSONObject order = find(user, params.getString("id"));
        if (order == null || order.getIntValue("status") != 0) {
            return StandInServer.fail("订单不存在或已支付");
        }
        JSONObject data = new JSONObject(true);
        data.put("paymentmethod", order.getString("paymentmethod"));
        if ("wxpay".equals(order.getString("paymentmethod"))) {
            data.put("appid", seed.getJSONObject("recharge").getString("wx_appid"));
            // partnerid, prepayid and sign are fixed made-up strings in this stub, unlike WeChat
            // Pay's app payment, which needs the merchant's partner id, a prepay id returned by
            // WeChat's unified order call and a signature computed over these fields with the
            // merchant's key.
            data.put("partnerid", "standin");
            data.put("prepayid", "prepay-" + order.getString("id"));
            data.put("package", "Sign=WXPay");
            data.put("noncestr", order.getString("no"));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", "standin");
        }
        JSONObject answer = StandInServer.ok(null, null, null);
        answer.getJSONObject("rt").getJSONObject("d").put("data", data);
        return answer;
    }

    /** Whether the order {id} is paid (rt.d.paid), with the user's record. */
    private JSONObject payResult(JSONObject params, JSONObject user) {
        JSONObject order = find(user, params.getString("id"));
        return order == null ? StandInServer.fail("订单不存在") : result(order, user);
    }

    /**
     * FOR TESTS AND TRIES ONLY (the app never calls it): the order {id} counts as paid and is applied.
     */
    private JSONObject testOnlyMarkOrderPaid(JSONObject params, JSONObject user) {
        JSONObject order = find(user, params.getString("id"));
        if (order == null || order.getIntValue("status") != 0) {
            return StandInServer.fail("订单不存在或已支付");
        }
        apply(order, user);
        return StandInServer.ok(null, null, StandInServer.userUpdate(user));
    }

    private JSONObject newOrder(String reason, JSONObject bill, JSONObject params, JSONObject user) {
        JSONObject order = new JSONObject(true);
        int n = StandInServer.list(user, "orders").size() + 1;
        order.put("id", "o" + n);
        order.put("no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", n));
        order.put("reason", reason);
        order.put("status", 0);
        order.put("status_name", "待付款");
        order.put("created", now());
        order.put("amount", money(bill.getBigDecimal("pay")));
        order.put("paymentmethod", params.getString("paymentmethod"));
        order.put("products", bill.getJSONArray("lines"));
        JSONObject address = params.getJSONObject("address_data");
        JSONObject shipTo = null;
        if (address != null) {
            shipTo = new JSONObject(true);
            shipTo.put("consignee", address.getString("consignee"));
            shipTo.put("mobile", address.getString("phone"));
            shipTo.put("text", address.getString("text") + address.getString("address"));
        }
        order.put("address", shipTo);
        order.put("logistics", null);
        order.put("coupons", bill.getJSONArray("chosen"));
        order.put("extras", params.getJSONObject("extras"));
        StandInServer.list(user, "orders").add(0, order);
        return order;
    }

    /**
     * A paid order takes effect: its virtual products are owned, its coupons used, a group buy joined; a
     * recharge raises the balance and adds a record.
     */
    private void apply(JSONObject order, JSONObject user) {
        boolean ship = false;
        for (Object o : order.getJSONArray("products")) {
            JSONObject line = (JSONObject) o;
            if ("physicalgoods".equals(line.getString("type"))) {
                ship = true;
                continue;
            }
            JSONObject goods = user.getJSONObject("virtual_goods");
            if (goods == null) user.put("virtual_goods", goods = new JSONObject(true));
            if (goods.getJSONArray(line.getString("type")) == null) goods.put(line.getString("type"), new JSONArray());
            JSONObject key = new JSONObject(true);
            key.put("key", line.getString("no"));
            goods.getJSONArray(line.getString("type")).add(key);
            JSONObject extras = order.getJSONObject("extras");
            JSONArray groups = seed.getJSONObject("mixed").getJSONArray(line.getString("no"));
            for (int i = 0; extras != null && groups != null && i < groups.size(); i++) {
                JSONObject group = groups.getJSONObject(i);
                if (!group.getString("key").equals(extras.getString("mixed_key"))) continue;
                group.put("number", group.getIntValue("number") + 1);
                StandInServer.list(group, "members").add(user.getString("mobile"));
            }
        }
        StandInServer.list(user, "coupons").removeAll(order.getJSONArray("coupons"));
        order.put("status", ship ? 3 : 1);
        order.put("status_name", ship ? "待发货" : "已完成");
        if ("recharge".equals(order.getString("reason"))) {
            JSONObject wallet = wallet(user);
            wallet.put("balance", money(new BigDecimal(wallet.getString("balance")).add(new BigDecimal(order.getString("amount")))));
            JSONObject records = user.getJSONObject("wallet_records");
            if (records == null) user.put("wallet_records", records = new JSONObject(true));
            JSONObject record = new JSONObject(true);
            record.put("title", "充值");
            record.put("amount", "+" + order.getString("amount"));
            record.put("created", now());
            StandInServer.list(records, "balance").add(0, record);
        }
    }

    /**
     * An order's pay result: rt.d.paid, rt.d.data the success page's data (the rewards of its products once it is
     * paid), and the user's record.
     */
    private JSONObject result(JSONObject order, JSONObject user) {
        boolean paid = order.getIntValue("status") != 0;
        JSONObject answer = StandInServer.ok(null, null, StandInServer.userUpdate(user));
        JSONObject d = answer.getJSONObject("rt").getJSONObject("d");
        d.put("paid", paid);
        JSONArray gifts = new JSONArray();
        for (Object line : paid ? order.getJSONArray("products") : new JSONArray()) {
            JSONArray ofProduct = seed.getJSONObject("p").getJSONObject("product").getJSONObject(((JSONObject) line).getString("no")).getJSONArray("gifts");
            if (ofProduct != null) gifts.addAll(ofProduct);
        }
        JSONObject data = new JSONObject(true);
        data.put("title", "购买奖励");
        data.put("list", gifts);
        d.put("data", data);
        return answer;
    }

    private static JSONObject wallet(JSONObject user) {
        if (user.getJSONObject("wallet") == null) {
            JSONObject wallet = new JSONObject(true);
            wallet.put("balance", "0.00");
            wallet.put("integration", 0);
            user.put("wallet", wallet);
        }
        return user.getJSONObject("wallet");
    }

    private static JSONObject find(JSONObject user, String id) {
        for (Object o : StandInServer.list(user, "orders")) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    private String openCmd(String no) {
        JSONObject product = seed.getJSONObject("p").getJSONObject("product").getJSONObject(no);
        return "openUnit://" + product.getString("type") + "?no=" + no;
    }

    private static boolean owns(JSONObject user, JSONObject product) {
        JSONObject goods = user.getJSONObject("virtual_goods");
        JSONArray ofType = goods == null ? null : goods.getJSONArray(product.getString("type"));
        for (int i = 0; ofType != null && i < ofType.size(); i++) {
            if (product.getString("no").equals(ofType.getJSONObject(i).getString("key"))) return true;
        }
        return false;
    }

    private static JSONObject row(String type, String text, String amount) {
        JSONObject row = new JSONObject(true);
        if (type != null) row.put("type", type);
        if (text != null) row.put("text", text);
        row.put(type == null ? "text" : "amount", amount);
        return row;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
