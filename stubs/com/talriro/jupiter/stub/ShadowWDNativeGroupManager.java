package com.talriro.jupiter.stub;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter._native.WDNativeGroupManager;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native IM core's group part (libjupiter), answered by the in-memory {@link ImServer}.
 */
@Implements(WDNativeGroupManager.class)
public class ShadowWDNativeGroupManager {

    /** Joins the client to the group; a group the server does not know yet is opened by it. */
    @Implementation
    protected static void entryApplyGroup(final long gid, final int receState, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                if (ImServer.me == 0) {
                    return ImServer.fail("401", "not logged in").toString();
                }
                ImServer.Chat group = ImServer.chat(ImServer.groups, gid);
                if (!group.members.containsKey(ImServer.me)) {
                    JSONObject member = ImServer.member(gid, ImServer.me, 0);
                    ImServer.put(member, "receState", receState);
                    group.members.put(ImServer.me, member);
                }
                return ImServer.ok().toString();
            }
        });
    }

    @Implementation
    protected static void quitGroup(final long gid, ICallBack callBack) {
        ImServer.answer(callBack, new ImServer.Op() {
            @Override
            public String run() {
                ImServer.Chat group = ImServer.groups.get(gid);
                if (group == null || group.members.remove(ImServer.me) == null) {
                    return ImServer.fail("404", "not a member of " + gid).toString();
                }
                return ImServer.ok().toString();
            }
        });
    }

    /** The member's profile in the group, "{}" when the user is not in it. */
    @Implementation
    protected static String getGroupUserInfo(long gid, long uid) {
        synchronized (ImServer.class) {
            ImServer.Chat group = ImServer.groups.get(gid);
            JSONObject member = group == null ? null : group.members.get(uid);
            return member == null ? "{}" : member.toString();
        }
    }
}
