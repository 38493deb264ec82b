package com.mivebex.shizhihang.units.task.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A clock-in from task/task_result_record: who, when, its content and attachment, and its likes.
 */
public class TaskResultBean {
    public String id;
    public String nickname;
    public String portrait;
    public String time;
    public String content;
    public List<String> img = new ArrayList<>();
    public String video;
    public String voice;
    /** The number of likes. */
    public int praise;
    /** The user likes it. */
    public boolean isPraise;

    /** The user likes it, or no longer: the count follows. */
    public void reverselike() {
        isPraise = !isPraise;
        // The count follows the flag: liking adds 1, unliking takes 1 away; calling twice restores
        // both.
        praise += isPraise ? 1 : -1;
    }
}
