/*
 * String keys for the fields of one user entry in a record layout; uid, content, x, y, width,
 * height, sourceId and renderMode match the MtgTranscodingUser field names.
 */
package tb.mtgengine.mtg.macros;

/**
 * Record layout user key.
 */
public class MtgRecordLayoutKey {

    public final static String kMtgRecordLayoutKeyUid        = "uid";          // 用户ID
    public final static String kMtgRecordLayoutKeyContent    = "content";      // 内容类型
    public final static String kMtgRecordLayoutKeyPosX       = "x";            // 用户位置x
    public final static String kMtgRecordLayoutKeyPosY       = "y";            // 用户位置y
    public final static String kMtgRecordLayoutKeyHeight     = "height";       // 用户位置高度
    public final static String kMtgRecordLayoutKeyWidth      = "width";        // 用户位置宽度
    /**
     * Layer order is stored under the short key z, not under zOrder as in MtgTranscodingUser.
     */
    public final static String kMtgRecordLayoutKeyZOrder     = "z";            // 用户层级
    public final static String kMtgRecordLayoutKeyRenderMode = "renderMode";   // 渲染模式
    public final static String kMtgRecordLayoutKeyLayout     = "layout";       // 布局,备用
    public final static String kMtgRecordLayoutKeySourceId   = "sourceId";     // 自桌面sourceid
}
