/*
 * Receives the MediaProjection stop event, such as the user revoking screen capture, and only logs
 * it; no capture state is changed here.
 */
package tb.selmelix.screenshare;

import android.media.projection.MediaProjection;

import tb.selmelix.scc.util.Logger;

// 用户撤销屏幕采集权限
final class ProjectionStopCallback extends MediaProjection.Callback {
    final ScreenShareKitImpl outer;
    ProjectionStopCallback(ScreenShareKitImpl outer){
        this.outer=outer;
    }
    @Override
    public void onStop() {
        Logger.error("User revoked permission to capture the screen.");
    }
}
