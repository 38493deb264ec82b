/*
 * Binds the avatar, name, commission badge, tag and arrow views of a promoter row into the fields
 * of a PromoteItemAdapter.ViewHolder, and releases them on unbind.
 */
package com.mivebex.shizhihang.units.factor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;

public class PromoteItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PromoteItemAdapter.ViewHolder target;

  public PromoteItemAdapter$ViewHolder_ViewBinding(PromoteItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // The commission view is looked up as a SuperButton, so tv_commission_rate in the layout must
    // be that widget type or binding fails.
    target.tvCommissionRate = Utils.findRequiredViewAsType(source, R.id.tv_commission_rate, "field 'tvCommissionRate'", SuperButton.class);
    target.tvUserTag = Utils.findRequiredViewAsType(source, R.id.tv_user_tag, "field 'tvUserTag'", TextView.class);
    target.ivArrowRight = Utils.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'ivArrowRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    PromoteItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any later unbind call throw instead of clearing twice.
    this.target = null;

    // Clearing the holder's fields drops its references to the row's views.
    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvCommissionRate = null;
    target.tvUserTag = null;
    target.ivArrowRight = null;
  }
}
