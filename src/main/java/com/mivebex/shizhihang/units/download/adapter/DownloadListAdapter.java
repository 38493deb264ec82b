/*
 * Lists download tasks and keeps each row in step with its task. The constructor registers a
 * listener with the DownloadModule singleton. That module posts every task change to the main
 * thread, and the adapter then redraws each row holding that same Task object. Calling
 * unRegisterTask removes the listener again.
 */
package com.mivebex.shizhihang.units.download.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.download.model.DownloadModule;

/**
 * The downloads with their progress, redrawn as their tasks report.
 */
public class DownloadListAdapter extends RecyclerArrayAdapter<DownloadModule.Task> {
    /**
     * Matches rows by object identity, so only the Task instance the module reports is redrawn.
     */
    private final DownloadModule.OnTaskListener listener = task -> {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) == task) notifyItemChanged(i);
        }
    };

    public DownloadListAdapter(Context context) {
        super(context);
        DownloadModule.getInstance().register(listener);
    }

    public void unRegisterTask() {
        DownloadModule.getInstance().unRegister(listener);
    }

    /**
     * Complete and stopped tasks both count as stopped, and an empty list returns true.
     */
    public boolean isAllStop() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).state == DownloadModule.Task.STATE_RUNNING) return false;
        }
        return true;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<DownloadModule.Task>(parent, R.layout.item_line_operate) {
            // Sizes use integer division: current 5000 and total 10240 show "4K/10K". The button
            // reads 下载中 while running, 已完成 when complete, and 已暂停 for any other state.
            @Override
            public void setData(DownloadModule.Task data) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.name);
                ((TextView) itemView.findViewById(R.id.tv_progress)).setText(data.current / 1024 + "K/" + data.total / 1024 + "K");
                ((TextView) itemView.findViewById(R.id.btn_operate)).setText(data.state == DownloadModule.Task.STATE_RUNNING ? "下载中"
                        : data.state == DownloadModule.Task.STATE_COMPLETE ? "已完成" : "已暂停");
            }
        };
    }
}
