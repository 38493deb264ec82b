/*
 * Builds the home top bar on load from Pdu.dp values. The title button takes the configured label
 * text and command, and an exam countdown comes from the subject group that matches the user's
 * profile. Progress and search buttons are added when configured. topBar is replaced with a new
 * instance on each load.
 */
package com.mivebex.shizhihang.units.home.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.pdu.base.ApiStructure;

public class HomeViewModel extends ApiStructure {

    public static class TopBar{
        public Button title;
        public Button progress;
        public Button search;

        /**剩下考试天数*/
        public String examDaysRemain;
    }

    public TopBar topBar;

    @Override
    public void load() {
        topBar =new TopBar();

        Button title=new Button();
        title.text= Pdu.dp.get("u.home.topbar.label.text");
        title.cmd= Pdu.dp.get("u.home.topbar.label.cmd");

        String subjectgroup=Pdu.dp.get("p.user.profile.subjectgroup");

        JSONArray subjectgroups=Pdu.dp.getJsonArray("p.subjectgroup");
        // Scans every child of every subject group; if several children match the profile key, the
        // last one's countdown wins.
        for(int i=0;i<subjectgroups.size();i++){
            JSONArray children=subjectgroups.getJSONObject(i).getJSONArray("child");

            for(int j=0;j<children.size();j++){

                if(TextUtils.equals(subjectgroup,children.getJSONObject(j).getString("key"))){
                    // The child's name is used only when no label text was configured.
                    if(TextUtils.isEmpty(title.text)){
                        title.text=children.getJSONObject(j).getString("name");
                    }

                    String examtime=children.getJSONObject(j).getString("examtime");

                    Long now=System.currentTimeMillis();

                    // examtime is in seconds, hence the multiplication by 1000; an empty, "0" or
                    // already past value clears the countdown text.
                    if(!TextUtils.isEmpty(examtime)
                            &&!TextUtils.equals(examtime,"0")
                            &&Long.parseLong(examtime)*1000>now){
                        Long remain=Long.parseLong(examtime)*1000-now;
                        // Integer division truncates to whole days: 36 hours left gives 1, and
                        // under 24 hours gives 0, which shows the exam-day message instead of a
                        // count.
                        int days=(int)(remain/(1000*60*60*24));
                        if(days!=0){
                            topBar.examDaysRemain="距离考试还剩"+days+"天";
                        }else {
                            topBar.examDaysRemain="今天是考试日哟，加油！";
                        }
                    }else {
                        topBar.examDaysRemain="";
                    }
                }
            }
        }

        topBar.title=title;

        JSONObject progress=Pdu.dp.getJsonObject("u.home.topbar.right.progress");
        // Progress and search buttons exist only when their config object does; they carry empty
        // text and take just the cmd, and otherwise stay null.
        if(progress!=null){
            Button p=new Button();
            p.text="";
            p.cmd=Pdu.dp.getJsonData(progress,"cmd");
            topBar.progress=p;
        }

        JSONObject search=Pdu.dp.getJsonObject("u.home.topbar.right.search");
        if(search!=null){
            Button s=new Button();
            s.text="";
            s.cmd=Pdu.dp.getJsonData(search,"cmd");
            topBar.search=s;
        }

    }




}
