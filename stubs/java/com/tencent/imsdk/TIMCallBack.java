// Plain stand-in for the Tencent IM SDK (com.tencent.imsdk), written for this project: the served SDK needs its
// native library libImSDK, which cannot load on the JVM; a callback of the stand-in.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
