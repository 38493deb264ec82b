// Plain stand-in for the Tencent IM SDK (com.tencent.imsdk), written for this project: the served SDK needs its
// native library libImSDK, which cannot load on the JVM; a group's members are the users who joined it here.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private final Map<String, Set<String>> members = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        // Joining is granted at once here, though the SDK's join may wait for approval.
        members.computeIfAbsent(groupId, k -> new HashSet<>()).add(TIMManager.getInstance().getLoginUser());
        TIMManager.post(callBack::onSuccess);
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        List<TIMGroupDetailInfoResult> list = new ArrayList<>();
        for (String id : groupIds) {
            list.add(new TIMGroupDetailInfoResult(members.containsKey(id) ? members.get(id).size() : 0));
        }
        TIMManager.post(() -> callBack.onSuccess(list));
    }
}
