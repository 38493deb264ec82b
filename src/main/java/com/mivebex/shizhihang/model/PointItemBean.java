package com.mivebex.shizhihang.model;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 知识点: p.point.<subject> items, with the user's progress from p.user.progress.point.<key>.
 */
public class PointItemBean {
    public String key;
    public String name;
    /** questions in the point */
    public int total;
    /** 1: opens only after a share */
    public int share;
    public int exercise;
    public int wrong;
    public int consolidate;
    public List<PointItemBean> child;

    /**
     * Locked until shared: a share point the user has not unlocked (p.user.unlock.point).
     */
    public boolean needShare() {
        // With no unlock list, every share point stays locked.
        JSONArray unlocked = Pdu.dp.getJsonArray("p.user.unlock.point");
        return share == 1 && (unlocked == null || !unlocked.contains(key));
    }

    /**
     * Fills the progress counts of the given point, and of its children, from the user's progress.
     */
    public void buildRecord(PointItemBean point) {
        JSONObject record = Pdu.dp.getJsonObject("p.user.progress.point." + point.key);
        // A point with no record gets 0 for each count, as does a missing field in a record.
        point.exercise = record == null ? 0 : record.getIntValue("exercise");
        point.wrong = record == null ? 0 : record.getIntValue("wrong");
        point.consolidate = record == null ? 0 : record.getIntValue("consolidate");
        if (point.child != null) {
            for (PointItemBean c : point.child) buildRecord(c);
        }
    }
}
