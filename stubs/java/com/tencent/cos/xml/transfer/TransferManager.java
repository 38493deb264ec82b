// Stand-in for the cloud storage SDK com.tencent.cos (Tencent COS), written for this project: the storage is the
// stand-in server (the setting pdu.api.base), which keeps each uploaded file and serves it back.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;

/** Starts uploads. */
public class TransferManager {
    private final CosXmlSimpleService service;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
    }

    /** Starts sending the file at srcPath to bucket/cosPath; the task's listeners hear how it ends. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        // uploadId is ignored, so every call starts a new upload instead of resuming one.
        return new COSXMLUploadTask(service.host + "cos/" + bucket + "/" + cosPath, cosPath, srcPath);
    }
}
