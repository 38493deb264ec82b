package com.mivebex.shizhihang.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.pdu.base.ApiStructure;

import java.util.List;

/**
 * The feedback page: the customer-service entries and the feedback types (u.settings.feedback).
 */
public class FeedbackViewModel extends ApiStructure {
    public Service online;
    public Service call;
    public List<Content> list;

    @Override
    public void load() {
        // Each entry is null when its key is absent, so the page must check each one before
        // showing it.
        online = JSON.parseObject(Pdu.dp.get("u.settings.feedback.online"), Service.class);
        call = JSON.parseObject(Pdu.dp.get("u.settings.feedback.call"), Service.class);
        // The list is null when absent; otherwise it keeps the config's order.
        list = JSON.parseArray(Pdu.dp.get("u.settings.feedback.list"), Content.class);
    }

    /**
     * A customer-service entry; number is the phone's.
     */
    public static class Service {
        public String label;
        public String text;
        public String number;
    }

    /**
     * A feedback type.
     */
    public static class Content {
        public String text;
        public String type;
    }
}
