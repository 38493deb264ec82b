/*
 * View model for the study list. When load runs it reads the four tab titles and a source string
 * from Pdu.dp by key, then opens a submit queue named "all" and keeps the string it returns in
 * curSubmitProgressPath.
 */
package com.mivebex.shizhihang.units.study.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.units.study.model.StudyBaseBean;

/**
 * 功能 学习列表视图Model
 */
public class StudyViewModel extends ApiStructure {
    public String     vod_title;
    public String     live_title;
    public String     voice_title;
    public String     ebook_title;
    public String     source;

    public String     curSubmitProgressPath;
    /**
     * load does not touch studyBase, so it stays null unless a caller assigns it.
     */
    public StudyBaseBean studyBase;


    @Override
    public void load() {
        this.vod_title    = Pdu.dp.get("u.study.topbar.vod_title");
        this.live_title   = Pdu.dp.get("u.study.topbar.live_title");
        this.voice_title  = Pdu.dp.get("u.study.topbar.voice_title");
        this.ebook_title  = Pdu.dp.get("u.study.topbar.ebook_title");
        this.source  = Pdu.dp.get("u.study.main.source");

        this.curSubmitProgressPath = Pdu.dp.newSubmitQueue("all");
    }
}
