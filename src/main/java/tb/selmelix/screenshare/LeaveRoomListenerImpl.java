/*
 * On leaving the room, whatever the code, marks screen sharing as out of the room and the
 * whiteboard inactive and clears both; unlike the disconnect handler it keeps the engine's own
 * data.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.core.SelmeLixEvHandlerJNIImpl.ILeaveRoomListener;

final class LeaveRoomListenerImpl implements ILeaveRoomListener {
    final SelmeLix engine;

    LeaveRoomListenerImpl(SelmeLix engine) {
        this.engine = engine;
    }

    @Override
    public final void onLeaveRoom(int code) {
        this.engine.mSccScreenShareImpl.roomJoined = false;
        this.engine.mSccScreenShareImpl._clearData();
        this.engine.mSccWhiteBoardImpl.active = false;
        this.engine.mSccWhiteBoardImpl._clearData();
    }
}
