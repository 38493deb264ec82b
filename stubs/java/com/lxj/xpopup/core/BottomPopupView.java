// Stand-in for the outside library com.lxj.xpopup, written for this project.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** A popup shown at the bottom of the screen, full width. */
public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context, Gravity.BOTTOM);
    }
}
