package com.mivebex.shizhihang.units.user_wallet.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.pdu.base.ApiStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet screen: texts and buttons from u.user_wallet, the amounts from the user's wallet (p.user.wallet).
 */
public class UserWallectViewModel extends ApiStructure {

    public String title;
    public Card balance;
    public Card integration;
    public List<Tab> list;

    @Override
    public void load() {
        title = Pdu.dp.get("u.user_wallet.title");
        balance = JSON.parseObject(Pdu.dp.get("u.user_wallet.balance"), Card.class);
        integration = JSON.parseObject(Pdu.dp.get("u.user_wallet.integration"), Card.class);
        // The amounts come from p.user.wallet and replace whatever the card config held. This is
        // skipped when the card config is missing.
        if (balance != null) balance.amount = Pdu.dp.get("p.user.wallet.balance");
        if (integration != null) integration.amount = Pdu.dp.get("p.user.wallet.integration");
        list = JSON.parseArray(Pdu.dp.get("u.user_wallet.list"), Tab.class);
        // Never null after load, so callers can iterate without a check.
        if (list == null) list = new ArrayList<>();
    }

    /**
     * A card: its label, the amount and its button.
     */
    public static class Card {
        public String text;
        public String amount;
        public Button btn;
    }

    public static class Button {
        public String text;
        public String cmd;
    }

    /**
     * A records tab: the record type it lists and its title.
     */
    public static class Tab {
        public String type;
        public String text;
    }
}
