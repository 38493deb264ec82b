/*
 * Shows knowledge points as rows of name, practiced count and one action button. Taps go to a
 * single OnOperationListener: the button tap and the row tap each call their own method. refresh
 * calls buildRecord on every point, passing the point itself, then redraws all rows.
 */
package com.mivebex.shizhihang.units.home.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.PointItemBean;

/**
 * Knowledge points of the home Point block, each with the user's progress and a practice button.
 */
public class BlockPointItemAdapter extends RecyclerArrayAdapter<PointItemBean> {
    /**
     * The listener may be null; every tap checks it, so taps before setOnOperationListener do
     * nothing.
     */
    private OnOperationListener listener;

    public BlockPointItemAdapter(Context context) {
        super(context);
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Re-reads every point's progress.
     */
    public void refresh() {
        for (int i = 0; i < getCount(); i++) getItem(i).buildRecord(getItem(i));
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<PointItemBean>(parent, R.layout.item_line_operate) {
            // Example: exercise 3 of total 20 reads "已练 3/20 题". The button reads 分享解锁 when
            // needShare() is true and 练习 otherwise.
            @Override
            public void setData(PointItemBean data) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.name);
                ((TextView) itemView.findViewById(R.id.tv_progress)).setText("已练 " + data.exercise + "/" + data.total + " 题");
                TextView button = itemView.findViewById(R.id.btn_operate);
                button.setText(data.needShare() ? "分享解锁" : "练习");
                // Both click handlers are set again on every bind, so a recycled row always
                // reports the point it currently shows.
                button.setOnClickListener(v -> {
                    if (listener != null) listener.onExrciseClick(data);
                });
                itemView.setOnClickListener(v -> {
                    if (listener != null) listener.onItemClick(data);
                });
            }
        };
    }

    public interface OnOperationListener {
        void onItemClick(PointItemBean pointItemBean);

        void onExrciseClick(PointItemBean pointItemBean);
    }
}
