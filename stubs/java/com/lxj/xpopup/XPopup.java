// Stand-in for the outside library com.lxj.xpopup, written for this project.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/** Entry point for showing popups. */
public class XPopup {

    public static class Builder {
        /** The popup views carry their own context, so nothing is kept here. */
        public Builder(Context context) {
        }

        /** Returns the popup, ready for show(). */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
