/*
 * Adds change reporting to the base video-source model: setting the source name, status,
 * permission or request permission stores the value and then reports it, tagged with the source
 * ID, to a single listener, normally the MtgUIUser that owns the entry. Setting a new listener
 * replaces the old one, and null turns reporting off. The uid, video profile and operated setters
 * are not overridden, so their changes are never reported.
 */
package tb.mtguiengine.mtgui.module.userlist.model;

import tb.mtguiengine.mtgui.listener.IMtgUIUserVideoInfoListener;
import tb.mtguiengine.mtgui.model.MtgUserVideo;

public class MtgUIUserVideo extends MtgUserVideo {
    /**
     * Null until a listener is set, which is why every overridden setter checks it before calling.
     */
    private IMtgUIUserVideoInfoListener mUserVideoInfoListener;

    public MtgUIUserVideo() {
    }

    public MtgUIUserVideo(String sourceID) {
        setSourceID(sourceID);
    }

    /**
     * copy runs while the listener is still null, so creating a copy fires no callbacks.
     */
    public MtgUIUserVideo(MtgUserVideo info) {
        copy(info);
    }

    public void copy(MtgUserVideo info) {
        setUid(info.getUid());
        setSourceID(info.getSourceID());
        setSourceName(info.getSourceName());
        setStatus(info.getStatus());
        setPermission(info.getPermission());
        setReqPermission(info.getReqPermission());
        setVideoProfile(info.getVideoProfile());
        setOperated(info.getOperated());
    }

    public void setUserVideoStatusChangeListener(IMtgUIUserVideoInfoListener l) {
        mUserVideoInfoListener = l;
    }

    @Override
    public void setSourceName(String sourceName) {
        super.setSourceName(sourceName);
        if (mUserVideoInfoListener != null) {
            mUserVideoInfoListener.onUserVideoSourceNameChange(getSourceID(), sourceName);
        }
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        if (mUserVideoInfoListener != null) {
            mUserVideoInfoListener.onUserVideoStatusChange(getSourceID(), status);
        }
    }

    @Override
    public void setPermission(int permission) {
        super.setPermission(permission);
        if (mUserVideoInfoListener != null) {
            mUserVideoInfoListener.onUserVideoPermissionChange(getSourceID(), permission);
        }
    }

    @Override
    public void setReqPermission(int reqPermission) {
        super.setReqPermission(reqPermission);
        if (mUserVideoInfoListener != null) {
            mUserVideoInfoListener.onUserVideoReqPermissionChange(getSourceID(), reqPermission);
        }
    }
}
