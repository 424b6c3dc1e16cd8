/*
 * Robolectric sends calls on SelmeLixBridge to the @Implementation methods here, which return
 * fixed or state-based status codes and keep any state in the static fields of SelmeLixStandIn.
 */
package tb.selmelix.stub;

import android.content.Context;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.selmelix.scc.bridge.SelmeLixBridge;
import tb.selmelix.scc.core.ISelmeLixEvHandlerJNI;
import tb.selmelix.scc.core.ISelmeLixMediaStatsObserverJNI;
import tb.selmelix.scc.core.config.SelmeLixConfigJNI;

/**
 * Stand-in for the native side of SelmeLixBridge (selmelix-lib): no libraries are loaded, the
 * engine's state lives in SelmeLixStandIn.
 */
@Implements(SelmeLixBridge.class)
public class ShadowSelmeLixBridge {

    /**
     * Robolectric runs this empty method in place of SelmeLixBridge's own static initializer, so
     * nothing in that initializer runs when the class loads under this shadow.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String getVersion() {
        return SelmeLixStandIn.VERSION;
    }

    @Implementation
    protected int setLogLevel(int logLevel) {
        return 0;
    }

    /** The engine's log file is not kept. */
    @Implementation
    protected static void trace(int level, String line, boolean console) {
    }

    @Implementation
    protected void setEngineHandler(ISelmeLixEvHandlerJNI handler) {
        SelmeLixStandIn.sHandler = handler;
    }

    @Implementation
    protected int setStatsObserver(ISelmeLixMediaStatsObserverJNI observer) {
        return 0;
    }

    @Implementation
    protected int create(Context context, String serverURI) {
        SelmeLixStandIn.sCreated = true;
        SelmeLixStandIn.sServerURI = serverURI;
        return 0;
    }

    @Implementation
    protected int create(Context context, SelmeLixConfigJNI config) {
        return create(context, config.serverURI);
    }

    @Implementation
    protected int destroy() {
        SelmeLixStandIn.sCreated = false;
        SelmeLixStandIn.room = null;
        SelmeLixStandIn.sHandler = null;
        return 0;
    }

    @Implementation
    protected int setOption(int option, Object value) {
        return SelmeLixStandIn.sCreated ? 0 : 6;
    }

    /** SelmeLix passes the room id first. */
    @Implementation
    protected int joinRoom(String roomId, String token, int uid, String name, String userData) {
        return SelmeLixStandIn.join(roomId, uid, name, userData);
    }

    @Implementation
    protected int leaveRoom() {
        return SelmeLixStandIn.leave();
    }

    @Implementation
    protected int startAudio() {
        if (SelmeLixStandIn.room == null) {
            return 3;
        }
        SelmeLixStandIn.localAudio = true;
        return 0;
    }

    @Implementation
    protected int stopAudio() {
        SelmeLixStandIn.localAudio = false;
        return 0;
    }

    @Implementation
    protected int enableLocalAudio(boolean enable) {
        SelmeLixStandIn.localAudio = enable;
        return 0;
    }

    @Implementation
    protected int videodevicesCount() {
        return ShadowSccVideoDeviceMgrBridge.DEVICES.length;
    }

    @Implementation
    protected int startPreview(String deviceId, int profile) {
        SelmeLixStandIn.previews.put(deviceId, profile);
        return 0;
    }

    @Implementation
    protected int stopPreview(String deviceId) {
        return SelmeLixStandIn.previews.remove(deviceId) == null ? 3 : 0;
    }

    @Implementation
    protected long createRender(SurfaceView view) {
        long render = SelmeLixStandIn.newHandle();
        SelmeLixStandIn.renders.put(render, -1);
        return render;
    }

    @Implementation
    protected int destroyRender(long render) {
        return SelmeLixStandIn.renders.remove(render) == null ? 3 : 0;
    }

    @Implementation
    protected int addOrUpdatePreviewCanvas(String deviceId, long render, int mode, String color) {
        if (!SelmeLixStandIn.renders.containsKey(render)) {
            return 3;
        }
        SelmeLixStandIn.renders.put(render, SelmeLixStandIn.selfUid);
        return 0;
    }

    /** A remote canvas shows a user of the room. */
    @Implementation
    protected int addOrUpdateVideoCanvas(long render, int uid, int mode, String color, String peer) {
        if (!SelmeLixStandIn.renders.containsKey(render) || !SelmeLixStandIn.users.containsKey(uid)) {
            return 3;
        }
        SelmeLixStandIn.renders.put(render, uid);
        return 0;
    }

    @Implementation
    protected int removeVideoCanvas(long render) {
        return SelmeLixStandIn.renders.containsKey(render) ? 0 : 3;
    }

    @Implementation
    protected int removePreviewCanvas(long render) {
        return SelmeLixStandIn.renders.containsKey(render) ? 0 : 3;
    }

    @Implementation
    protected int subscribeVideo(int uid, int profile, String streamId) {
        SelmeLixStandIn.User user = SelmeLixStandIn.users.get(uid);
        return user != null && user.video ? 0 : 3;
    }

    @Implementation
    protected int unsubscribeVideo(int uid, String streamId) {
        return SelmeLixStandIn.users.containsKey(uid) ? 0 : 3;
    }
}
