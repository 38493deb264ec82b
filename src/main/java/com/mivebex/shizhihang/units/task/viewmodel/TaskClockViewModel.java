package com.mivebex.shizhihang.units.task.viewmodel;

import com.mivebex.shizhihang.pdu.base.ApiStructure;

/**
 * The clock-in page: its title and kinds come with the page (the day, ClockInType), so nothing is read here.
 */
public class TaskClockViewModel extends ApiStructure {
    /**
     * Nothing to read; the page brings its own data.
     */
    @Override
    public void load() {
    }
}
