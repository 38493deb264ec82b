/*
 * Binds a fill-in holder to its row layout by finding the edit field, title text and border view
 * by id inside source and storing them in the holder's fields. unbind() drops those references.
 * Each lookup is required, so a layout lacking one of the ids fails at construction instead of
 * leaving a null field.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;
import com.xw.repo.XEditText;

public class EexerciseOptionsAdapter$FillInViewHolder_ViewBinding implements Unbinder {
  private EexerciseOptionsAdapter.FillInViewHolder target;

  public EexerciseOptionsAdapter$FillInViewHolder_ViewBinding(
      EexerciseOptionsAdapter.FillInViewHolder target, View source) {
    this.target = target;

    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", XEditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
  }

  @Override
  public void unbind() {
    EexerciseOptionsAdapter.FillInViewHolder target = this.target;
    // Clearing target first makes a second unbind() throw here, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.tvTitle = null;
    target.viewBorder = null;
  }
}
