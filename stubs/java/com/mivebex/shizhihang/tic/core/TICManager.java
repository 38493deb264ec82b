// Plain stand-in for the live classroom's manager (Tencent TIC: IM, real-time audio and video, whiteboard), whose
// SDKs need their native libraries and Tencent's service: not the real one.
package com.mivebex.shizhihang.tic.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The live classroom (TIC): signs the user in before a class room opens. Plain stand-in: a sign-in with a user id and
 * a signature (as the server gives them) succeeds, without either it ends in an error; no service is reached.
 */
public class TICManager {
    private final List<TICIMStatusListener> imStatusListeners = new ArrayList<>();

    public void addIMStatusListener(TICIMStatusListener listener) {
        imStatusListeners.add(listener);
    }

    public void removeIMStatusListener(TICIMStatusListener listener) {
        imStatusListeners.remove(listener);
    }

    public void login(String userId, String userSig, TICCallback<String> callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            callback.onError("TIC", -1, "no user id or signature");
        } else {
            callback.onSuccess(userId);
        }
    }

    public interface TICCallback<T> {
        void onSuccess(T data);

        void onError(String module, int errCode, String errMsg);
    }

    public interface TICIMStatusListener {
        /** the user's signature has expired */
        void onTICUserSigExpired();

        /** signed in elsewhere */
        void onTICForceOffline();
    }
}
