// Plain stand-in for the Tencent IM SDK (com.tencent.imsdk), written for this project: the served SDK needs its
// native library libImSDK, which cannot load on the JVM; a part of a message.
package com.tencent.imsdk;

public class TIMElem {
    public TIMElemType getType() {
        return null;
    }
}
