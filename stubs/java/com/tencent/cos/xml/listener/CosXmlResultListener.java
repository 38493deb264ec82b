// Stand-in for the cloud storage SDK com.tencent.cos (Tencent COS), written for this project: the storage is the
// stand-in server (the setting pdu.api.base), which keeps each uploaded file and serves it back.
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/** The end of an upload, called on the upload's own thread. */
public interface CosXmlResultListener {
    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
