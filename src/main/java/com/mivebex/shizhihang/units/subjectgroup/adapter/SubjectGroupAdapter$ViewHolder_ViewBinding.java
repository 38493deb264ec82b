/*
 * Binds a group row's tv_profession text view and labels_sg label view to the holder's fields when
 * constructed, and releases both in unbind. Each lookup requires the view to exist with the stated
 * type. Clearing target first makes a repeated unbind throw IllegalStateException.
 */
package com.mivebex.shizhihang.units.subjectgroup.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.donkingliang.labels.LabelsView;
import com.mivebex.shizhihang.R;

public class SubjectGroupAdapter$ViewHolder_ViewBinding
        implements Unbinder {
    private SubjectGroupAdapter.ViewHolder target;

    public SubjectGroupAdapter$ViewHolder_ViewBinding(SubjectGroupAdapter.ViewHolder target, View view) {
        this.target = target;
        target.tvProfession = Utils.findRequiredViewAsType(view, R.id.tv_profession, "field 'tvProfession'", TextView.class);
        target.labels_sg = Utils.findRequiredViewAsType(view, R.id.labels_sg, "field 'labels_sg'", LabelsView.class);
    }

    @Override
    public void unbind() {
        SubjectGroupAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvProfession = null;
        target.labels_sg = null;
    }
}
