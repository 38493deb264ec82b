/*
 * Connects the sketch dialog's seven views to its fields: the constructor looks each up by id, and
 * unbind drops the dialog reference and sets every field to null.
 */
package com.mivebex.shizhihang.units.do_exercises.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.widget.DrawView;

public class DraftDialog_ViewBinding implements Unbinder {
  private DraftDialog target;

  public DraftDialog_ViewBinding(DraftDialog target) {
    // Uses the dialog itself as the view to search, for when the target is also its own root.
    this(target, target);
  }

  public DraftDialog_ViewBinding(DraftDialog target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type, rather than
    // leaving a null field.
    target.drawView = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawView'", DrawView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'btnUndo'", ImageView.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btn_redo, "field 'btnRedo'", ImageView.class);
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DraftDialog target = this.target;
    // A second unbind throws here, since the first already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawView = null;
    target.btnClose = null;
    target.btnUndo = null;
    target.btnClear = null;
    target.btnRedo = null;
    target.viewStatusBar = null;
    target.linearParent = null;
  }
}
