/*
 * Adapter for a fixed list of clock-in types. The constructor fills it from ClockInType.create,
 * and each row shows a themed icon and a name and reports taps through the base adapter's item
 * click listener by data position.
 */
package com.mivebex.shizhihang.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.task.model.ClockInType;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ClockinTypeAdapter extends RecyclerArrayAdapter<ClockInType> {

    public ClockinTypeAdapter(Context context) {
        super(context);
        // After clear and addAll the adapter holds exactly the types returned by create, in their
        // order.
        clear();
        addAll(ClockInType.create());
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ClockInType> {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView  tvName;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_clockin_type);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(ClockInType data) {
            // The click listener is set on every bind, which replaces the one left on a recycled
            // row; getDataPosition is read at click time, not at bind time.
            itemView.setOnClickListener(v -> {
                if(mItemClickListener != null)mItemClickListener.onItemClick(getDataPosition());
            });
            ivIcon.setImageBitmap(Theme.instance().icon(data.iconResId));
            tvName.setText(data.value);
        }
    }
}
