/*
 * Holds the pinch-zoom and pan state of a shared-screen view and applies it through the bridge as
 * a translate and a scale for a session. View size, frame size and render mode feed
 * _calculateShowContentSize, which sets how large the picture is drawn. move and zoom pass that
 * size and the scale to ZoomBounds to bound the pan. Stored offset and scale change only when the
 * matching bridge call returns 0.
 */
package tb.selmelix.scc.core.render;

import tb.selmelix.scc.bridge.SccScreenShareBridge;
import tb.selmelix.scc.util.ZoomBounds;

public class Zoomer {
    private SccScreenShareBridge mMtgScreenShareBridge;

    /**
     * Only modes 1 and 3 change the shown content size; any other value leaves the last computed
     * size in place.
     */
    private int mRenderMode;
    private int mWidth;
    private int mHeight;
    private int mVideoFrameWidth;
    private int mVideoFrameHeight;
    private int mShowContentWidth;  // 影像在view中实际显示的宽度
    private int mShowContentHeight;

    /**
     * Only set to SCALE_MIN or to a scale that passed the range check, so it is at least 1 and
     * safe to divide by in zoom.
     */
    private float mCurrentScale = SCALE_MIN;
    /**
     * Pan offset of the content from the centred position, in the same units as an anchor's
     * distance from the view centre; 0 means centred.
     */
    private float mContentMoveDistanceX = 0;
    private float mContentMoveDistanceY = 0;

    public static final float SCALE_MIN = 1.0f;
    public static final float SCALE_MAX = 4.0f;
    public static final float SCALE_ERROR = -1.0f;

    public Zoomer(SccScreenShareBridge bridge) {
        this.mMtgScreenShareBridge = bridge;
    }

    public float getCurrentScale() {
        return mCurrentScale;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        _calculateShowContentSize();
    }

    public void onVideoFrameSizeChanged(int videoFrameWidth, int videoFrameHeight) {
        this.mVideoFrameWidth = videoFrameWidth;
        this.mVideoFrameHeight = videoFrameHeight;
        _calculateShowContentSize();
    }

    private void _calculateShowContentSize() {
        // Needs both frame and surface sizes, so whichever setter supplies the last of them fills
        // in the size; until then the shown size stays at 0.
        if (this.mVideoFrameWidth == 0 || this.mVideoFrameHeight == 0) {
            return;
        }
        if (this.mWidth == 0 || this.mHeight == 0) {
            return;
        }

        switch (this.mRenderMode) {
            case 1: {  // fit: keep the video's aspect ratio inside the surface
                float surfaceRatio = ((float) this.mWidth) / this.mHeight;
                float videoRatio = ((float) this.mVideoFrameWidth) / this.mVideoFrameHeight;
                // Example: surface 1080x1920 (ratio 0.5625) and frame 1920x1080 (ratio about 1.78)
                // take this branch, giving 1080 wide by (int)(1080 / 1.78) = 607 high.
                if (surfaceRatio <= videoRatio) {  // 上下留黑边的情况
                    this.mShowContentWidth = this.mWidth;
                    this.mShowContentHeight = (int) (this.mShowContentWidth / videoRatio);
                } else {  // 左右留黑边情况
                    this.mShowContentHeight = this.mHeight;
                    this.mShowContentWidth = (int) (this.mShowContentHeight * videoRatio);
                }

                break;
            }
            case 3: {  // content fills the whole surface
                this.mShowContentWidth = this.mWidth;
                this.mShowContentHeight = this.mHeight;
                break;
            }

            default:
                break;
        }
    }

    public void OnSurfaceChange(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        _calculateShowContentSize();
    }

    /**
     * Resets stored state only; the bridge is not called, so the view keeps its transform until
     * the next move or zoom.
     */
    public void resetScale() {
        mContentMoveDistanceX = 0;
        mContentMoveDistanceY = 0;
        mCurrentScale = SCALE_MIN;
    }

