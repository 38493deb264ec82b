/*
 * Binds a multiple-choice holder to the shared option row layout by finding the mark text, content
 * text and parent layout by id in source and assigning them to the holder. unbind() releases them
 * again. A missing id makes the required lookup throw during construction rather than later when
 * the holder draws.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class EexerciseOptionsAdapter$MultipleViewHolder_ViewBinding implements Unbinder {
  private EexerciseOptionsAdapter.MultipleViewHolder target;

  public EexerciseOptionsAdapter$MultipleViewHolder_ViewBinding(
      EexerciseOptionsAdapter.MultipleViewHolder target, View source) {
    this.target = target;

    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.relativeParent = Utils.findRequiredViewAsType(source, R.id.relative_parent, "field 'relativeParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EexerciseOptionsAdapter.MultipleViewHolder target = this.target;
    // Target is nulled before the fields are, so any later unbind() call fails here instead of
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMark = null;
    target.tvContent = null;
    target.relativeParent = null;
  }
}
