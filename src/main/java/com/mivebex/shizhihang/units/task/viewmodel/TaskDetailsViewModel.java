package com.mivebex.shizhihang.units.task.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.ApiStructure;

/**
 * The task details page: its title, the results and clock-in buttons' texts and the rank page (u.task.details).
 */
public class TaskDetailsViewModel extends ApiStructure {
    public String title;
    public String btn_left;
    public String btn_right;
    private String rank;

    @Override
    public void load() {
        // Read again on every load.
        title = Pdu.dp.get("u.task.details.title");
        btn_left = Pdu.dp.get("u.task.details.btn_left");
        btn_right = Pdu.dp.get("u.task.details.btn_right");
        rank = Pdu.dp.get("u.task.details.rank");
    }

    /** The rank page of the task. */
    public String buildRankUrl(String id) {
        // The id is the only query parameter, e.g. rank + "?id=7".
        return rank + "?id=" + id;
    }
}
