/*
 * Ties the native screen-share subscription to the surface lifecycle of a render view. When a
 * surface is created, it subscribes to that view's uid and profile. When the surface is destroyed,
 * it unsubscribes. Both happen only while the view's inputRenderData flag is set, which
 * subscribeScreenShare sets and unsubscribeScreenShare clears.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.core.render.SccVideoRenderView;

final class AnnotationSurfaceListener implements SccVideoRenderView.IVideoRenderSurfaceViewListener {
    // 订阅/取消订阅
    @Override
    public void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(SccVideoRenderView.SccRenderInfo renderInfo) {
        if(renderInfo.inputRenderData) {
            // Calls the bridge directly rather than the kit's subscribeScreenShare, so the view's
            // flag and profile are left as they are.
            outer.screenShareBridge.subscribeScreenShare(renderInfo.uid,renderInfo.profile);
        }
    }

    @Override
    public void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(SccVideoRenderView.SccRenderInfo renderInfo) {
        if(renderInfo.inputRenderData) {
            outer.screenShareBridge.unsubscribeScreenShare(renderInfo.uid);
        }
    }
    final ScreenShareKitImpl outer;
    AnnotationSurfaceListener( ScreenShareKitImpl impl){
        super();
        outer=impl;
    }
}
