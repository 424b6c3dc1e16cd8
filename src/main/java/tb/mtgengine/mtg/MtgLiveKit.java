package tb.mtgengine.mtg;

/**
 * Live-stream control. Results arrive through the handler passed to setMtgLiveHandler.
 */
public interface MtgLiveKit {
    /**
     * 开始直播
     *
     * @param addrLive      直播推流地址
     */
    int start(final String addrLive);

    /**
     * 结束直播
     */
    int stop();

    /**
     * 设置布局信息
     *
     * @param layoutInfo 布局内容
     */
    int setLayoutInfo(String layoutInfo);

    /**
     * 设置布局类型
     *
     * @param layoutType 布局类型
     */
    int setLayoutType(int layoutType);

    /**
     * 设置监听器
     *
     * @param handler 直播回调
     */
    int setMtgLiveHandler(IMtgLiveEvHandler handler);
}
