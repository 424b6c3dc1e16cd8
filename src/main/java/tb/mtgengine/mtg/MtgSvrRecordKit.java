package tb.mtgengine.mtg;

/**
 * Server-side recording control. start takes an int layout, while setLayout takes a String layout.
 */
public interface MtgSvrRecordKit {
    /**
     * 启动服务器录制
     *
     * @param addr 服务器录像地址
     */
    int start(String addr, int layout);

    /**
     * 停止服务器录制
     */
    int stop();

    /**
     * 暂停服务器录制
     */
    int pause();

    /**
     * 恢复服务器录制
     */
    int resume();

    /**
     * 设置服务器录制布局
     *
     * @param layout 布局内容
     */
    int setLayout(String layout);

    /**
     * 设置事件监听
     */
    int setMtgSvrRecordHandler(IMtgSvrRecordEvHandler handler);
}
