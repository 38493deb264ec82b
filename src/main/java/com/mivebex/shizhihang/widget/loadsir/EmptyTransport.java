/*
 * Fills the empty-state page: LoadSir calls order with that page's view, and iv_empty and tv_empty
 * are set from the two fields.
 */
package com.mivebex.shizhihang.widget.loadsir;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kingja.loadsir.core.Transport;
import com.mivebex.shizhihang.R;

/**
 * Puts an icon and a text on the empty page.
 */
public class EmptyTransport implements Transport {
    private final int icon;
    private final String text;

    public EmptyTransport(String text) {
        // Takes only the text; the icon defaults to ic_no_content.
        this(R.drawable.ic_no_content, text);
    }

    public EmptyTransport(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    @Override
    public void order(Context context, View view) {
        ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.tv_empty)).setText(text);
    }
}
