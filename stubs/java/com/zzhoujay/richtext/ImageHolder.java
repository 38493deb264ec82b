// Stand-in for the outside library com.zzhoujay.richtext (RichText), written for this project.
package com.zzhoujay.richtext;

/** The size an image of the text is shown at. */
public class ImageHolder {
    private int width;
    private int height;

    public enum ScaleType {
        /**
         * This stub defines only center_crop; the library's enum has more scale types.
         */
        center_crop
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The image's own size, as reported while it loads. */
    public static class SizeHolder {
    }
}
