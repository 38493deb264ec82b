/*
 * Holds a subject's key, name and question total. The static lookup scans p.subjectgroup for the
 * user's group and loads each listed subject from p.subject.
 */
package com.mivebex.shizhihang.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目: p.subject.<key>.
 */
public class SubjectBean {
    public String key;
    public String name;
    public String questiontotal;

    /**
     * The subjects of the user's subject group (the keys in its child's "subject" list), in that order.
     */
    public static List<SubjectBean> getWithUserSubjectGroup() {
        List<SubjectBean> list = new ArrayList<>();
        String group = Pdu.dp.get("p.user.profile.subjectgroup");
        JSONArray groups = Pdu.dp.getJsonArray("p.subjectgroup");
        // With no group list, or no group set for the user, the result is an empty list.
        if (groups == null || TextUtils.isEmpty(group)) return list;
        for (int i = 0; i < groups.size(); i++) {
            JSONArray children = groups.getJSONObject(i).getJSONArray("child");
            for (int j = 0; children != null && j < children.size(); j++) {
                JSONObject child = children.getJSONObject(j);
                // The scan does not stop at the first match: every child whose key equals the
                // user's group adds its subjects.
                if (!TextUtils.equals(group, child.getString("key")) || child.getJSONArray("subject") == null) continue;
                for (Object subject : child.getJSONArray("subject")) {
                    // Subjects that give no bean are skipped.
                    SubjectBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + subject), SubjectBean.class);
                    if (bean != null) list.add(bean);
                }
            }
        }
        return list;
    }
}
