/*
 * Handles the media projection's stop callback by writing an error to the local log when
 * screen-capture permission ends.
 */
package tb.mtgengine.mtg.screenshare;

import android.media.projection.MediaProjection;

import tb.mtgengine.mtg.util.MtgLocalLog;

final class ProjectionCallback extends MediaProjection.Callback {
    final MtgScreenShareKitImpl kit;

    ProjectionCallback(final MtgScreenShareKitImpl kit) {
        this.kit = kit;
    }

    @Override
    public final void onStop() {
        MtgLocalLog.error("User revoked permission to capture the screen.");
    }
}
