/*
 * Binds the grid cell's image, remove button, add button and parent layout to the ImageGridAdapter
 * holder fields on construction, and sets all four to null in unbind. Each lookup requires the
 * view to exist with the expected type. Because target is cleared before the fields, a second
 * unbind finds null and throws IllegalStateException.
 */
package com.mivebex.shizhihang.units.task.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class ImageGridAdapter$ViewHolder_ViewBinding
        implements Unbinder {
    private ImageGridAdapter.ViewHolder target;

    public ImageGridAdapter$ViewHolder_ViewBinding(ImageGridAdapter.ViewHolder target, View view) {
        this.target = target;
        target.image = Utils.findRequiredViewAsType(view, R.id.itemImage_image, "field 'image'", ImageView.class);
        target.imageRemove = Utils.findRequiredViewAsType(view, R.id.itemImage_remove, "field 'imageRemove'", ImageView.class);
        target.add = Utils.findRequiredViewAsType(view, R.id.itemImage_image_add, "field 'add'", ImageView.class);
        target.relativeParent = Utils.findRequiredViewAsType(view, R.id.itemImage_parent, "field 'relativeParent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ImageGridAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.image = null;
        target.imageRemove = null;
        target.add = null;
        target.relativeParent = null;
    }
}
