/*
 * Registers the "task" unit and sends it to TaskActivity. The Parcel constructor, writeToParcel
 * and CREATOR only pass through to BaseUnit, so a parcelled Task carries no state of its own.
 */
package com.mivebex.shizhihang.units.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivebex.shizhihang.pdu.base.BaseUnit;
import com.mivebex.shizhihang.units.task.page.TaskActivity;

/**
 * 打卡任务单元: `openUnit://task` lists the clock-in tasks.
 */
public class Task extends BaseUnit implements Parcelable {

    public Task() {
        unitKey = "task";
    }

    @Override
    public Class<?> getMainPage() {
        return TaskActivity.class;
    }

    protected Task(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Android uses this to rebuild a Task from a Parcel; it delegates to the Parcel constructor.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
