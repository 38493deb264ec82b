// Stand-in for the cloud storage SDK com.tencent.cos (Tencent COS), written for this project: the storage is the
// stand-in server (the setting pdu.api.base), which keeps each uploaded file and serves it back.
package com.tencent.cos.xml;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

/** The storage service: its address is the stand-in server's, from the setting pdu.api.base. */
public class CosXmlSimpleService {
    public final String host;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentialProvider) {
        String base = System.getProperty("pdu.api.base");
        if (base == null || base.isEmpty()) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) base = info.metaData.getString("pdu.api.base");
            } catch (PackageManager.NameNotFoundException ignored) {
                // no meta-data
            }
        }
        // Without the setting the host is empty, so every upload's URL has no protocol and ends in
        // onFail.
        host = base == null ? "" : base.endsWith("/") ? base : base + "/";
    }
}
