// Stand-in for the outside library com.zzhoujay.richtext (RichText), written for this project.
package com.zzhoujay.richtext.callback;

import java.util.List;

/** Told which image of the text was tapped. */
public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
