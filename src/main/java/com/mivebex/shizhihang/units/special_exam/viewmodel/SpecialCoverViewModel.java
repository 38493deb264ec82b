/*
 * Builds the cover screen for one special exam: load(se_id) stores the id, then load() reads the
 * title, ranking link and exam item from Pdu.dp and overlays the user's progress on the item.
 */
package com.mivebex.shizhihang.units.special_exam.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.units.special_exam.model.SpecialExamItemBean;
import com.mivebex.shizhihang.utils.JsonUtil;

public class SpecialCoverViewModel extends ApiStructure {
    public String id;
    public String title;
    public String rankUrl;
    public SpecialExamItemBean exam;

    public void load(String se_id) {
        id = se_id;
        load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.special_exam.exam.topbar.title");
        // With ranking "R", id "7" and unique code "abc", the link becomes "R?id=7&code=abc".
        rankUrl = Pdu.dp.get("u.special_exam.exam.ranking") + "?id=" + id + "&code=" + Pdu.dp.get("p.user.profile.uniquecode");
        exam = JsonUtil.toJSONObject(Pdu.dp.get("p.special_exam." + id), SpecialExamItemBean.class);
        if (exam != null) {
            exam.id = id;

            JSONObject user_sp = Pdu.dp.getJsonObject("p.user.progress.special." + id);
            // Progress fields are copied only when the user has a record for this exam; otherwise
            // the item keeps the values it was parsed with.
            if (user_sp != null) {
                exam.status = user_sp.getInteger("status");
                exam.ranking = user_sp.getString("ranking");
                exam.user_score = user_sp.getString("score");
                exam.exam_id = user_sp.getString("id");
                exam.answer_number = user_sp.getInteger("answer_number");
                exam.answer_time = user_sp.getInteger("answer_time");
            }
            // 上次考试记录状态为0时标记为补考
            String user_exam_do = Pdu.dp.get("p.user.progress.exam." + id + "_" + exam.qv_no);
            // An empty value or "{}" means there is no record for this exam and version number, so
            // bukao stays unchanged.
            if (!TextUtils.isEmpty(user_exam_do) && !TextUtils.equals("{}", user_exam_do)) {
                String status = JsonUtil.getJsonData(user_exam_do, "status");
                if (TextUtils.equals(status, "0")) {
                    exam.bukao = true;
                }
            }
        }
    }

}
