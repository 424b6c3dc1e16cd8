/*
 * Groups a uid, a render view and its container ViewGroup with the owning MtgScreenShareKitImpl.
 * The constructor stores only the owner and does not read the byte argument, so the other fields
 * keep their defaults until set.
 */
package tb.mtgengine.mtg.screenshare;

import android.view.ViewGroup;

import tb.mtgengine.mtg.core.render.MtgVideoRenderView;

final class RenderViewInfo {
   int uid;
   MtgVideoRenderView renderView;
   ViewGroup canvasView;
   final MtgScreenShareKitImpl captureContext;

   RenderViewInfo(MtgScreenShareKitImpl captureContext, byte unused) {
      this.captureContext = captureContext;
   }
}
