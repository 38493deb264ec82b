/*
 * Lists settings entries, each a SettingViewModel.LineButton shown as one item_setting_line_button
 * row with its name. Taps on a row go to the adapter's item click listener with the row's data
 * position.
 */
package com.mivebex.shizhihang.units.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.settings.viewmodel.SettingViewModel;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SettingLineButtonAdapter extends RecyclerArrayAdapter<SettingViewModel.LineButton> {

    public SettingLineButtonAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<SettingViewModel.LineButton> {

        @BindView(R.id.tv_lable)
        TextView tvLable;
        @BindView(R.id.border)
        View border;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_setting_line_button);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(SettingViewModel.LineButton data) {
            // Only the name is shown; the border view is left as the layout defines it.
            tvLable.setText(data.name);

            // The listener is set on every bind and checks mItemClickListener at tap time, so a
            // listener registered after binding still receives clicks.
            itemView.setOnClickListener(v->{
                if (mItemClickListener != null) mItemClickListener.onItemClick(getDataPosition());
            });

        }
    }
}
