package com.mivebex.shizhihang.units.task.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.List;

/**
 * The task list page: its title and tabs (u.task).
 */
public class TaskViewModel extends ApiStructure {
    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.title");
        // The tabs come as a JSON array of key and text.
        tabs = JSON.parseArray(Pdu.dp.get("u.task.tabs"), Tab.class);
    }

    /**
     * A tab: key is the task/lists type (all: doing and waiting).
     */
    public static class Tab implements Serializable {
        public String key;
        public String text;
    }
}
