/*
 * Ties a render view's playback lifecycle to native rendering. When playback starts, a native
 * render is created for the surface and registered as a canvas with the view's uid and render
 * mode. When the window changes, the old render is replaced, zoom is reset and the app handler
 * gets the new scale. On stop, the render is removed. The render field it fills is the handle that
 * zoom calls read through getRender, with 0 meaning none.
 */
package tb.mtgengine.mtg.screenshare;

import android.view.Surface;
import android.view.ViewGroup;

import tb.mtgengine.mtg.core.render.MtgVideoRenderView;
import tb.mtgengine.mtg.core.render.Zoomer;

final class RenderPlayListener implements MtgVideoRenderView.IVideoRenderPlayListener {
    final MtgScreenShareKitImpl kit;
    final Zoomer zoomer;
    final ViewGroup canvasGroup;

    RenderPlayListener(final MtgScreenShareKitImpl kit, final Zoomer zoomer, final ViewGroup canvasGroup) {
        this.kit = kit;
        this.zoomer = zoomer;
        this.canvasGroup = canvasGroup;
    }

    @Override
    public final void IVideoPlayListener_OnMediaStartPlayVideo(final Surface surface, final MtgVideoRenderView.MtgRenderInfo mtgRenderInfo) {
        mtgRenderInfo.render = this.kit.mMtgScreenShareBridge.createRender(surface);
        this.kit.mMtgScreenShareBridge.addOrUpdateCanvas(mtgRenderInfo.render, mtgRenderInfo.uid, mtgRenderInfo.renderMode, "");
    }

    @Override
    public final void IVideoPlayListener_OnMediaUpdateRenderWindow(final Surface surface, final MtgVideoRenderView.MtgRenderInfo mtgRenderInfo) {
        // The old render is unregistered before one is created for the new surface, so native code
        // never keeps the stale surface.
        this.kit.mMtgScreenShareBridge.removeCanvas(mtgRenderInfo.render);
        mtgRenderInfo.render = 0L;
        mtgRenderInfo.render = this.kit.mMtgScreenShareBridge.createRender(surface);
        this.kit.mMtgScreenShareBridge.addOrUpdateCanvas(mtgRenderInfo.render, mtgRenderInfo.uid, mtgRenderInfo.renderMode, "");
        this.zoomer.resetScale();
        // The app handler is optional and only receives the reset if one was set through
        // setMtgScreenShareHandler.
        if (this.kit.mMtgScreenShareEvHandler != null) {
            this.kit.mMtgScreenShareEvHandler.onScreenShareScaleReset(this.zoomer.getCurrentScale(), this.canvasGroup);
        }
    }

    @Override
    public final void IVideoPlayListener_OnMediaStopPlayVideo(final Surface surface, final MtgVideoRenderView.MtgRenderInfo mtgRenderInfo) {
        this.kit.mMtgScreenShareBridge.removeCanvas(mtgRenderInfo.render);
        mtgRenderInfo.render = 0L;
    }
}
