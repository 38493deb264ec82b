package com.mivebex.shizhihang.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows or hides a list row, taking its height with it.
 */
public class ViewHolderHelper {
    /**
     * A zero height as well as GONE lets the row take no space. Showing always sets WRAP_CONTENT,
     * replacing any fixed height from the layout.
     */
    public static void setRvVisibility(boolean visible, View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Rows without layout params only change visibility.
        if (params != null) {
            params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
