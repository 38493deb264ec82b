/*
 * Uploads files to a COS bucket whose credentials, region and bucket are read via Pdu.dp.get in
 * the constructor. Each upload method builds a fresh service from the shared HTTPS config with a
 * 300-second credential provider, starts a TransferManager task and attaches listeners.
 * uploadAvatar then sends the resulting URL to a settings API, and uploadReport drives a progress
 * dialog. The list upload chains single-file uploads one after another and collects their access
 * URLs. Listener code that touches the UI is posted through runOnUiThread.
 */
package com.mivebex.shizhihang.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.mivebex.shizhihang.base.BaseActivity;
import com.mivebex.shizhihang.pdu.base.ApiErrorResult;
import com.mivebex.shizhihang.pdu.widget.Alert;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CosxmlHelper {
    private String secretId;
    private String secretKey;
    private String region;
    private String bucketId;
    private String baseUrl;
    private CosXmlServiceConfig serviceConfig;
    /**
     * Its loading indicator and runOnUiThread are used by the avatar and list uploads. The
     * activity is also the context for the COS service in those uploads.
     */
    private BaseActivity activity;
    /**
     * Collects access URLs in file order during a list upload and is replaced at the start of each
     * one. One helper should therefore run only one list upload at a time.
     */
    private List<String> uploadImages = new ArrayList<String>();

    public CosxmlHelper(BaseActivity activity)
    {
        this.activity = activity;
        this.secretId = Pdu.dp.get("c.other.cos.tencent.secretId");
        this.secretKey = Pdu.dp.get("c.other.cos.tencent.secretKey");
        this.region = Pdu.dp.get("c.other.cos.tencent.region");
        this.bucketId = Pdu.dp.get("c.other.cos.tencent.Bucket");
        this.baseUrl = "https://" + bucketId + ".cos." +region +".myqcloud.com/";

        // Shared by every upload method. Each call wraps it in a new service instead of reusing
        // one.
        this.serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .setDebuggable(true)
                .builder();
    }

    public static CosxmlHelper newInstance(BaseActivity activity)
    {
        return new CosxmlHelper(activity);
    }

    public void uploadAvatar(File file, final ApiErrorResult apiErrorResult)
    {
        // The object key is millis followed by a random number from 0 to 99999, with no separator.
        // For example, millis 1000 and random 42 give "app/avatar/100042".
        final String name ="app/avatar/"+System.currentTimeMillis()+new Random().nextInt(100000);

        TransferConfig transferConfig = new TransferConfig.Builder().build();

        // The signing credentials expire after 300 seconds.
        ShortTimeCredentialProvider shortTimeCredentialProvider = new ShortTimeCredentialProvider(
                this.secretId, this.secretKey, 300);

        CosXmlSimpleService cos = new CosXmlSimpleService(activity, serviceConfig,
                shortTimeCredentialProvider);

        COSXMLUploadTask uploadTask = new TransferManager(cos, transferConfig).upload(this.bucketId,
                name , file.getAbsolutePath(), null);

        // Loading is started before the listener is attached. On success, control passes to doApi
        // with the caller's apiErrorResult.
        activity.loading.start();
        
        uploadTask.setCosXmlResultListener(
            new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                    Map<String ,String> params = new HashMap<String, String>();
                    params.put("portrait", uploadResult.accessUrl);
                    // Sends {"portrait": accessUrl} as JSON to the endpoint string exactly as
                    // written, on the UI thread.
                    activity.runOnUiThread(()-> activity.doApi("settings/upadteUserInfo", JSON.toJSONString(params), apiErrorResult));
                }
                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                    Log.e("cosdev", "Failed =exception = " + exception + " serviceException=" + (serviceException == null ? null : serviceException.getMessage()));
                    // Reports the client exception's message when present, otherwise the service
                    // exception's message.
                    activity.runOnUiThread(()->apiErrorResult.onError(exception != null ? exception.getMessage() : serviceException.getMessage()));
                }
            }
        );
    }

    /**
     * Uses the activity passed in, not the field, both as the service context and as the dialog
     * and UI-thread host.
     */
    public void uploadReport(File file, Activity activity, ApiErrorResult apiErrorResult)
    {
        // A dash-free UUID has 32 hex characters, and the first 25 are kept. The key becomes
        // "app/log/android/trtc_jktk/<mobile>/<25 chars>.zip".
        String fileName = UUID.randomUUID().toString().replace("-","").substring(0, 25);
        String mobile = Pdu.dp.get("p.user.profile.mobile");
        String name ="app/log/android/trtc_jktk/"+mobile+"/"+fileName+".zip";

        TransferConfig transferConfig = new TransferConfig.Builder().build();

        ShortTimeCredentialProvider shortTimeCredentialProvider = new ShortTimeCredentialProvider(
                this.secretId, this.secretKey, 300);

        CosXmlSimpleService cos = new CosXmlSimpleService(activity, serviceConfig,
                shortTimeCredentialProvider);

        COSXMLUploadTask uploadTask = new TransferManager(cos, transferConfig).upload(this.bucketId,
                name , file.getAbsolutePath(), null);

        //设置进度条
        final ProgressDialog progressDialog =new ProgressDialog(activity);
        progressDialog.show();
        uploadTask.setCosXmlProgressListener((complete, target) -> {
            // Converts bytes to a percentage; for example, complete 512 of target 2048 gives 25.0,
            // set as 25.
            float progress = (float) (complete * 100.0 / target);
            if(progressDialog !=null && progressDialog.isShowing()){
                progressDialog.setProgress((int) progress);
            }
            Log.e("ok", "progress =" + (long) progress + "%");
        });

        uploadTask.setCosXmlResultListener(
                new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        // The dialog is dismissed first, before the result is examined.
                        activity.runOnUiThread(()->{
                            if(progressDialog !=null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        });

                        COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                        if (result != null){
                            String cosUrl = uploadResult.accessUrl;
                            // The access URL is prefixed with the scheme when it lacks one. It is
                            // only logged; the user sees a thank-you alert.
                            if(! cosUrl.contains("https://")){
                                cosUrl = "https://"+cosUrl;
                            }

                            activity.runOnUiThread(()->Alert.open("上传成功，感谢您的配合"));

                            Log.e("ok","source_url = "+cosUrl);
                        }
                    }
                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                        // On failure the user gets an alert and the dialog is closed, and nothing
                        // is reported to apiErrorResult.
                        activity.runOnUiThread(()->{
                            Alert.open("上传失败");
                            if(progressDialog !=null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        });

                        Log.e("cosdev", "Failed =exception = " + exception + " serviceException=" + (serviceException == null ? null : serviceException.getMessage()));
                    }
                }
        );
    }

    public void upload(File file, CosXmlResultListener callback)
    {
        String name = file.getName();
        String username =Pdu.dp.get("p.user.profile.uniquecode");
        String cosPath ="app/file/"+username+"/"+System.currentTimeMillis()+"/"+name;

        TransferConfig transferConfig = new TransferConfig.Builder().build();

        ShortTimeCredentialProvider shortTimeCredentialProvider = new ShortTimeCredentialProvider(
                this.secretId, this.secretKey, 300);

        CosXmlSimpleService cos = new CosXmlSimpleService(activity, serviceConfig,
                shortTimeCredentialProvider);

        COSXMLUploadTask uploadTask = new TransferManager(cos, transferConfig).upload(this.bucketId,
                cosPath, file.getAbsolutePath(), null);


        uploadTask.setCosXmlResultListener(callback);
    }

    /**
     * A null or empty list does nothing, and callBack is never called.
     */
    public void upload(List<File> files, OnCallBack callBack)
    {
        if(files !=null && files.size()>0){
            this.uploadImages = new ArrayList<>();
            upload(files, 0, callBack);
        }
    }

    /**
     * The next file starts only from the previous file's onSuccess, so uploads run one at a time
     * and uploadImages matches the list order. With 3 files, index 0 leads to 1 and then 2; at
     * index 2, size-1 = 2 is not greater than 2, so the 3 URLs are delivered. loading.start runs
     * once per file.
     */
    private void upload(List<File> files, int index, OnCallBack callBack)
    {
        activity.loading.start();
        upload(files.get(index), new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                uploadImages.add(result.accessUrl);
                Log.d("CosxmlHelper",result.accessUrl);
                if(files.size()-1 > index){
                    upload(files, index+1, callBack);
                }else{
                    activity.runOnUiThread(()->{
                        activity.loading.finish();
                        callBack.onSuccess(uploadImages);
                    });
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                activity.runOnUiThread(()->{
                    activity.loading.finish();
                    Alert.open("上传失败，请重试");
                    callBack.onError(exception);
                    activity.loading.finish();
                });
            }
        });
    }

    /**
     * Receives either the ordered list of access URLs from the list upload or the exception that
     * stopped it. Both callbacks are posted on the UI thread.
     */
    public interface OnCallBack{
        void onSuccess(List<String> result);
        void onError(Exception exception);
    }
}
