/*
 * Loads the subject group screen's title and group list from Pdu.dp when load runs.
 */
package com.mivebex.shizhihang.units.subjectgroup.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.mivebex.shizhihang.model.SubjectGroupBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 课程分组视图Model
 */
public class SubjectGroupViewModel extends ApiStructure {
    public String title;
    public List<SubjectGroupBean> list;

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.subjectgroup.topbar.title");
        // list starts empty and is replaced only when p.subjectgroup exists, so an absent key
        // leaves an empty list rather than null.
        this.list  = new ArrayList<>();
        JSONArray pSubjectGroup = Pdu.dp.getJsonArray("p.subjectgroup");
        if(pSubjectGroup != null){
            this.list = pSubjectGroup.toJavaList(SubjectGroupBean.class);
        }
    }
}
