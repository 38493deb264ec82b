/*
 * Connects an Adverts.ViewHolder's banner field to the MZBannerView with id banner in the item
 * view, and nulls it again on unbind. ButterKnife.bind in that holder finds this class by its
 * name.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;
import com.zhouwei.mzbanner.MZBannerView;

public class Adverts$ViewHolder_ViewBinding implements Unbinder {
  private Adverts.ViewHolder target;

  public Adverts$ViewHolder_ViewBinding(Adverts.ViewHolder target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MZBannerView.class);
  }

  @Override
  public void unbind() {
    Adverts.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
