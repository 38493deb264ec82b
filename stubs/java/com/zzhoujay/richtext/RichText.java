// Stand-in for the outside library com.zzhoujay.richtext (RichText), written for this project.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.OnImageClickListener;

/**
 * Shows HTML in a TextView as plain styled text (Html.fromHtml); images are not loaded, so the size,
 * fix and click settings are kept but never used.
 */
public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText scaleType(ImageHolder.ScaleType scaleType) {
        return this;
    }

    public RichText clickable(boolean clickable) {
        return this;
    }

    public RichText size(int width, int height) {
        return this;
    }

    public RichText resetSize(boolean resetSize) {
        return this;
    }

    public RichText autoFix(boolean autoFix) {
        return this;
    }

    public RichText fix(ImageFixCallback callback) {
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        return this;
    }

    public void into(TextView textView) {
        // toString() drops the spans, so links and styling are lost here, unlike the library.
        textView.setText(html == null ? "" : Html.fromHtml(html).toString().trim());
    }
}
