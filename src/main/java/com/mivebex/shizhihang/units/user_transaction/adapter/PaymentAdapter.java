/*
 * Lists payment methods as radio rows and keeps one checked index shared by every row. A bound row
 * is checked when its position equals that index. Tapping a row stores its position and rebinds
 * the whole list, which unchecks the previous choice. check returns the chosen Payment, and clear
 * resets the choice to the first row.
 */
package com.mivebex.shizhihang.units.user_transaction.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;

/**
 * 支付方式: one row a payment method, one of them checked (the first until another is tapped).
 */
public class PaymentAdapter extends RecyclerArrayAdapter<PaymentAdapter.Payment> {
    /**
     * Index of the checked row; it starts at 0.
     */
    private int checked;

    public PaymentAdapter(Context context) {
        super(context);
    }

    public static class Payment {
        /** wxpay, balance */
        public String type;
        public String name;
    }

    /** The checked payment method. */
    public Payment check() {
        // Takes the smaller of the stored index and the last position, so a list that shrank still
        // returns an item: checked 3 with 2 items returns item 1.
        return getItem(Math.min(checked, getCount() - 1));
    }

    @Override
    public void clear() {
        // The index is reset before clearing, so the next list that is added starts with its first
        // method checked.
        checked = 0;
        super.clear();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<Payment>(parent, R.layout.item_payment) {
            @Override
            public void setData(Payment data) {
                RadioButton button = $(R.id.rb_payment);
                button.setText(data.name);
                button.setChecked(getDataPosition() == checked);
                button.setOnClickListener(v -> {
                    checked = getDataPosition();
                    // Every row is rebound so each one compares its position against the new
                    // index.
                    notifyDataSetChanged();
                });
            }
        };
    }
}
