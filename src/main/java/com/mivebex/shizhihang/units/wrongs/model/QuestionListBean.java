package com.mivebex.shizhihang.units.wrongs.model;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.List;

public class QuestionListBean {

    public String name;

    public String no;

    public String product_id;

    public List<QuestionListBean> child;

    public boolean fold = false;

    public int exercise;

    public int wrong;

    public int consolidate;

    public void buildRecord() {
        if (child != null && child.size() > 0)
        {
            for (QuestionListBean qb : child) {
                qb.product_id = this.no;

                String record = Pdu.dp.get("p.user.progress.qv."+no+"_"+qb.no);
                JSONObject j =JsonUtil.toJSONObject(record);
                if (j !=null ) {
                    qb.exercise = j.getInteger("exercise");
                    qb.wrong = j.getInteger("wrong");
                    qb.consolidate = j.getInteger("consolidate");
                }                
            }
        }
    }
}
