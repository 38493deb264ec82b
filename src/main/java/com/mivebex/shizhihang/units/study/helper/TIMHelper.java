/*
 * Joins a live chat room through the IM SDK and reports its member count. init replaces the shared
 * instance, logs in with the room's user account and signature, and joins the room's group once
 * login succeeds, then asks for the group's details once. A listener set on the instance receives
 * the count from that call and from any later refreshGroupNumber call; errors are only logged.
 */
package com.mivebex.shizhihang.units.study.helper;

import android.content.Context;

import com.mivebex.shizhihang.units.study.model.StudyBaseBean;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.Collections;
import java.util.List;

/**
 * 直播聊天室：以 user 账号登录腾讯IM并加入聊天室群组，告知群人数
 */
public class TIMHelper {
    private static TIMHelper instance;
    private final StudyBaseBean.ChatRoom.Data data;
    private OnGroupMemberChangedListener listener;

    private TIMHelper(StudyBaseBean.ChatRoom.Data data) {
        this.data = data;
    }

    public static void init(Context context, StudyBaseBean.ChatRoom.Data data) {
        // The instance is stored before login finishes, so getInstance can return it while joining
        // is still under way; a second init replaces it.
        final TIMHelper helper = instance = new TIMHelper(data);
        TIMManager.getInstance().login(data.user.account, data.user.sig, new Callback() {
            @Override
            public void onSuccess() {
                TIMGroupManager.getInstance().applyJoinGroup(data.chatroom, "", new Callback() {
                    @Override
                    public void onSuccess() {
                        helper.refreshGroupNumber();
                    }
                });
            }
        });
    }

    public static TIMHelper getInstance() {
        return instance;
    }

    /**
     * 查询聊天室人数，告知监听者
     */
    public void refreshGroupNumber() {
        TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(data.chatroom), new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                Logger.d("TIM group info: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> results) {
                // Only one group id is requested, so only the first result is read; with no
                // listener set, the count is dropped.
                if (listener != null && !results.isEmpty()) listener.onChanged(results.get(0).getMemberNum());
            }
        });
    }

    public void setOnGroupMemberChangedListener(OnGroupMemberChangedListener listener) {
        this.listener = listener;
    }

    public interface OnGroupMemberChangedListener {
        void onChanged(long number);
    }

    /**
     * Shared by the login and join callbacks so that their failures are logged in one place.
     */
    private abstract static class Callback implements TIMCallBack {
        @Override
        public void onError(int code, String desc) {
            Logger.d("TIM: " + code + " " + desc);
        }
    }
}
