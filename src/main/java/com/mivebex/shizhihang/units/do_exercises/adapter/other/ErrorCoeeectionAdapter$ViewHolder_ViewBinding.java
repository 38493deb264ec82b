/*
 * Connects an error-correction option row's check box and name label to its holder: the
 * constructor finds both views by id in the row and stores them, and unbind drops them again.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter.other;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class ErrorCoeeectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ErrorCoeeectionAdapter.ViewHolder target;

  public ErrorCoeeectionAdapter$ViewHolder_ViewBinding(ErrorCoeeectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ErrorCoeeectionAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.tvName = null;
  }
}
