/*
 * Tracks the pan and zoom of a rendered frame and applies them through MtgScreenShareBridge for a
 * given handle. It keeps the view size, the frame size and the render mode, and derives from them
 * the size the frame actually covers on screen, which bounds how far the content may move. move,
 * zoom and zoomCenter compute a target offset from the view center, clamp it with ZoomBounds,
 * convert it to a translate value and call setTranslateF; the zoom methods then call setScaleF.
 * The stored offset and scale change only when the matching bridge call returns 0. Until the view
 * size, the frame size and a render mode of 1 or 3 are all set, the shown size keeps its last
 * value, which is zero at first.
 */
package tb.mtgengine.mtg.core.render;

import tb.mtgengine.mtg.bridge.MtgScreenShareBridge;
import tb.selmelix.scc.util.ZoomBounds;

//数据的位移和缩放
public class Zoomer {
    /**
     * Target of every translate and scale call made here.
     */
    private MtgScreenShareBridge mMtgScreenShareBridge;

    //当前视图大小
    private int mWidth;
    private int mHeight;

    //渲染视频的宽高
    private int mVideoFrameWidth;
    private int mVideoFrameHeight;

    //渲染视频的模式
    private int mRenderMode;

    //图像实际显示大小
    private int mShowContentWidth;
    private int mShowContentHeight;

    /**
     * zoom and zoomCenter refuse values below SCALE_MIN, so they never set a scale under 1.0.
     */
    private float mCurrentScale = SCALE_MIN;

    //图像在X轴(左右)方向从中心位置移动过的距离，向右为正
    private float mContentMoveDistanceX = 0;
    //图像在Y轴(上下)方向从中心位置移动过的距离，向下为正
    private float mContentMoveDistanceY = 0;

    public static final float SCALE_MIN = 1.0f;
    public static final float SCALE_ERROR = -1.0f;

    public Zoomer(MtgScreenShareBridge bridge) {
        mMtgScreenShareBridge = bridge;
    }

    public float getCurrentScale() {
        return mCurrentScale;
    }

