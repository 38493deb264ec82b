/*
 * Shows knowledge points as a flat list in which each point is followed by its descendants. Every
 * row has a wrong count and two consolidate buttons. Clicks on the row or on either button go to
 * the single OnOperationListener the page sets, if there is one. refresh asks each point to
 * rebuild its record and then redraws all rows.
 */
package com.mivebex.shizhihang.units.wrongs.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.PointItemBean;

import java.util.Collection;

/**
 * Knowledge points with wrong questions, each followed by its children, with the consolidated and pending counts.
 */
public class WrongsPointAdapter extends RecyclerArrayAdapter<PointItemBean> {
    private OnOperationListener listener;

    public WrongsPointAdapter(Context context) {
        super(context);
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    /** Adds the points, each followed by its children. */
    @Override
    public void addAll(Collection<PointItemBean> points) {
        if (points == null) return;
        for (PointItemBean p : points) {
            add(p);
            // Calls this same override, so children's children are flattened too, depth first: A
            // with child B, which has child C, gives A, B, C. A null child list stops at the null
            // check.
            addAll(p.child);
        }
    }

    /** Re-reads every point's progress. */
    public void refresh() {
        for (int i = 0; i < getCount(); i++) getItem(i).buildRecord(getItem(i));
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<PointItemBean>(parent, R.layout.item_wrongs_point) {
            @Override
            public void setData(PointItemBean data) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.name);
                ((TextView) itemView.findViewById(R.id.tv_progress)).setText("错题 " + data.wrong + " 题");
                TextView consolidate = itemView.findViewById(R.id.btn_consolidate);
                consolidate.setText("已巩固 " + data.consolidate);
                consolidate.setOnClickListener(v -> {
                    // The listener is read at click time, so one set after binding still gets
                    // clicks; with none set, clicks do nothing.
                    if (listener != null) listener.onConsolidateClick(data);
                });
                TextView wait = itemView.findViewById(R.id.btn_wait_consolidate);
                // Pending is wrong minus consolidated, never below zero: wrong 4 with consolidate
                // 6 shows 待巩固 0.
                wait.setText("待巩固 " + Math.max(0, data.wrong - data.consolidate));
                wait.setOnClickListener(v -> {
                    if (listener != null) listener.onWaitConsolidateClick(data);
                });
                itemView.setOnClickListener(v -> {
                    if (listener != null) listener.onItemClick(data);
                });
            }
        };
    }

    /**
     * The page implements this to react to a row tap, the consolidated button or the pending
     * button. Each callback receives that row's point.
     */
    public interface OnOperationListener {
        void onItemClick(PointItemBean pointItemBean);

        void onConsolidateClick(PointItemBean pointItemBean);

        void onWaitConsolidateClick(PointItemBean pointItemBean);
    }
}
