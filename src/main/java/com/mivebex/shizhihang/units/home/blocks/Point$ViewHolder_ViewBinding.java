/*
 * Binds the point block's list, its subject label, its continue link and its empty-state container
 * by id for ButterKnife, and releases them on unbind.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class Point$ViewHolder_ViewBinding implements Unbinder {
  private Point.ViewHolder target;

  public Point$ViewHolder_ViewBinding(Point.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvPointSubject = Utils.findRequiredViewAsType(source, R.id.tv_point_subject, "field 'tvPointSubject'", TextView.class);
    // Each lookup throws an exception naming the field if the id is missing or the view type
    // differs; viewEmpty must be a LinearLayout in the layout.
    target.tPointContinue = Utils.findRequiredViewAsType(source, R.id.tv_point_continue, "field 'tPointContinue'", TextView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Point.ViewHolder target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvPointSubject = null;
    target.tPointContinue = null;
    target.viewEmpty = null;
  }
}
