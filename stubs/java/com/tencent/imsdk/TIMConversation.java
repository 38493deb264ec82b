// Plain stand-in for the Tencent IM SDK (com.tencent.imsdk), written for this project: the served SDK needs its
// native library libImSDK, which cannot load on the JVM; a sent message comes back to its sender's callback, from the signed-in user; nobody else gets it.
package com.tencent.imsdk;

public class TIMConversation {
    TIMConversation() {
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        msg.sender = TIMManager.getInstance().getLoginUser();
        TIMManager.post(() -> callBack.onSuccess(msg));
    }
}
