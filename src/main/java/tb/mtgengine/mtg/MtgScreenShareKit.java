package tb.mtgengine.mtg;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import tb.selmelix.annotation.SccAnnotationKit;

/**
 * 屏幕共享
 **/
public interface MtgScreenShareKit {

    /**
     * 添加批注画布
     *
     * @param container 窗口容器
     * @return 0为成功，其它见错误码
     */
    int addAnnotationCanvas(ViewGroup container, long runningUid);


    /**
     * 移除批注画布
     *
     * @param container 窗口容器
     * @return 0为成功，其它见错误码
     */
    int removeAnnotationCanvas(ViewGroup container);


    /**
     * 添加或更新共享画布
     *
     * @param container     窗口容器
     */
    int addOrUpdateCanvas(final ViewGroup container, int info, int scene, String permitSharing);

    /**
     * 获取批注实例
     *
     * @param container 窗口容器
     */
    SccAnnotationKit annotationInstance(ViewGroup container);

    /**
     * 移除画布
     *
     * @param container 窗口容器
     */
    int removeCanvas(ViewGroup container);

    /**
     * 激活
     */
    int setActive();

    /**
     * 移动画布
     *
     * @param container 窗口容器
     * @return 0为成功，其它见错误码
     */
    int move(ViewGroup container, float zindex, final float x);

    /**
     * 缩放画布
     *
     * @param container   窗口容器
     * @param totalPoints 缩放系数
     * @param x           缩放中心 x
     * @param y           缩放中心 y
     * @return 0为成功，其它见错误码
     */
    int zoom(ViewGroup container, float totalPoints, final float x, final float y);

    /**
     * 以中心缩放画布
     *
     * @param container   容器
     * @param totalPoints 缩放系数
     * @return 0为成功，其它见错误码
     */
    int zoomCenter(ViewGroup container, float totalPoints);

    /**
     * 设置view的Z轴排序
     *
     * @param container 窗口容器
     * @param zindex    是否在上，
     * @return 0为成功，其它见错误码
     */
    int setZOrderCanvas(ViewGroup container, boolean zindex);

    /**
     * 传入 Touch Event
     *
     * @param container 窗口容器
     * @param touchEvent    触摸事件
     */
    boolean setTouchEvent(ViewGroup container, MotionEvent touchEvent);

    /**
     * 获取当前缩放系数
     *
     * @param container 窗口容器
     */
    float getCurrentScale(ViewGroup container);

    /**
     * 设置批注画布的Z轴排序
     *
     * @param container     批注容器
     * @param zindex        是否在上
     */
    int setZOrderForAnnotationCanvas(ViewGroup container, boolean zindex);

    /**
     * 开始屏幕共享
     *
     * @param intent  屏幕录制授权 Intent
     * @param resultCode 授权结果码
     * @return 0为成功，其它见错误码
     */
    int startScreenShare(Intent intent, int resultCode, int type);


    /**
     * 订阅屏幕共享
     *
     * @param uid 用户 uid
     * @return 0为成功，其它见错误码
     */
    int subscribeScreenShare(final int uid, final int type);

    /**
     * 取消订阅屏幕共享
     *
     * @param uid 用户 uid
     * @return 0为成功，其它见错误码
     */
    int unsubscribeScreenShare(int uid);

    /**
     * Ends the local screen share begun with startScreenShare.
     */
    int stopScreenShare();

    /**
     * 监听
     */
    int setMtgScreenShareHandler(IMtgScreenShareEvHandler handler);
}
