/*
 * Connects the number label of a question cell to its holder: the constructor finds it by id in
 * the cell and stores it, and unbind sets it back to null, throwing if that has already been done
 * once.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class StatisticsSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder target;

  public StatisticsSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding(
      StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
