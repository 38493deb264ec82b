package com.mivebex.shizhihang.units.task.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.List;

/**
 * The clock-in results page: its title and tabs (u.task.result).
 */
public class TaskResultViewModel extends ApiStructure {
    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.result.title");
        // The tabs come as a JSON array of key and text.
        tabs = JSON.parseArray(Pdu.dp.get("u.task.result.tabs"), Tab.class);
    }

    /**
     * A tab: key is the task/task_result_record type (all, my).
     */
    public static class Tab implements Serializable {
        public String key;
        public String text;
    }
}
