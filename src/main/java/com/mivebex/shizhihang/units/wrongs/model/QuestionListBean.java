/*
 * Holds one node of a question tree. buildRecord fills each direct child's exercise, wrong and
 * consolidate counts from a JSON progress record read via Pdu.dp.get, keyed by this node's no and
 * the child's no.
 */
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
            // Only direct children are filled; grandchildren keep their own values until
            // buildRecord is called on their parent.
            for (QuestionListBean chapter : child) {
                chapter.product_id = this.no;

                // For parent no "A" and child no "B" the key is "p.user.progress.qv.A_B". When no
                // record parses, progress is null and the child's counts keep their prior values
                // (0 by default).
                String record = Pdu.dp.get("p.user.progress.qv."+no+"_"+chapter.no);
                JSONObject progress =JsonUtil.toJSONObject(record);
                if (progress !=null ) {
                    chapter.exercise = progress.getInteger("exercise");
                    chapter.wrong = progress.getInteger("wrong");
                    chapter.consolidate = progress.getInteger("consolidate");
                }                
            }
        }
    }
}
