/*
 * Callback interface that receives a board's centering offset and its board and surface pixel
 * sizes; createBitmapCache2 calls it after creating the layers.
 */
package tb.selmelix.annotation.component.canvas;

public interface BoardListener {
     void onOffsetChanged(float drawOffsetX, float drawOffsetY);

     void onBoardSizeChanged(int mBoardWidth, int mBoardHeight, int mSurfaceCanvasWidth, int mSurfaceCanvasHeight);
}
