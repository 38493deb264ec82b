/*
 * Binds the views of an item_course_line row to the fields of a
 * QuestionSetItemAdapter.LineViewHolder, and unbinds them again. The constructor looks each view
 * up by id in the row's root view and assigns it to the holder. unbind() nulls every bound field
 * and may be called only once.
 */
package com.mivebex.shizhihang.units.question_set_list.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;

public class QuestionSetItemAdapter$LineViewHolder_ViewBinding implements Unbinder {
  private QuestionSetItemAdapter.LineViewHolder target;

  public QuestionSetItemAdapter$LineViewHolder_ViewBinding(
      QuestionSetItemAdapter.LineViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view there is not the
    // requested type; tv_type must be a SuperButton, not a plain TextView.
    target.tvType = Utils.findRequiredViewAsType(source,
        R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source,
        R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source,
        R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerTeacher = Utils.findRequiredViewAsType(source,
        R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source,
        R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvModus = Utils.findRequiredViewAsType(source,
        R.id.tv_modus, "field 'tvModus'", TextView.class);
    target.tvLearnNumber = Utils.findRequiredViewAsType(source,
        R.id.tv_learn_number, "field 'tvLearnNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionSetItemAdapter.LineViewHolder target = this.target;
    // A second unbind() lands here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes any later unbind() call fail fast.
    this.target = null;

    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.recyclerTeacher = null;
    target.tvPrice = null;
    target.tvModus = null;
    target.tvLearnNumber = null;
  }
}
