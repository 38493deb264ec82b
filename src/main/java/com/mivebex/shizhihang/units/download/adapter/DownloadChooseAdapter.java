/*
 * Lists a course's sources as check boxes for choosing downloads. Chosen items are gathered in
 * chosen, which callers read. A source with an existing task, looked up by its no, is disabled and
 * marked 已加入缓存.
 */
package com.mivebex.shizhihang.units.download.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.model.ProductSourceBean;
import com.mivebex.shizhihang.units.download.model.DownloadModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a course to choose for download; one already added can't be chosen again.
 */
public class DownloadChooseAdapter extends RecyclerArrayAdapter<ProductSourceBean> {
    /**
     * Tracks the current choice across binds, because a recycled row's check box state can't hold
     * it.
     */
    public final List<ProductSourceBean> chosen = new ArrayList<>();

    public DownloadChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ProductSourceBean>(parent, R.layout.item_download_choose) {
            @Override
            public void setData(ProductSourceBean data) {
                boolean added = DownloadModule.getInstance().getTask(data.no) != null;
                CheckBox box = itemView.findViewById(R.id.cb_choose);
                // The old listener is cleared before setChecked, so restoring a recycled box's
                // state can't add or remove the wrong item.
                box.setOnCheckedChangeListener(null);
                box.setText(data.name);
                box.setChecked(chosen.contains(data));
                // A source with an existing task is disabled but still shows its stored check
                // state.
                box.setEnabled(!added);
                // The listener fires only when the state really changes, so one toggle adds or
                // removes the item once.
                box.setOnCheckedChangeListener((v, checked) -> {
                    if (checked) chosen.add(data);
                    else chosen.remove(data);
                });
                ((TextView) itemView.findViewById(R.id.tv_state)).setText(added ? "已加入缓存" : "");
            }
        };
    }
}
