// Plain stand-in for the Tencent IM SDK (com.tencent.imsdk), written for this project: the served SDK needs its
// native library libImSDK, which cannot load on the JVM; a message: its parts and its sender.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String sender;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }
}
