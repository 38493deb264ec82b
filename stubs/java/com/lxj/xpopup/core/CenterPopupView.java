// Stand-in for the outside library com.lxj.xpopup, written for this project.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** A popup shown in the middle of the screen. */
public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context, Gravity.CENTER);
    }
}
