/*
 * Fills the wrong-question page's top-bar title and its tab list, parsed as key/name pairs from
 * JSON, when load runs. Both fields stay null until load is called.
 */
package com.mivebex.shizhihang.units.wrongs.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;
import com.mivebex.shizhihang.utils.JsonUtil;

import java.util.List;

public class WrongsViewModel extends ApiStructure {
    public String title;
    public List<Tab> tabs;

    @Override
    public void load()
    {
        title = Pdu.dp.get("u.wrongs.topbar.title");
        tabs  = JsonUtil.toJSONArray(Pdu.dp.get("u.wrongs.topbar.tab"), Tab.class);
    }

    public static class Tab{
        public String key;
        public String name;
    }
}
