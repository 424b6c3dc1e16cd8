package tb.mtgengine.stub;

import android.content.Context;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;
import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtgengine.mtg.core.IMtgEngineMediaStatsObserverJNI;

/**
 * Stand-in for the native side of MtgEngineBridge (mtgengine-lib): the engine, the meeting and
 * local media, answered by MtgStandIn. The static block that loads the six libraries is skipped.
 */
@Implements(MtgEngineBridge.class)
public class ShadowMtgEngineBridge {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void trace(int level, String message, boolean endline) {
        System.out.print(endline ? message + "\n" : message);
    }

    @Implementation
    protected String getVersion() {
        return "mtgengine stand-in 1.0";
    }

    @Implementation
    protected int create(Context context, String appid) {
        synchronized (MtgStandIn.class) {
            if (MtgStandIn.created) {
                return 8;
            }
            MtgStandIn.created = true;
            return 0;
        }
    }

    @Implementation
    protected int destroy() {
        synchronized (MtgStandIn.class) {
            if (MtgStandIn.joined) {
                MtgStandIn.leave();
            }
            MtgStandIn.created = false;
            return 0;
        }
    }

    @Implementation
    protected void setEngineHandler(IMtgEngineEvHandlerJNI eventHandler) {
        MtgStandIn.engineHandler = eventHandler;
    }

    @Implementation
    protected int setStatsObserver(IMtgEngineMediaStatsObserverJNI observer) {
        MtgStandIn.setStatsObserver(observer);
        return 0;
    }

    @Implementation
    protected int setOption(int key, Object options) {
        if (key != 0 || !(options instanceof String)) {
            return 3;
        }
        MtgStandIn.options = (String) options;
        return 0;
    }

    @Implementation
    protected int setLogLevel(int loglevel) {
        return 0;
    }

    @Implementation
    protected int createMeeting(String user, String pwd, String name, String passportId) {
        return 5;
    }

    /** Called as (meetingToken, meetingId, uid 0, displayName, userName, options). */
    @Implementation
    protected int joinMeeting(String token, long meetingId, int uid, String displayName, String userName, String options) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.join(token, meetingId, displayName, userName);
        }
    }

    @Implementation
    protected int leaveMeeting() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.leave();
        }
    }

    @Implementation
    protected int rejoinMeeting() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.rejoin();
        }
    }

    @Implementation
    protected int closeMeeting() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.close();
        }
    }

    @Implementation
    protected int openAudio() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.openAudio();
        }
    }

    @Implementation
    protected int closeAudio() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.closeAudio();
        }
    }

    /** Called as (sourceId, reason). */
    @Implementation
    protected int closeVideo(String sourceId, int reason) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.closeVideo(sourceId);
        }
    }

    @Implementation
    protected int openRemoteAudio(int uid, boolean fecc) {
        return 0;
    }

    @Implementation
    protected int closeRemoteAudio(int uid, boolean fecc) {
        return 0;
    }

    @Implementation
    protected int openRemoteVideo(int uid, String sourceId, int profile) {
        return 0;
    }

    @Implementation
    protected int closeRemoteVideo(int uid, String sourceId) {
        return 0;
    }

    /** Called as (videoProfile, sourceId). */
    @Implementation
    protected int openVideo(int profile, String sourceId) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.openVideo(profile, sourceId);
        }
    }

    @Implementation
    protected int subscribeAudio(int uid) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.subscribeAudio(uid);
        }
    }

    @Implementation
    protected int unsubscribeAudio(int uid) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.audioSubscribed.remove((Integer) uid);
            return 0;
        }
    }

    /** Called as (uid, videoProfile, sourceId). */
    @Implementation
    protected int subscribeVideo(int uid, int profile, String sourceId) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.subscribeVideo(uid, profile, sourceId);
        }
    }

    @Implementation
    protected int unsubscribeVideo(int uid, String sourceId) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.videoSubscribed.remove(uid + "/" + sourceId);
            return 0;
        }
    }

    @Implementation
    protected int startPreview(int pos) {
        return 0;
    }

    @Implementation
    protected int stopPreview() {
        return 0;
    }

    /** Called as (render, uid, renderMode, bkColor, sourceId). */
    @Implementation
    protected int addOrUpdateVideoCanvas(long render, int uid, int renderMode, String bkColor, String sourceId) {
        return bind(render, uid, sourceId);
    }

    @Implementation
    protected int addOrUpdatePreviewCanvas(long render, int renderMode, String type) {
        return bind(render, 0, "preview");
    }

    @Implementation
    protected int removeVideoCanvas(long render) {
        return unbind(render);
    }

    @Implementation
    protected int removePreviewCanvas(long render) {
        return unbind(render);
    }

    @Implementation
    protected long createRender(SurfaceView renderObj) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.newHandle(renderObj);
        }
    }

    @Implementation
    protected int destroyRender(long render) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.canvases.remove(render);
            return MtgStandIn.renders.remove(render) == null ? 600 : 0;
        }
    }

    static int bind(long render, int uid, String sourceId) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.renders.containsKey(render)) {
                return 600;
            }
            MtgStandIn.canvases.put(render, new Object[] {MtgStandIn.renders.get(render), uid, sourceId});
            return 0;
        }
    }

    static int unbind(long render) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.canvases.remove(render) == null ? 600 : 0;
        }
    }

    @Implementation
    protected int videodevicesCount() {
        return 2;
    }

    private boolean front = true;

    @Implementation
    protected boolean switchVideoDevice() {
        front = !front;
        return true;
    }

    @Implementation
    protected boolean isFrontDevice() {
        return front;
    }

    @Implementation
    protected int sendChat(int targetId, String protocolname, String message) {
        return 0;
    }

    @Implementation
    protected int sendMessage(int to, byte[] data, int length) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.sendMessage(to, new String(data, 0, length, java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    @Implementation
    protected int sendStringMessage(int to, String message) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.sendMessage(to, message);
        }
    }
}
