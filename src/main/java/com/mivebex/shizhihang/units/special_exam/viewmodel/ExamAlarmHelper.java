/*
 * Keeps the list of exams the user wants to be reminded about, as an array of {"se_id": id}
 * objects under l.exam.block in the Pdu.dp store, behind a lazily created singleton. Every public
 * method first calls check(), which writes an empty block array when l.exam or l.exam.block is
 * missing. Each method then re-reads l, and add and delete write the whole {"block": [...]} object
 * back to l.exam. add appends without looking for an existing entry, so duplicates can build up;
 * delete removes every match and isCheck reports whether any exists.
 */
package com.mivebex.shizhihang.units.special_exam.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 考试提醒协助者
 */
public class ExamAlarmHelper {

    public static String TAG = "ExamAlarmHelper";
    private JSONObject lJsonObj;
    /**
     * Resolves to "l.exam", the node that every write replaces.
     */
    private String EXAM_PATH = "l" + ".exam";

    private static ExamAlarmHelper instance;

    private ExamAlarmHelper() {
        check();
    }

    public static ExamAlarmHelper getInstance() {
        if (null == instance) {
            synchronized (ExamAlarmHelper.class) {
                // Checked again inside the lock so that two threads that both saw null create only
                // one instance.
                if (null == instance) {
                    instance = new ExamAlarmHelper();
                }
            }
        }
        return instance;
    }

    private JSONObject getLocalObj() {
        lJsonObj = Pdu.dp.getJsonObject("l");
        return lJsonObj;
    }

    /**
     * 添加考试提醒
     */
    public void add(String se_id) {
        // Runs before reading so the exam.block lookup below finds an array; l is read afterwards
        // because check() may have just written it.
        check();
        lJsonObj = getLocalObj();
        JSONArray jsonArray = lJsonObj.getJSONObject("exam").getJSONArray("block");
        JSONObject obj = new JSONObject();
        obj.put("se_id", se_id);
        jsonArray.add(obj);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("block", jsonArray);
        JSONObject json = new JSONObject(map);
        Pdu.dp.set(EXAM_PATH, json);
    }

    /**
     * 取消考试提醒
     */
    public void delete(String se_id) {
        check();
        lJsonObj = Pdu.dp.getJsonObject("l");
        String par = JsonUtil.getJsonData(lJsonObj, "exam.block");
        JSONArray data = JsonUtil.toJSONArray(par);
        for (int i = 0; i < data.size(); i++) {
            if (data.getJSONObject(i).getString("se_id").equals(se_id)) {
                // Stepping i back keeps the loop on the element that shifted into slot i: with
                // matches at 1 and 2, removing 1 moves the second match to 1, and it is then
                // tested again.
                data.remove(i--);
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("block", data);
        Pdu.dp.set(EXAM_PATH, new JSONObject(map));
    }

    /**
     * 校验此条目是否检查（提醒）
     */
    public boolean isCheck(String se_id) {
        check();
        lJsonObj = Pdu.dp.getJsonObject("l");
        String par = JsonUtil.getJsonData(lJsonObj, "exam.block");
        JSONArray data = JsonUtil.toJSONArray(par);
        boolean is_check = false;
        for (int i = 0; i < data.size(); i++) {
            if (data.getJSONObject(i).getString("se_id").equals(se_id)) {
                is_check = true;
            }
        }
        return is_check;
    }

    /**
     * 提醒列表不存在时初始化为空列表
     */
    public void check() {
        lJsonObj = Pdu.dp.getJsonObject("l");
        String block = JsonUtil.getJsonData(lJsonObj, "exam");
        if (block.equals("")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("block", new JSONArray());
            JSONObject json = new JSONObject(map);
            Pdu.dp.set(EXAM_PATH, json);

        } else {
            block = JsonUtil.getJsonData(lJsonObj, "exam.block");
            if (block.equals("")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("block", new JSONArray());
                JSONObject json = new JSONObject(map);
                Pdu.dp.set(EXAM_PATH, json);
            }
        }
    }
}
