package com.mivebex.shizhihang.tic.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The live classroom (TIC: IM, real-time audio and video, whiteboard): signs the user in before a class room opens.
 * The classroom service is not reachable here, so a sign-in ends in an error.
 */
public class TICManager {
    private final List<TICIMStatusListener> imStatusListeners = new ArrayList<>();

    public void addIMStatusListener(TICIMStatusListener listener) {
        imStatusListeners.add(listener);
    }

    public void login(String userId, String userSig, TICCallback<String> callback) {
        callback.onError("TIC", -1, "classroom service not available");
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
