/*
 * Binds the tv_lable text view and the border view of an item_setting_line_button row to a
 * SettingLineButtonAdapter.ViewHolder, and clears both on unbind().
 */
package com.mivebex.shizhihang.units.settings.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class SettingLineButtonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingLineButtonAdapter.ViewHolder target;

  public SettingLineButtonAdapter$ViewHolder_ViewBinding(SettingLineButtonAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks tv_lable or it is not a TextView; border is looked up as a plain
    // View.
    target.tvLable = Utils.findRequiredViewAsType(source,
        R.id.tv_lable, "field 'tvLable'", TextView.class);
    target.border = Utils.findRequiredView(source, R.id.border, "field 'border'");
  }

  @Override
  public void unbind() {
    SettingLineButtonAdapter.ViewHolder target = this.target;
    // A second unbind() throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLable = null;
    target.border = null;
  }
}
