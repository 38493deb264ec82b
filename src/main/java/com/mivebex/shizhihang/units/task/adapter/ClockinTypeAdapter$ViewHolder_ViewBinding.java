/*
 * Binds the clock-in type row's icon and name views to the holder's ivIcon and tvName fields at
 * construction and sets them to null in unbind. A missing or wrongly typed view fails the lookup,
 * and unbinding twice throws IllegalStateException because target is cleared on the first call.
 */
package com.mivebex.shizhihang.units.task.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class ClockinTypeAdapter$ViewHolder_ViewBinding
        implements Unbinder {
    private ClockinTypeAdapter.ViewHolder target;

    public ClockinTypeAdapter$ViewHolder_ViewBinding(ClockinTypeAdapter.ViewHolder target, View view) {
        this.target = target;
        target.ivIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    public void unbind() {
        ClockinTypeAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivIcon = null;
        target.tvName = null;
    }
}
