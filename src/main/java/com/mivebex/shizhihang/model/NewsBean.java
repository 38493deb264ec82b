package com.mivebex.shizhihang.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import java.util.List;

/**
 * 资讯: one news item of p.home_block.news and the news lists.
 */
public class NewsBean {
    public String id;
    public String img;
    /** 1 small cover, 2 big cover */
    public int img_type;
    public String title;
    public String view_number;
    public String comment;
    public String praise;
    public String time;
    public List<String> sg_key;
    public List<String> area;

    /**
     * Same rule as Banner: a non-empty sg_key or area list must hold the user's value.
     */
    public boolean canShowHome() {
        // Reads the pool on every call. An empty profile value lets every item through.
        String sgKey = Pdu.dp.get("p.user.profile.subjectgroup");
        String userArea = Pdu.dp.get("p.user.profile.area");
        // sg_key ["a","b"] with the user's group "c" hides the item. An empty list, or no value
        // for the user, passes.
        boolean sgpass = sg_key == null || sg_key.isEmpty() || TextUtils.isEmpty(sgKey) || sg_key.contains(sgKey);
        boolean areapass = area == null || area.isEmpty() || TextUtils.isEmpty(userArea) || area.contains(userArea);
        return sgpass && areapass;
    }
}
