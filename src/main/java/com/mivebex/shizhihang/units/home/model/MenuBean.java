/*
 * Home menu entry with a name, icon and command. canShow hides it only when the user's profile
 * subject group or area, read from Pdu.dp, is non-empty and missing from a non-empty sg_key or
 * area list. For example, area ["x"] with profile area "y" returns false.
 */
package com.mivebex.shizhihang.units.home.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import java.util.List;

public class MenuBean {
    public String name;
    public String cmd;
    public String icon;

    public List<String> area;
    public List<String> sg_key;
    public  int status;

    public boolean canShow(){
        String sgKey= Pdu.dp.get("p.user.profile.subjectgroup");
        boolean sgpass=true;
        if(sg_key!=null&&sg_key.size()>0){
            if(!TextUtils.isEmpty(sgKey)){
                if(!sg_key.contains(sgKey)){
                    sgpass=false;
                }
            }
        }
        String area=Pdu.dp.get("p.user.profile.area");
        boolean areapass=true;
        if(this.area!=null&&this.area.size()>0){
            if(!TextUtils.isEmpty(area)){
                if(!this.area.contains(area)){
                    areapass=false;
                }
            }
        }
        return sgpass&&areapass;
    }
}
