package tb.mtgengine.mtg.screenshare;

import android.view.ViewGroup;

import tb.mtgengine.mtg.core.render.MtgVideoRenderView;

/**
 * Holds a render view, its parent container and a uid for one screen-share context.
 */
final class RenderViewHolder {
   int uid;
   MtgVideoRenderView renderView;
   ViewGroup container;
   final MtgScreenShareKitImpl captureContext;

   RenderViewHolder(MtgScreenShareKitImpl captureContext) {
      this.captureContext = captureContext;
   }
}
