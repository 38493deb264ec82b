/*
 * Shows a checkout as one list that mixes product rows and bill rows. Items are stored as Object.
 * getViewType marks Product items as type 0 and everything else as type 1, and OnCreateViewHolder
 * builds the matching holder for each. Bill rows of type "coupon" are clickable and call the
 * listener set through setOnCouponUseListener. Other bill rows have their click listener removed.
 */
package com.mivebex.shizhihang.units.user_transaction.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.user_transaction.viewmodel.TransactionViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's rows: the products, then the bill (its coupon row opens the coupon choice).
 */
public class TransationItemAdapter extends RecyclerArrayAdapter<Object> {
    /**
     * Optional; a tap on the coupon row does nothing while this is null.
     */
    private OnCouponUseListener couponUseListener;

    public interface OnCouponUseListener {
        void couponUse();
    }

    public TransationItemAdapter(Context context) {
        super(context);
    }

    public void setOnCouponUseListener(OnCouponUseListener listener) {
        couponUseListener = listener;
    }

    /** Adds rows of either kind (products or bills). */
    public void addAll(List<?> rows) {
        // The rows are copied into a List<Object> so that lists of Product or Bill can be handed
        // to this Object adapter; a null list adds nothing.
        if (rows != null) super.addAll(new ArrayList<Object>(rows));
    }

    @Override
    public int getViewType(int position) {
        // Any item that is not a Product, Bill included, gets type 1 and the bill layout.
        return getItem(position) instanceof TransactionViewModel.Product ? 0 : 1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Type 0 rows put "¥" before the amount and "×" before the count; an amount of 12.5
            // and a count of 2 show as "¥12.5" and "×2".
            return new BaseViewHolder<TransactionViewModel.Product>(parent, R.layout.item_transation_product) {
                @Override
                public void setData(TransactionViewModel.Product data) {
                    ((TextView) $(R.id.tv_name)).setText(data.name);
                    ((TextView) $(R.id.tv_amount)).setText("¥" + data.amount);
                    ((TextView) $(R.id.tv_number)).setText("×" + data.number);
                }
            };
        }
        // Bill rows show the amount text unchanged, without the "¥" that product rows add.
        return new BaseViewHolder<TransactionViewModel.Bill>(parent, R.layout.item_transation_bill) {
            @Override
            public void setData(TransactionViewModel.Bill data) {
                ((TextView) $(R.id.tv_text)).setText(data.text);
                ((TextView) $(R.id.tv_amount)).setText(data.amount);
                // Non-coupon rows get a null listener because holders are reused. Without it, a
                // holder that once showed the coupon row would stay clickable after being rebound
                // to another bill.
                itemView.setOnClickListener("coupon".equals(data.type) ? v -> {
                    if (couponUseListener != null) couponUseListener.couponUse();
                } : null);
            }
        };
    }
}
