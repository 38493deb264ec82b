// Stand-in for the cloud storage SDK com.tencent.cos (Tencent COS), written for this project: the storage is the
// stand-in server (the setting pdu.api.base), which keeps each uploaded file and serves it back.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
