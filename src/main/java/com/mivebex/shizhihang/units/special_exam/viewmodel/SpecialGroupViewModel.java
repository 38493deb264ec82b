/*
 * Loads one exam category by id from p.exam_item and turns each id in its child list into an exam
 * item read from p.special_exam. Status, ranking and score from the user's progress are overlaid
 * on each item. Items keep the order of the child ids; when the category or its child list is
 * missing, items is left unset.
 */
package com.mivebex.shizhihang.units.special_exam.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.units.special_exam.model.SpecialExamItemBean;
import com.mivebex.shizhihang.units.special_exam.model.SpecialGroupBean;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.ArrayList;

public class SpecialGroupViewModel extends ApiStructure {
    public String id;
    public SpecialGroupBean specialGroup;

    public void load(String item_id) {
        id = item_id;
        load();
    }

    @Override
    public void load() {
        // 获取模考分类
        specialGroup = JsonUtil.toJSONObject(Pdu.dp.get("p.exam_item." + id), SpecialGroupBean.class);
        if (specialGroup != null && specialGroup.child != null) {
            // A fresh list on each call, so a reload does not append to the items from an earlier
            // load.
            specialGroup.items = new ArrayList<>();
            for (String child : specialGroup.child) {

                SpecialExamItemBean exam = JsonUtil.toJSONObject(Pdu.dp.get("p.special_exam." + child), SpecialExamItemBean.class);
                exam.id = child;
                JSONObject user_sp = Pdu.dp.getJsonObject("p.user.progress.special." + child);
                if (user_sp != null) {
                    exam.status = user_sp.getInteger("status");
                    exam.ranking = user_sp.getString("ranking");
                    exam.user_score = user_sp.getString("score");
                }
                specialGroup.items.add(exam);
            }
        }
    }
}
