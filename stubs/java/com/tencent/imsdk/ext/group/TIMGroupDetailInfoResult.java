// Plain stand-in for the Tencent IM SDK (com.tencent.imsdk), written for this project: the served SDK needs its
// native library libImSDK, which cannot load on the JVM; a group's member count.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult {
    private final long memberNum;

    public TIMGroupDetailInfoResult(long memberNum) {
        this.memberNum = memberNum;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