    /**
     * 设置渲染模式
     * @param renderMode 1为等比例适应，3为拉伸填充
     */
    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        _calculateShowContentSize();
    }

    /**
     * 视频帧大小变化时调用
     */
    public void onVideoFrameSizeChanged(int videoFrameWidth, int videoFrameHeight) {
        mVideoFrameWidth = videoFrameWidth;
        mVideoFrameHeight = videoFrameHeight;
        _calculateShowContentSize();
    }

    /**
     * Recomputes the shown size whenever any input changes, and keeps the previous result while
     * the frame or view size is still zero.
     */
    private void _calculateShowContentSize() {
        //如果宽高为0 先不计算
        if (0 == mVideoFrameWidth || 0 == mVideoFrameHeight) {
            return;
        }

        if (0 == mWidth || 0 == mHeight) {
            return;
        }

        // Example: a 1080x1920 view (ratio 0.5625) showing a 1920x1080 frame (ratio about 1.78)
        // takes the first branch, giving 1080 wide and (int)(1080/1.78)=607 high. Modes other than
        // 1 and 3 leave the previous values.
        if (mRenderMode == 1) {
            float viewRatio = mWidth / (float)mHeight;
            float videoRatio = mVideoFrameWidth / (float)mVideoFrameHeight;
            if (viewRatio <= videoRatio) {
                mShowContentWidth = mWidth;
                mShowContentHeight = (int)(mShowContentWidth / videoRatio);
            } else {
                mShowContentHeight = mHeight;
                mShowContentWidth = (int)(mShowContentHeight * videoRatio);
            }
        } else if (mRenderMode == 3) {
            //拉伸填充大小即是显示大小
            mShowContentWidth = mWidth;
            mShowContentHeight = mHeight;
        }
    }

    /**
     * View的尺寸变化时调用。
     * @param surfaceViewWidthPixels
     * @param surfaceViewHeightPixels
     */
    public void OnSurfaceChange(int surfaceViewWidthPixels, int surfaceViewHeightPixels) {
        mWidth = surfaceViewWidthPixels;
        mHeight = surfaceViewHeightPixels;
        _calculateShowContentSize();
    }

    /**
     * 重置缩放操作。将缩放比例调整至1.0f，图像从中心位置开始显示。
     */
    public void resetScale() {
        // Only local state is reset and nothing is sent to the bridge, so the rendered view keeps
        // its transform until the next move or zoom.
        mContentMoveDistanceX = 0F;
        mContentMoveDistanceY = 0F;
        mCurrentScale = 1.0f;
    }

    /**
     * 视图平移。
     * @param handle 截屏处理的句柄
     * @param distanceX 左右（水平）方向滑动的距离，向右为正
     * @param distanceY 上下（竖直）方向滑动的距离，向下为正
     * @return 错误码
     */
    public int move(long handle, float distanceX, float distanceY) {
        //执行位移方向
        float targetMoveDistanceX = mContentMoveDistanceX + distanceX;
        // Deltas add onto the last committed offset, so after a rejected bridge call the next move
        // starts from the old position.
        float targetMoveDistanceY = mContentMoveDistanceY + distanceY;
        //状态位移距离
        float fixedMoveDistanceX = ZoomBounds.clampDistanceX(targetMoveDistanceX, mCurrentScale, mWidth, mShowContentWidth);
        float fixedMoveDistanceY = ZoomBounds.clampDistanceY(targetMoveDistanceY, mCurrentScale, mHeight, mShowContentHeight);
        //转换为相对于View中心的偏移量
        float offsetCenterX = ZoomBounds.toTranslateX(fixedMoveDistanceX, mWidth, mHeight);
        float offsetCenterY = ZoomBounds.toTranslateY(fixedMoveDistanceY, mWidth, mHeight);
        //执行位移操作
        int ret = mMtgScreenShareBridge.setTranslateF(handle, offsetCenterX, offsetCenterY);
        if (0 == ret) {
            //只有执行成功才修改状态
            mContentMoveDistanceX = fixedMoveDistanceX;
            mContentMoveDistanceY = fixedMoveDistanceY;
        }
        return ret;
    }

    /**
     * 视图缩放，缩放比例不能小于SCALE_MIN。
     * @param handle 截屏处理的句柄
     * @param scale 目标值
     * @param focusCenterX 触摸中心点X坐标，用于计算位移
     * @param focusCenterY 触摸中心点Y坐标，用于计算位移
     * @return 错误码
     */
    public int zoom(long handle, float scale, float focusCenterX, float focusCenterY) {
        //不支持缩小
        if (scale < SCALE_MIN) {
            // A scale below 1 is rejected with the IS_NOT_PLAYING code before any state changes or
            // bridge call is made.
            return MtgVideoRenderView.MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_IS_NOT_PLAYING;
        }

        float currentScale = mCurrentScale;
        float currentContentMoveX = mContentMoveDistanceX;
        float currentContentMoveY = mContentMoveDistanceY;

        //缩放前：图像中心点距离触摸中心点的位移
        float zoomBeforeOffsetX = focusCenterX - mWidth / 2F - currentContentMoveX;
        float zoomBeforeOffsetY = focusCenterY - mHeight / 2F - currentContentMoveY;

        //图像中心位置将缩放为相应比例，计算缩放后图像中心点距离触摸中心点的位移
        float zoomAfterOffsetX = zoomBeforeOffsetX / currentScale * scale;
        float zoomAfterOffsetY = zoomBeforeOffsetY / currentScale * scale;

        //计算缩放后，图像中心点位移（执行缩放时，不移动图像中心点，若恰好达到边界则根据图像边界进行调整）
        float targetContentMoveX = focusCenterX - mWidth / 2F - zoomAfterOffsetX;
        float targetContentMoveY = focusCenterY - mHeight / 2F - zoomAfterOffsetY;

        // Clamped with the new scale, since the bounds depend on how large the content will be.
        float fixedContentMoveX = ZoomBounds.clampDistanceX(targetContentMoveX, scale, mWidth, mShowContentWidth);
        float fixedContentMoveY = ZoomBounds.clampDistanceY(targetContentMoveY, scale, mHeight, mShowContentHeight);
        //转换为相对于View中心的偏移量
        float offsetCenterX = ZoomBounds.toTranslateX(fixedContentMoveX, mWidth, mHeight);
        float offsetCenterY = ZoomBounds.toTranslateY(fixedContentMoveY, mWidth, mHeight);
        //执行位移操作
        int ret = mMtgScreenShareBridge.setTranslateF(handle, offsetCenterX, offsetCenterY);
        if (0 == ret) {
            //只有执行成功才修改状态
            mContentMoveDistanceX = fixedContentMoveX;
            mContentMoveDistanceY = fixedContentMoveY;
        }

        // setScaleF runs whatever setTranslateF returned, and only its code is returned. A failed
        // translate leaves the offset unchanged while the scale can still change.
        ret = mMtgScreenShareBridge.setScaleF(handle, scale, scale);
        if (0 == ret) {
            //只有执行成功才修改状态
            mCurrentScale = scale;
        }
        return ret;
    }

    /**
     * 视图缩放，缩放后图像保持中点在View中心。
     * @param handle 截屏处理的句柄
     * @param scale 目标缩放大小
     * @return 错误码
     */
    public int zoomCenter(long handle, float scale) {
        //不支持缩小
        if (scale < SCALE_MIN) {
            return MtgVideoRenderView.MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_IS_NOT_PLAYING;
        }

        //图像位于View中心，无需位移
        float offsetCenterX = ZoomBounds.toTranslateX(0F, mWidth, mHeight);
        float offsetCenterY = ZoomBounds.toTranslateY(0F, mWidth, mHeight);

        //执行位移操作
        int ret = mMtgScreenShareBridge.setTranslateF(handle, offsetCenterX, offsetCenterY);
        if (0 == ret) {
            //只有执行成功才修改状态
            mContentMoveDistanceX = 0F;
            mContentMoveDistanceY = 0F;
        }

        ret = mMtgScreenShareBridge.setScaleF(handle, scale, scale);
        if (0 == ret) {
            //只有执行成功才修改状态
            mCurrentScale = scale;
        }
        return ret;
    }

}
