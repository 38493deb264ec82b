// Stand-in for the outside library com.kingja.loadsir, written for this project.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/** Changes a state page's views (its text, its icon). */
public interface Transport {
    void order(Context context, View view);
}
