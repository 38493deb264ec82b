/*
 * Builds the progress view data in load(): it sets the topbar title, creates two buttons with
 * fixed text, then fills the bottom buttons from a JSON array by matching each entry's key. Two
 * getters compute counts on demand. One counts purchased question sets whose product belongs to
 * the user's current subject group. The other sums the question totals of the subjects in that
 * group.
 */
package com.mivebex.shizhihang.units.progress.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.model.SubjectBean;
import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

/**
 * 进度视图数据结构
 */
public class ProgressViewModel extends ApiStructure {
    public String title;
    /**
     * Each Button holds display text and, for the bottom ones, a cmd string taken from the config
     * entry.
     */
    public Button continueBtn;  // 继续练习
    public Button resetBtn;     // 重置进度
    public Button collect;      // 收藏
    public Button mistake;      // 错题
    public Button mark;         // 笔记
    public Button question;     // 题库

    @Override
    public void load() {
        title = Pdu.dp.get("u.progress.topbar.title");

        // 静态字段写死
        continueBtn = new Button();
        continueBtn.text = "继续练习";

        resetBtn = new Button();
        resetBtn.text = "重置进度";

        // 底部按钮按key取值
        JSONArray jsonArray = Pdu.dp.getJsonArray("u.progress.main.bottom");
        // With no bottom array, the four bottom buttons keep their previous values, null on a
        // first load, and only the title and the two fixed buttons are set.
        if(jsonArray==null) return;

        for(int i=0;i<jsonArray.size();i++) {
            // Keys outside these four cases are ignored, and a repeated key replaces the earlier
            // Button, so the last entry with that key wins.
            switch (jsonArray.getJSONObject(i).getString("key")) {
                case "favorite":// 收藏
                    collect = new Button();
                    collect.text = jsonArray.getJSONObject(i).getString("name");
                    collect.cmd = jsonArray.getJSONObject(i).getString("cmd");
                    break;
                case "notes":// 笔记
                    mark = new Button();
                    mark.text = jsonArray.getJSONObject(i).getString("name");
                    mark.cmd = jsonArray.getJSONObject(i).getString("cmd");
                    break;
                case "wrongs":// 错题
                    mistake = new Button();
                    mistake.text = jsonArray.getJSONObject(i).getString("name");
                    mistake.cmd = jsonArray.getJSONObject(i).getString("cmd");
                    break;
                case "myquestion_set":// 题库
                    question = new Button();
                    question.text = jsonArray.getJSONObject(i).getString("name");
                    question.cmd = jsonArray.getJSONObject(i).getString("cmd");
                    break;
            }
        }

    }

    /** 当前科目组下已购题库数量 */
    public int getQuestionSetTotal() {
        // Each purchased entry's key is looked up as "p.product.<key>". For example, three entries
        // where one has no product data and one is in another group give a total of 1.
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.user.virtual_goods.question_set");
        if(jsonArray==null) return 0;
        int total = 0;
        for(int i=0;i<jsonArray.size();i++) {
            ProductBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.product."+jsonArray.getJSONObject(i).getString("key")), ProductBean.class);
            // bean is null when the product data cannot be parsed, and such entries are not
            // counted.
            if(bean!=null && bean.sg_key.contains(Pdu.dp.get("p.user.profile.subjectgroup"))) {
                total++;
            }
        }
        return total;
    }
    /** 题目总数 */
    public int getQuestionTotal() {
        int total = 0;
        for(SubjectBean bean : SubjectBean.getWithUserSubjectGroup()) {
            // questiontotal is stored as text and parsed per subject, so "120" and "80" give 200.
            total += Integer.parseInt(bean.questiontotal);
        }
        return total;
    }

    /**
     * Plain data holder: usability strings plus coupon and expiry text.
     */
    public static class Common {
        public Usability usability;
        public String coupon;
        public String expiry;

        public static class Usability {// 可用性
            public String buy;          // 已购
            public String free;         // 免费
            public String add;          // 上新
        }
    }
}
