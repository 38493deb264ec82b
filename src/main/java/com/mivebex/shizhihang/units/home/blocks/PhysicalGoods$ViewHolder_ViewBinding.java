/*
 * Binds the block's header title, its "more" button and its nested product list by id for the
 * outer block holder, and releases them on unbind.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class PhysicalGoods$ViewHolder_ViewBinding implements Unbinder {
  private PhysicalGoods.ViewHolder target;

  public PhysicalGoods$ViewHolder_ViewBinding(PhysicalGoods.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", TextView.class);
    // Throws if the block layout has no recycler_view of type RecyclerView; bindUI depends on this
    // field being set.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PhysicalGoods.ViewHolder target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnMore = null;
    target.recyclerView = null;
  }
}
