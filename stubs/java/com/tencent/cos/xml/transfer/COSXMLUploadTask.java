// Stand-in for the cloud storage SDK com.tencent.cos (Tencent COS), written for this project: the storage is the
// stand-in server (the setting pdu.api.base), which keeps each uploaded file and serves it back.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One upload, sent (PUT) on a thread of its own; the result listener hears how it ended, even if set afterwards. */
public class COSXMLUploadTask {
    private final CosXmlRequest request;
    private CosXmlResultListener resultListener;
    private CosXmlProgressListener progressListener;
    private COSXMLUploadTaskResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    COSXMLUploadTask(String url, String cosPath, String srcPath) {
        request = new CosXmlRequest(cosPath);
        new Thread(() -> send(url, new File(srcPath))).start();
    }

    private void send(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    progress(sent, file.length());
                }
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                finish(null, null, new CosXmlServiceException("HTTP " + status));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            COSXMLUploadTaskResult done = new COSXMLUploadTaskResult();
            // Here accessUrl is just the server's reply body, read as UTF-8 text.
            done.accessUrl = body.toString("UTF-8");
            finish(done, null, null);
        } catch (Exception e) {
            finish(null, new CosXmlClientException(e), null);
        }
    }

    private synchronized void progress(long complete, long target) {
        if (progressListener != null) progressListener.onProgress(complete, target);
    }

    private synchronized void finish(COSXMLUploadTaskResult result, CosXmlClientException client, CosXmlServiceException service) {
        this.result = result;
        clientException = client;
        serviceException = service;
        if (resultListener != null) tell();
    }

    private void tell() {
        if (result != null) resultListener.onSuccess(request, result);
        else resultListener.onFail(request, clientException, serviceException);
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        if (result != null || clientException != null || serviceException != null) tell();
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }
}
