package tb.mtgengine.mtg;

import android.view.ViewGroup;

/**
 * Screen-share and annotation event callbacks. Each default is empty.
 */
public abstract class IMtgScreenShareEvHandler {

    /**
     * 开启屏幕共享错误回调
     *
     * @param errorCode 错误码
     */
    public void onStartScreenShareError(int errorCode) {
    }

    /**
     * 开始共享数据
     *
     * @param uid   操作用户 uid
     */
    public void onScreenShareStart(int uid, long timestampStart) {
    }

    /**
     * 结束共享数据
     *
     * @param uid 操作用户 uid
     */
    public void onScreenShareStop(int uid) {
    }

    /**
     * 共享数据静音
     *
     * @param uid 操作用户 uid
     */
    public void onScreenShareMute(int uid) {
    }

    /**
     * 取消静音共享数据
     *
     * @param uid 操作用户 uid
     */
    public void onScreenShareUnmute(int uid) {
    }

    /**
     * 开启主动批注回调
     *
     * @param uid       操作用户 uid
     * @param stellerID 批序号
     */
    public void onStartAnnotation(int uid, long stellerID) {
    }

    /**
     * 关闭主动批注回调
     *
     * @param uid       操作用户 uid
     * @param stellerID 批序号
     */
    public void onStopAnnotation(int uid, long stellerID) {
    }

    /**
     * 屏幕控制回传消息
     *
     * @param uidMaster     控制方用户 uid
     * @param uidControlled 被控制方用户 uid
     */
    public void onStartScreenControl(int uidMaster, int uidControlled) {
    }

    /**
     * 第一个视频帧通知消息接收
     *
     * @param uid    共享用户 uid
     * @param width  宽度
     * @param height 高度
     */
    public void onFirstVideoFrame(int uid, int width, int height) {
    }

    /**
     * 屏幕控制回传消息
     *
     * @param uidMaster     控制方用户 uid
     * @param uidControlled 被控制方用户 uid
     */
    public void onStopScreenControl(int uidMaster, int uidControlled) {
    }

    /**
     * 屏幕尺寸变化回调
     *
     * @param uid      共享用户 uid
     * @param width    新宽度
     * @param height   新高度
     * @param rotation 旋转角度
     */
    public void onScreenSizeChanged(int uid, int width, int height, int rotation) {
    }

    /**
     * 缩放重置数据回调
     *
     * @param scale       缩放系数
     * @param containerID 共享视窗容器
     */
    public void onScreenShareScaleReset(float scale, ViewGroup containerID) {
    }

    /**
     * 批注笔画数变化回调
     *
     * @param docId        文档 ID
     * @param pageId       页 ID
     * @param canUndoCount 可撤销的笔画数
     * @param canRedoCount 可重做的笔画数
     */
    public void onStrokeCountChange(long docId, long pageId, int canUndoCount, int canRedoCount) {
    }
}
