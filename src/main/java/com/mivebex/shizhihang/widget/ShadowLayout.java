package com.mivebex.shizhihang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card container: its content on a raised white card.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The elevation shadow follows the background's outline, so a background is needed.
        setBackgroundColor(0xFFFFFFFF);
        // 4 dp in pixels.
        setElevation(4 * getResources().getDisplayMetrics().density);
    }
}
