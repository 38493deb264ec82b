/*
 * Shows a list of income records, with one item_factor_income row per FactorIncomeBean. The holder
 * binds its views when it is created, and setData fills them from each bean.
 */
package com.mivebex.shizhihang.units.factor.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.factor.model.FactorIncomeBean;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class IncomeItemAdapter extends RecyclerArrayAdapter<FactorIncomeBean> {
    public IncomeItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, so the list has a single row style.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FactorIncomeBean> {
        @BindView(R.id.tv_income_title)
        TextView tvIncomeTitle;
        @BindView(R.id.tv_income_desc)
        TextView tvIncomeDesc;
        @BindView(R.id.tv_income_total)
        TextView tvIncomeTotal;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_factor_income);
            ButterKnife.bind(this, itemView);
            // The total's colour comes from the theme once per holder, since it does not depend on
            // the row's data.
            tvIncomeTotal.setTextColor(Theme.instance().color(R.color.active));
        }

        @Override
        public void setData(FactorIncomeBean data) {
            // The title joins two fields with a dash, e.g. nickname "Amy" and description "Top-up"
            // give "Amy-Top-up"; a null field prints as "null".
            tvIncomeTitle.setText(data.nickname + "-" + data.description);
            tvIncomeDesc.setText("订单号：" + data.no + "    " + data.time);
            // The amount gets a leading plus, e.g. money "12.50" is shown as "+12.50".
            tvIncomeTotal.setText("+" + data.money);
        }
    }
}
