/*
 * Connects a render view's playback events to native renderers. On start, it creates a native
 * render for the surface and registers it as a canvas for the view's uid and render mode. On a
 * surface update, it swaps the old canvas for a new one, resets zoom and notifies the app's
 * handler. On stop, it removes the canvas and zeroes the handle. The Zoomer is the same instance
 * the view holds, so resets here act on the zoom state the kit's zoom methods use.
 */
package tb.selmelix.screenshare;

import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;

import tb.selmelix.scc.core.render.SccVideoRenderView;
import tb.selmelix.scc.core.render.Zoomer;

final class RenderPlayListener implements SccVideoRenderView.IVideoRenderPlayListener{
    final ScreenShareKitImpl outer;
    /**
     * Shared with the render view; the kit creates one per canvas.
     */
    final Zoomer zoomer;
    final ViewGroup canvasGroup;
    RenderPlayListener(ScreenShareKitImpl impl,Zoomer zoomer,ViewGroup group){
        super();
        outer=impl;
        this.zoomer=zoomer;
        this.canvasGroup=group;
    }

    @Override
    public void IVideoPlayListener_OnMediaStartPlayVideo(Surface surface, SccVideoRenderView.SccRenderInfo renderInfo) {
        Log.d("surface", "pANativeWindow--------11" + "surface"+surface);
        renderInfo.render = outer.screenShareBridge.createRender(surface);
        outer.screenShareBridge.addOrUpdateCanvas(renderInfo.render, renderInfo.uid, renderInfo.renderMode, "");
    }

    @Override
    public void IVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, SccVideoRenderView.SccRenderInfo renderInfo) {
        Log.d("surface", "pANativeWindow--------12" + "surface"+surface);
        // The old canvas must be removed before its handle is overwritten, or the bridge would
        // keep a canvas for a surface that is gone.
        outer.screenShareBridge.removeCanvas(renderInfo.render);
        renderInfo.render = 0;
        renderInfo.render = outer.screenShareBridge.createRender(surface);
        outer.screenShareBridge.addOrUpdateCanvas(renderInfo.render, renderInfo.uid, renderInfo.renderMode, "");
        // A new surface starts at the default scale; the handler is told the new scale together
        // with the container, for example to realign overlays.
        zoomer.resetScale();
        if (outer.mScreenShareEvHandler != null) {
            outer.mScreenShareEvHandler.onScreenShareScaleReset(zoomer.getCurrentScale(), canvasGroup);
        }
    }

    @Override
    public void IVideoPlayListener_OnMediaStopPlayVideo(Surface surface, SccVideoRenderView.SccRenderInfo renderInfo) {
        Log.d("surface", "pANativeWindow--------13" + "surface"+surface);
        outer.screenShareBridge.removeCanvas(renderInfo.render);
        // A zero render makes the kit's zoom, move and getCurrentScale methods return 600 or -1
        // for this canvas until playback starts again.
        renderInfo.render = 0;
    }
}
