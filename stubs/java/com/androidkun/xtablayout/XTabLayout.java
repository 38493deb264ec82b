// Stand-in for the outside library XTabLayout (com.androidkun.xtablayout), written for this project.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab bar: the called members are those of Material's TabLayout, which does the work.
 */
public class XTabLayout extends TabLayout {
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
