/*
 * Extends the base user model so every tracked change is re-broadcast to registered
 * IMtgUIUserInfoListener objects after the base setter stores it. Video sources are held as
 * MtgUIUserVideo entries whose setters call back into this user, which then forwards the event,
 * with the source ID, to the same listeners. That relay also keeps hasPermissionVideoNum current,
 * and the display name is kept a second time as GBK bytes. Scalar changes, video additions and
 * removals, and user departure all go through the one listener list.
 */
package tb.mtguiengine.mtgui.module.userlist.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.listener.IMtgUIUserInfoListener;
import tb.mtguiengine.mtgui.listener.IMtgUIUserVideoInfoListener;
import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;

public class MtgUIUser extends MtgUser implements IMtgUIUserVideoInfoListener {
    /**
     * GBK encoding of the display name, refreshed by setDisplayName for non-null names and set to
     * null by clear().
     */
    public byte[] gbkName;

    /**
     * Count of video entries whose hasPermissionVideo() is true; it is recounted from scratch by
     * removeVideoInfo and onUserVideoPermissionChange.
     */
    public int hasPermissionVideoNum = 0; // 拥有权限的视频数量；

    public boolean isParticipantToolbar = false; // 是否是视频参会者toolbar列表的第一种排序方式排出的列表中的用户；true已包含 false否；
    public boolean isAssistToolbar = false; // 是否是视频参会者toolbar列表的第二种排序方式排出的列表中的用户（非上述方式中的用户）；true已包含 false否；

    /**
     * A plain ArrayList, so adding the same listener twice makes it fire twice, and
     * removeUserInfoListener drops only the first matching occurrence.
     */
    private List<IMtgUIUserInfoListener> mUserInfoListeners = new ArrayList<>();

    public MtgUIUser() {
    }

    public MtgUIUser(int uid) {
        this();
        setUid(uid);
    }

    /**
     * Listeners can only be registered after construction, so the notifications fired by copy here
     * reach an empty list.
     */
    public MtgUIUser(MtgUser user) {
        copy(user);
    }

    public void addUserInfoListener(IMtgUIUserInfoListener listener) {
        mUserInfoListeners.add(listener);
    }

    public void removeUserInfoListener(IMtgUIUserInfoListener listener) {
        mUserInfoListeners.remove(listener);
    }

    /**
     * Copies through the overridden setters, so listeners already registered are told of the new
     * name, status and permissions. Videos are appended through addVideoInfo rather than replacing
     * the current list, so copying onto a user that already has videos keeps the old entries.
     */
    public void copy(MtgUser user) {
        setUid(user.getUid());
        setDisplayName(user.getDisplayName());
        setUserName(user.getUserName());
        setWeight(user.getWeight());
        setStatus(user.getStatus());
        setReqPermission(user.getReqPermission());
        setPermission(user.getPermission());
        setClientType(user.getClientType());
        setOperated(user.getOperated());

        List<MtgUserVideo> videos = user.getVctVideoInfo();
        for (MtgUserVideo info : videos) {
            addVideoInfo(info);
        }
    }

    /**
     * A plain MtgUserVideo is wrapped in a new MtgUIUserVideo so its setter hooks exist; the
     * wrapper, not the caller's object, is stored and passed to listeners. The listener is
     * attached after the wrapper's copy runs, so building it fires no callbacks.
     */
    public void addVideoInfo(MtgUserVideo info) {
        if (info instanceof MtgUIUserVideo) {
            ((MtgUIUserVideo) info).setUserVideoStatusChangeListener(this);
        } else {
            MtgUIUserVideo newInfo = new MtgUIUserVideo(info);
            newInfo.setUserVideoStatusChangeListener(this);
            info = newInfo;
        }


        getVctVideoInfo().add(info);
        MtgUserVideo finalInfo = info;
        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserVideoDeivceAdd(finalInfo);
        }
    }

    /**
     * Detaching first stops later changes on the removed object from reaching this user. Listeners
     * are notified even if the entry was not in the list. Example: three entries, two with
     * permission, removing a permitted one leaves a count of 1.
     */
    public void removeVideoInfo(MtgUserVideo info) {
        if (info instanceof MtgUIUserVideo) {
            ((MtgUIUserVideo) info).setUserVideoStatusChangeListener(null);
        }

        getVctVideoInfo().remove(info);

        hasPermissionVideoNum = 0;
        List<MtgUserVideo> infos = getVctVideoInfo();
        for (MtgUserVideo info1 : infos) {
            if (info1.hasPermissionVideo()) {
                hasPermissionVideoNum++;
            }
        }

        MtgUserVideo finalInfo = info;
        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserVideoDeviceRemove(finalInfo);
        }
    }

    /**
     * If GBK is unsupported, the exception is only printed and gbkName keeps its previous bytes;
     * listeners are still told of the name, including null.
     */
    @Override
    public void setDisplayName(String displayName) {
        super.setDisplayName(displayName);
        if (displayName != null) {
            try {
                gbkName = displayName.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserDisplayNameChange(displayName);
        }
    }

    /**
     * The value is stored before listeners run, so a listener reading this user sees the new
     * status; the two permission setters below follow the same order.
     */
    @Override
    public void setStatus(int status) {
        super.setStatus(status);

        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserStatusChange(status);
        }
    }

    @Override
    public void setReqPermission(int reqPermission) {
        super.setReqPermission(reqPermission);

        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserReqPermissionChange(reqPermission);
        }
    }

    @Override
    public void setPermission(int permission) {
        super.setPermission(permission);

        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserPermissionChange(permission);
        }
    }

    /**
     * Returns true for a user with no video entries, because the loop finds nothing to reject.
     */
    public boolean hasPermissionVideoAll() {
        for (int i = 0; i < getVctVideoInfo().size(); i++) {
            if (!getVctVideoInfo().get(i).hasPermissionVideo()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Does not touch the listener list and notifies nobody; userLeave adds the notification.
     */
    @Override
    public void clear() {
        super.clear();
        isParticipantToolbar = false;
        gbkName = null;
    }

    /**
     * Clearing comes first, so listeners handling onUserLeave already see the reset fields.
     */
    public void userLeave() {
        clear();

        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserLeave();
        }
    }

    /**
     * Reached from an owned MtgUIUserVideo's setter and forwarded unchanged; the status and
     * request-permission relays below work the same way.
     */
    @Override
    public void onUserVideoSourceNameChange(String sourceID, String name) {
        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserVideoSourceNameChange(sourceID, name);
        }
    }

    @Override
    public void onUserVideoStatusChange(String sourceID, int status) {
        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserVideoStatusChange(sourceID, status);
        }
    }

    /**
     * The count is rebuilt before listeners run, so a listener reading hasPermissionVideoNum sees
     * the value that includes this change.
     */
    @Override
    public void onUserVideoPermissionChange(String sourceID, int permission) {
        // 更新拥有权限的视频数量；
        hasPermissionVideoNum = 0;
        List<MtgUserVideo> infos = getVctVideoInfo();
        for (MtgUserVideo info : infos) {
            if (info.hasPermissionVideo()) {
                hasPermissionVideoNum++;
            }
        }

        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserVideoPermissionChange(sourceID, permission);
        }
    }

    @Override
    public void onUserVideoReqPermissionChange(String sourceID, int reqPermission) {
        for (IMtgUIUserInfoListener l : mUserInfoListeners) {
            l.onUserVideoReqPermissionChange(sourceID, reqPermission);
        }
    }
}
