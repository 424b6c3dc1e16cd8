package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.live.IMtgLiveEvHandlerJNI;

/**
 * JNI wrapper for live streaming; set the handler before start so stream events are delivered.
 */
public class MtgLiveBridge {

    /**
     *设置MtgLiveHandler
     * @return 0/失败
     */
	public native int setMtgLiveHandler(IMtgLiveEvHandlerJNI handler);

    /**
     * 启动直播服务
     * @param output 服务端推流地址
     * @return 0/失败
     */
	public native int start(String output);

	/**
	 * 停止直播服务
	 * @return 0/失败
	 */
	public native int stop();

	/**
	 * 设置直播布局类型
	 * @param type 1 自适应布局
	 */
	public native int setLayoutType(int type);

	/**
	 * 设置直播布局信息
	 */
	public native int setLayoutInfo(String info);
}
