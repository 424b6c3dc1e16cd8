package tb.mtgengine.mtg.whiteboard;

import tb.selmelix.annotation.model.SccStroke;

/**
 * Stroke events for a whiteboard page, each identified by the pair of whiteboard id and page id.
 */
public interface AnnotationListener {
    /**
     * 某个wb，某个page新增一个筆畫
     *
     * @param wbID   白板id
     * @param pageID 白板内的页面id
     * @param stroke 筆畫
     */
    void onStrokeAdd(long wbID, long pageID, SccStroke stroke);

    /**
     * 某个wb，某个page追加点到某个已有的筆畫内
     *
     * @param wbID         白板id
     * @param pageID       白板内的页面id
     * @param newPointList 新增加的筆畫内的点
     */
    void onStrokeAppend(long wbID, long pageID, SccStroke newPointList);

    /**
     * 某个wb，某个page上修改一个筆畫内所有的点
     *
     * @param wbID       白板id
     * @param pageID     白板内的页面id
     * @param curAllStroke 筆畫
     */
    void onStrokeModify(long wbID, long pageID, SccStroke curAllStroke);

    /**
     * 某个wb，某个page删除一些筆畫
     *
     * @param wbID   白板id
     * @param pageID 白板内的页面id
     * @param start  删除某个起始筆畫index
     * @param count  删除数量
     */
    void onStrokeRemove(long wbID, long pageID, int start, int count);

    /**
     * 某个wb，某个page清屏
     *
     * @param wbID   白板id
     * @param pageID 白板内的页面id
     */
    void onRemoveAllStroke(long wbID, long pageID);

    /**
     * 某个wb，某个page上设置一张背景图
     *
     * @param wbID   白板id
     * @param pageID 白板内的页面id
     * @param vid    背景图vid
     */
    void onBackgroundImageSet(long wbID, long pageID, String vid);

    /**
     * Called once the synchronisation of the initial state has finished.
     */
    void onSyncComplete();
}
