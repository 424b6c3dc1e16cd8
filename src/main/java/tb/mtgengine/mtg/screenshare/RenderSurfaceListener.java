/*
 * Keeps the native subscription in step with the render surface. When the surface is created it
 * subscribes again with the uid and profile saved by subscribeScreenShare, and when it is
 * destroyed it unsubscribes. Both happen only while the view's input flag is set.
 */
package tb.mtgengine.mtg.screenshare;

import tb.mtgengine.mtg.core.render.MtgVideoRenderView;

final class RenderSurfaceListener implements MtgVideoRenderView.IVideoRenderSurfaceViewListener {
    final MtgScreenShareKitImpl kit;

    RenderSurfaceListener(final MtgScreenShareKitImpl kit) {
        this.kit = kit;
    }

    @Override
    public final void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(final MtgVideoRenderView.MtgRenderInfo mtgRenderInfo) {
        if (mtgRenderInfo.inputRenderData) {
            this.kit.mMtgScreenShareBridge.subscribeScreenShare(mtgRenderInfo.uid, mtgRenderInfo.profile);
        }
    }

    @Override
    public final void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(final MtgVideoRenderView.MtgRenderInfo mtgRenderInfo) {
        if (mtgRenderInfo.inputRenderData) {
            this.kit.mMtgScreenShareBridge.unsubscribeScreenShare(mtgRenderInfo.uid);
        }
    }
}
