/*
 * Binds the grid card holder's four views by id for ButterKnife and clears them again on unbind.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;

public class PhysicalGoods$PhysicalGoodsGridItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhysicalGoods.PhysicalGoodsGridItemAdapter.ViewHolder target;

  public PhysicalGoods$PhysicalGoodsGridItemAdapter$ViewHolder_ViewBinding(
      PhysicalGoods.PhysicalGoodsGridItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source view
    // or the view has another type, so the card layout and the holder must stay in step.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    PhysicalGoods.PhysicalGoodsGridItemAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvType = null;
    target.tvName = null;
    target.tvPrice = null;
  }
}
