/*
 * Lists wallet records; each row shows the title, creation time and amount text as given. The
 * amount's colour is chosen from its sign on every bind. An amount starting with "-" uses
 * common333, and anything else, a null amount included, uses the secondary colour.
 */
package com.mivebex.shizhihang.units.user_wallet.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_wallet.model.RecordBean;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Wallet record rows: title, time and the signed amount (income in the secondary colour).
 */
public class WalletAdapter extends RecyclerArrayAdapter<RecordBean> {

    public WalletAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<RecordBean> {
        final TextView tvRecordTitle;
        final TextView tvRecordTime;
        final TextView tvRecordAmount;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_wallet_record);
            tvRecordTitle = $(R.id.tv_record_title);
            tvRecordTime = $(R.id.tv_record_time);
            tvRecordAmount = $(R.id.tv_record_amount);
        }

        @Override
        public void setData(RecordBean data) {
            tvRecordTitle.setText(data.title);
            tvRecordTime.setText(data.created);
            tvRecordAmount.setText(data.amount);
            // The colour is set on every bind, not once, because a recycled holder can move from
            // an expense row to an income row. "-20" gets common333 and "+100.00" gets the
            // secondary colour.
            tvRecordAmount.setTextColor(Theme.instance().color(data.amount != null && data.amount.startsWith("-") ? R.color.common333 : R.color.secondary));
        }
    }
}
