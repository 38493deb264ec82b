// Plain stand-in for the Tencent IM SDK (com.tencent.imsdk), written for this project: the served SDK needs its
// native library libImSDK, which cannot load on the JVM; the kinds of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Group
}
