/*
 * Connects a ClassDetailContentAdapter.ViewHolder to its row view. The constructor finds each view
 * by id and stores it in the holder's matching field. unbind sets those fields back to null and
 * can run only once.
 */
package com.mivebex.shizhihang.units.user_small_class_details.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class ClassDetailContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClassDetailContentAdapter.ViewHolder target;

  public ClassDetailContentAdapter$ViewHolder_ViewBinding(ClassDetailContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or the view has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvFiles = Utils.findRequiredViewAsType(source, R.id.tv_files, "field 'tvFiles'", TextView.class);
    target.tvRoundDate = Utils.findRequiredViewAsType(source, R.id.tv_round_time, "field 'tvRoundDate'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.llLine = Utils.findRequiredView(source, R.id.ll_line, "field 'llLine'");
  }

  @Override
  public void unbind() {
    ClassDetailContentAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvFiles = null;
    target.tvRoundDate = null;
    target.tvCount = null;
    target.tvDetail = null;
    target.llLine = null;
  }
}
