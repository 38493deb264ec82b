/*
 * Binding helper for the line holder. Its constructor resolves the six required views, including
 * the teacher RecyclerView, from the item view and stores each in the matching holder field.
 * unbind sets them back to null so the holder keeps no views, and it drops the target first, which
 * makes unbind single-use.
 */
package com.mivebex.shizhihang.units.identity.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;

public class IdentityCourseAdapter$LineViewHolder_ViewBinding implements Unbinder {
  private IdentityCourseAdapter.LineViewHolder target;

  public IdentityCourseAdapter$LineViewHolder_ViewBinding(IdentityCourseAdapter.LineViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing ID or wrong view class stops binding with an error that
    // names the field.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
    target.tvModus = Utils.findRequiredViewAsType(source, R.id.tv_modus, "field 'tvModus'", TextView.class);
    target.tvFreeTips = Utils.findRequiredViewAsType(source, R.id.tv_free_tips, "field 'tvFreeTips'", TextView.class);
  }

  @Override
  public void unbind() {
    IdentityCourseAdapter.LineViewHolder target = this.target;
    // Guard against repeat calls, which throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.recyclerTeacher = null;
    target.tvModus = null;
    target.tvFreeTips = null;
  }
}