    public int move(long sessionId, float moveDeltaX, float moveDeltaY) {
        float contentMoveDistanceX = mContentMoveDistanceX + moveDeltaX;
        float contentMoveDistanceY = mContentMoveDistanceY + moveDeltaY;
        contentMoveDistanceX = ZoomBounds.clampDistanceX(contentMoveDistanceX,
                mCurrentScale,
                mWidth,
                mShowContentWidth);
        contentMoveDistanceY = ZoomBounds.clampDistanceY(contentMoveDistanceY,
                mCurrentScale,
                mHeight,
                mShowContentHeight);

        float translateX = ZoomBounds.toTranslateX(contentMoveDistanceX,
                mWidth,
                mHeight);

        float translateY = ZoomBounds.toTranslateY(contentMoveDistanceY,
                mWidth,
                mHeight);
        int ret = mMtgScreenShareBridge.setTranslateF(sessionId, translateX, translateY);
        // On a nonzero return the stored offset is left as it was, so the next move adds its delta
        // to the last applied position.
        if (ret == 0) {
            mContentMoveDistanceX = contentMoveDistanceX;
            mContentMoveDistanceY = contentMoveDistanceY;
        }
        return ret;
    }

    public int zoom(long sessionId, float newScale, float anchorPointX, float anchorPointY) {
        // Out-of-range scales return 3 before any bridge call or state change.
        if (newScale < SCALE_MIN) {
            return 3;
        }
        if (newScale > SCALE_MAX) {
            return 3;
        }

        float distanceAnchorToOriginX = anchorPointX - mWidth / 2.0f;
        float distanceAnchorToOriginY = anchorPointY - mHeight / 2.0f;
        float contentMoveDistanceX = mContentMoveDistanceX;
        float contentMoveDistanceY = mContentMoveDistanceY;

        // Keeps the content point under the anchor fixed: its distance from the content centre,
        // (anchor - offset) / old scale, is rescaled by the new scale. Example: view width 1000
        // and anchor x 700 give 200; with offset 0, old scale 1 and new scale 2, the target is 200
        // - 200 * 2 = -200, before ZoomBounds is applied.
        float targetContentMoveDistanceX = distanceAnchorToOriginX;
        targetContentMoveDistanceX -= ((distanceAnchorToOriginX - contentMoveDistanceX) / mCurrentScale) * newScale;
        float targetContentMoveDistanceY = distanceAnchorToOriginY;
        targetContentMoveDistanceY -= ((distanceAnchorToOriginY - contentMoveDistanceY) / mCurrentScale) * newScale;

        targetContentMoveDistanceX = ZoomBounds.clampDistanceX(targetContentMoveDistanceX,
                newScale,
                mWidth,
                mShowContentWidth);
        targetContentMoveDistanceY = ZoomBounds.clampDistanceY(targetContentMoveDistanceY,
                newScale,
                mHeight,
                mShowContentHeight);

        float translateX = ZoomBounds.toTranslateX(targetContentMoveDistanceX,
                mWidth,
                mHeight);

        float translateY = ZoomBounds.toTranslateY(targetContentMoveDistanceY,
                mWidth,
                mHeight);
        // Translate and scale are sent and committed separately; the returned code is the one from
        // setScaleF, and the translate result only decides whether the stored offset is updated.
        int ret = mMtgScreenShareBridge.setTranslateF(sessionId, translateX, translateY);
        if (ret == 0) {
            mContentMoveDistanceX = targetContentMoveDistanceX;
            mContentMoveDistanceY = targetContentMoveDistanceY;
        }

        ret = mMtgScreenShareBridge.setScaleF(sessionId, newScale, newScale);
        if (ret == 0) {
            mCurrentScale = newScale;
        }
        return ret;
    }

    public int zoomCenter(long sessionId, float newScale) {
        if (newScale < SCALE_MIN) {
            return 3;
        }
        if (newScale > SCALE_MAX) {
            return 3;
        }

        // A zero offset re-centres the content whatever the earlier pan, so no bound is applied
        // before sending it.
        float targetContentMoveDistanceX = 0;
        float targetContentMoveDistanceY = 0;
        float translateX = ZoomBounds.toTranslateX(targetContentMoveDistanceX,
                mWidth,
                mHeight);
        float translateY = ZoomBounds.toTranslateY(targetContentMoveDistanceY,
                mWidth,
                mHeight);
        int ret = mMtgScreenShareBridge.setTranslateF(sessionId, translateX, translateY);
        if (ret == 0) {
            mContentMoveDistanceX = targetContentMoveDistanceX;
            mContentMoveDistanceY = targetContentMoveDistanceY;
        }
        ret = mMtgScreenShareBridge.setScaleF(sessionId, newScale, newScale);
        if (ret == 0) {
            mCurrentScale = newScale;
        }
        return ret;
    }
}
