/*
 * Plain data holder for one chat room message, carrying its element type, a name, text and an
 * optional image held by its URL.
 */
package com.mivebex.shizhihang.units.study.model;

import com.tencent.imsdk.TIMElemType;

/**
 * 功能 聊天室消息Bean
 */
public class ChatRoomBean {
    public TIMElemType type;
    public String name;
    public String text;
    public Image   image;

    public static class Image{
        public String url;

        public Image(String url) {
            this.url = url;
        }
    }
}
