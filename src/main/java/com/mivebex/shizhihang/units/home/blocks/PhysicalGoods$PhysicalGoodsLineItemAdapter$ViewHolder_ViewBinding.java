/*
 * Binds the list row holder's six views by id for ButterKnife and clears them on unbind; unlike
 * the grid card it also binds the description and purchase-count views.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;

public class PhysicalGoods$PhysicalGoodsLineItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhysicalGoods.PhysicalGoodsLineItemAdapter.ViewHolder target;

  public PhysicalGoods$PhysicalGoodsLineItemAdapter$ViewHolder_ViewBinding(
      PhysicalGoods.PhysicalGoodsLineItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row layout lacks the id or holds a
    // view of another type, so a layout edit that drops tv_desc or tv_buy_number breaks row
    // creation.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvBuyNumber = Utils.findRequiredViewAsType(source, R.id.tv_buy_number, "field 'tvBuyNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    PhysicalGoods.PhysicalGoodsLineItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind fail at the check above
    // instead of running twice.
    this.target = null;

    target.ivCover = null;
    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvPrice = null;
    target.tvBuyNumber = null;
  }
}
