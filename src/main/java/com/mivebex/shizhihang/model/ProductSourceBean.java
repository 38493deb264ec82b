package com.mivebex.shizhihang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资源: a chapter, exam, lesson... of a product (ProductBean.source).
 */
public class ProductSourceBean implements Serializable {
    /** practice, exam, vod, live, voice, ebook */
    public String type;
    public String no;
    public String name;
    /** the lesson's file (video, audio, e-book...) */
    public String url;
    /** of a live: "1" while it is on */
    public String live_status;
    /** questions in a practice */
    public int total;
    /** questions done (from the user's progress) */
    public int done;
    /** 1: its children are listed under it */
    public int group;
    /**
     * Nests to any depth; null when there are none, so code that walks it must check it.
     */
    public List<ProductSourceBean> child;
}
