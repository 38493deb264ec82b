/*
 * Fills the point view's fields in load(): the topbar title, a subject key, and the subject bean
 * and point list parsed from JSON stored under keys built from that key. When the profile has no
 * subject, the first subject of the user's subject group is used, so the key must be settled
 * before the two lookups.
 */
package com.mivebex.shizhihang.units.point.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.model.PointItemBean;
import com.mivebex.shizhihang.model.SubjectBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.List;

/**
 * 知识点视图数据结构
 */
public class PointViewModel extends ApiStructure {

    public String title;
    public String subjectKey;
    public SubjectBean subject;// 当前科目
    public List<PointItemBean> points;// 知识点列表

    @Override
    public void load() {
        // 标题
        title = Pdu.dp.get("u.point.topbar.title");
        // 科目，未设置时取科目组中的第一个
        subjectKey = Pdu.dp.get("p.user.profile.subject");
        // If the subject group list is empty too, subjectKey keeps the value read above and the
        // lookups below still use it.
        if(TextUtils.isEmpty(subjectKey)) {
            List<SubjectBean> list = SubjectBean.getWithUserSubjectGroup();
            if(list.size()>0) subjectKey = list.get(0).key;
        }
        // For example, a key of "math" reads "p.subject.math" here and "p.point.math" below.
        subject = JsonUtil.toJSONObject(Pdu.dp.get("p.subject."+subjectKey), SubjectBean.class);

        points = JsonUtil.toJSONArray(Pdu.dp.get("p.point."+subjectKey), PointItemBean.class);
    }

}
