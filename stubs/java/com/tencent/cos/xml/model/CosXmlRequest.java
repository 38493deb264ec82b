// Stand-in for the cloud storage SDK com.tencent.cos (Tencent COS), written for this project: the storage is the
// stand-in server (the setting pdu.api.base), which keeps each uploaded file and serves it back.
package com.tencent.cos.xml.model;

/** An upload's request: the file's path in the storage. */
public class CosXmlRequest {
    public final String cosPath;

    public CosXmlRequest(String cosPath) {
        this.cosPath = cosPath;
    }
}
