/*
 * Shows a list of promoters, with one item_factor_promoter row per FactorPromoterBean. Rows whose
 * bean passes isRole() show a commission badge, an arrow and a count of sub-members next to total
 * spending. Other rows hide the badge and arrow and show only total spending.
 */
package com.mivebex.shizhihang.units.factor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.factor.model.FactorPromoterBean;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class PromoteItemAdapter extends RecyclerArrayAdapter<FactorPromoterBean> {
    public PromoteItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FactorPromoterBean> {
        @BindView(R.id.iv_user_avatar)
        ImageView ivUserAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_commission_rate)
        SuperButton tvCommissionRate;
        @BindView(R.id.tv_user_tag)
        TextView tvUserTag;
        @BindView(R.id.iv_arrow_right)
        ImageView ivArrowRight;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_factor_promoter);
            ButterKnife.bind(this, itemView);
            // The badge is tinted with the theme's primary colour once per holder, independent of
            // the row's data.
            tvCommissionRate.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
        }

        @Override
        public void setData(FactorPromoterBean data) {
            // The portrait URL is loaded into the avatar view as a circular image.
            ImageLoad.loadCircle(getContext(), ivUserAvatar, data.portrait);
            tvUserName.setText(data.nickname);

            // Both branches set the visibility of the badge and arrow because holders are
            // recycled; a row reused from a role-holder would otherwise keep them visible.
            if (data.isRole()) {
                tvCommissionRate.setVisibility(View.VISIBLE);
                tvCommissionRate.setText(data.scale);
                ivArrowRight.setVisibility(View.VISIBLE);
                // E.g. number "3" and amount "200" give the sub-member count 3 followed by a total
                // of 200 with the 元 suffix.
                tvUserTag.setText("下级会员：" + data.number + "  " + "  总消费：" + data.amount + "元");
            } else {
                tvCommissionRate.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                tvUserTag.setText("总消费：" + data.amount + "元");
            }
        }
    }
}
