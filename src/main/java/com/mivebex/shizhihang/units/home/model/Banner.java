/*
 * Home banner record whose canShowHome filters it against the current user's profile subject group
 * and area, both read from Pdu.dp. Each filter passes when the banner's list is null or empty, the
 * profile value is empty, or the list contains that value; both filters must pass.
 */
package com.mivebex.shizhihang.units.home.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import java.util.List;

public class Banner {
    public String img;
    public String cmd;

    public List<String> sg_key;
    public List<String> area;
    public int status;

    public boolean canShowHome(){
        String sgKey= Pdu.dp.get("p.user.profile.subjectgroup");
        boolean sgpass=true;
        if(sg_key!=null&&sg_key.size()>0){
            if(!TextUtils.isEmpty(sgKey)){
                if(!sg_key.contains(sgKey)){
                    sgpass=false;
                }
            }
        }
        String area= Pdu.dp.get("p.user.profile.area");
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
