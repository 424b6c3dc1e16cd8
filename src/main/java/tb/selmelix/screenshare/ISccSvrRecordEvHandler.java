/*
 * Server recording callbacks for start, stop, pause and resume; each is empty, so a subclass
 * overrides only the ones it needs.
 */
package tb.selmelix.screenshare;

public abstract class ISccSvrRecordEvHandler {

    /**
     * 开始服务器录制回调
     */
    public void onSvrRecordStart() {
    }

    /**
     * 停止服务器录制回调
     */
    public void onSvrRecordStop() {

    }

    /**
     * 服务器录制暂停回调
     */
    public void onSvrRecordPause() {

    }

    /**
     * 服务器录制恢复回调
     */
    public void onSvrRecordResume() {
    }
}
