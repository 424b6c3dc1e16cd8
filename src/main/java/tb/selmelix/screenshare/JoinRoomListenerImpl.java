/*
 * On a successful join (code 0) it starts audio route monitoring if the engine enabled it, then
 * copies the local uid into the engine, screen share and whiteboard objects and marks both as in
 * the room; any other code leaves all state unchanged.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.core.SelmeLixEvHandlerJNIImpl.IJoinRoomListener;

final class JoinRoomListenerImpl implements IJoinRoomListener {
    final SelmeLix engine;

    JoinRoomListenerImpl(SelmeLix engine) {
        this.engine = engine;
    }

    @Override
    public final void onJoinRoom(int selfUid, int code) {
        if (code == 0) {
            if (this.engine.mbMonitorAudioRouting) {
                this.engine.mSccAudioDeviceMgrImpl.start();
            }
            this.engine.mSelfUid = selfUid;
            this.engine.mSccScreenShareImpl.roomJoined = true;
            this.engine.mSccScreenShareImpl.mSelfUid = selfUid;
            this.engine.mSccWhiteBoardImpl.active = true;
            this.engine.mSccWhiteBoardImpl.mSelfUid = selfUid;
        }
    }
}
