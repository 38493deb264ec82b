package com.mivebex.shizhihang.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An intro tab: a page at url, or html parts for the template c.other.html.
 */
public class IntroBean implements Serializable {
    public String name;
    public String url;
    public Html html;

    /**
     * A null or empty url means the html parts are used.
     */
    public boolean isUrl() {
        return !TextUtils.isEmpty(url);
    }

    public static class Html implements Serializable {
        public String head;
        public String body_content;
    }
}
