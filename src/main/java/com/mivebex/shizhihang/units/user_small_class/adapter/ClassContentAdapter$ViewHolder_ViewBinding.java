/*
 * Uses ButterKnife's lookup helpers to bind the six views of one ClassContentAdapter row holder by
 * id, and clears them again on unbind. findRequiredViewAsType fails when an id is missing from the
 * row or the view has the wrong type. unbind() may be called only once; a second call throws
 * IllegalStateException.
 */
package com.mivebex.shizhihang.units.user_small_class.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class ClassContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClassContentAdapter.ViewHolder target;

  public ClassContentAdapter$ViewHolder_ViewBinding(ClassContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRoundDate = Utils.findRequiredViewAsType(source, R.id.tv_round_date, "field 'tvRoundDate'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ClassContentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() call see null and throw.
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.imgHead = null;
    target.tvName = null;
    target.tvRoundDate = null;
    target.tvCount = null;
  }
}
