/*
 * Binds the btn_subject_group view of a child group row to the holder's btnSubjectGroup field on
 * construction, and unbind sets it back to null. The lookup fails if the view is missing or of
 * another type, and a second unbind throws IllegalStateException because target is cleared on the
 * first.
 */
package com.mivebex.shizhihang.units.subjectgroup.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mivebex.shizhihang.R;

public class SubjectGroupAdapter$SubjectGroupChildAdapter$ViewHolder_ViewBinding
        implements Unbinder {
    private SubjectGroupAdapter.SubjectGroupChildAdapter.ViewHolder target;

    public SubjectGroupAdapter$SubjectGroupChildAdapter$ViewHolder_ViewBinding(SubjectGroupAdapter.SubjectGroupChildAdapter.ViewHolder target, View view) {
        this.target = target;
        target.btnSubjectGroup = Utils.findRequiredViewAsType(view, R.id.btn_subject_group, "field 'btnSubjectGroup'", SuperButton.class);
    }

    @Override
    public void unbind() {
        SubjectGroupAdapter.SubjectGroupChildAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.btnSubjectGroup = null;
    }
}
