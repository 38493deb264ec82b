package com.mivebex.shizhihang.units.special_exam.model;

/**
 * 模考 (p.special_exam.<id>): the exam and its set of questions (qv_no), with the user's result
 * from p.user.progress.special.<id> (status 1: handed in).
 */
public class SpecialExamItemBean {
    public String id;
    public String name;
    public String qv_no;
    public int time;            // 考试时长（分钟）
    public int status;
    public String ranking;
    public String user_score;
    public String exam_id;
    public int answer_number;
    public int answer_time;     // 用时（秒）
    public boolean bukao;       // 补考：上次的答案只保存未交卷

    /** 列表与封面上的成绩行 */
    public String result() {
        // For example, status 1 with score "88" and ranking "3" gives "已完成  得分 88  排名 第3名". Status
        // 1 wins over bukao.
        return status == 1 ? "已完成  得分 " + user_score + "  排名 第" + ranking + "名" : bukao ? "未交卷" : "未参加";
    }
}
