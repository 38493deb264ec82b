/*
 * Reads the address list from the p.user.address pool entry. load() replaces the list on each
 * call, and a missing or empty entry gives an empty list without parsing.
 */
package com.mivebex.shizhihang.units.address.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.model.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's addresses, as the server last sent them (p.user.address).
 */
public class AddressViewModel {
    public List<AddressBean> list = new ArrayList<>();

    public void load() {
        String json = Pdu.dp.get("p.user.address");
        list = json == null || json.isEmpty() ? new ArrayList<>() : JSON.parseArray(json, AddressBean.class);
    }
}
