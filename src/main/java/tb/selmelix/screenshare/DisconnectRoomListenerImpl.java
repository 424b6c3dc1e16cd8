/*
 * Resets engine state when the room connection drops: logs the event, clears the engine's own
 * data, then marks screen sharing as out of the room and the whiteboard as inactive, clearing each
 * one's data. The reason code is not used.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.bridge.SelmeLixBridge;
import tb.selmelix.scc.core.SelmeLixEvHandlerJNIImpl.IDisconnectRoomListener;

final class DisconnectRoomListenerImpl implements IDisconnectRoomListener {
    final SelmeLix engine;

    DisconnectRoomListenerImpl(SelmeLix engine) {
        this.engine = engine;
    }

    @Override
    public final void onDisconnect(int reason) {
        SelmeLixBridge.trace(3, "[scc][jv]" + "onDisconnect", false);
        this.engine._clearData();
        this.engine.mSccScreenShareImpl.roomJoined = false;
        this.engine.mSccScreenShareImpl._clearData();
        this.engine.mSccWhiteBoardImpl.active = false;
        this.engine.mSccWhiteBoardImpl._clearData();
    }
}
