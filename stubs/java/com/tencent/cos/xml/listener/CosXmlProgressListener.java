// Stand-in for the cloud storage SDK com.tencent.cos (Tencent COS), written for this project: the storage is the
// stand-in server (the setting pdu.api.base), which keeps each uploaded file and serves it back.
package com.tencent.cos.xml.listener;

/** The bytes sent so far of an upload. */
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
