/*
 * Connects a question group row's title and inner list to its holder: the constructor finds both
 * by id in the row and assigns them, and unbind clears the reference to the holder and then both
 * fields.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter.other;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class StatisticsSheetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StatisticsSheetAdapter.ViewHolder target;

  public StatisticsSheetAdapter$ViewHolder_ViewBinding(StatisticsSheetAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StatisticsSheetAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise have nothing left to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
  }
}
