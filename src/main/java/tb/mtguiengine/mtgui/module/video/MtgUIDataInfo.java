/*
 * Describes one entry in the meeting data list: a user plus a sourceId, with a dataType of 0 for
 * camera video, 1 for screen share or 2 for whiteboard. It also carries the entry's DataWindowView
 * and per-entry flags for subscription, canvas attachment, pause and render settings. Equality is
 * based on uid, dataType and sourceId, so the same stream matches across lookups even when the
 * MtgUser objects differ.
 */
package tb.mtguiengine.mtgui.module.video;

import java.util.Objects;

import tb.mtguiengine.mtgui.model.MtgUser;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.video.view.DataWindowView;

/**
 * <p>
 * 房间列表model：MtgUser为用户类型，
 * MtgUserVideo:多路视频数据类型，用来描述唯一sourceId的视频数据
 * <p>
 * </p>
 */
public final  class MtgUIDataInfo
{
    /**
     * For video entries, the user who owns this video route; getVideoInfo and getSourceName look
     * the route up on it by sourceId.
     */
    public MtgUser userInfo;//数据类型如果是视频：为多路视频数据的用户实例
    public String sourceId;

    public DataWindowView dataWindowView;
    public boolean isSubscribe =false;//是否订阅
    public boolean isAddCanvas =false;//是否已经添加到canvas上面
    public boolean isPause =false;//是否暂停状态
    public boolean isEmptyItem = false;//是否空item
    public int videoProfile = 2;//视频优先流
    public int dataType = 0;//数据类型：0视频，1屏幕共享，2白板
    public int renderMode = 3;//渲染模式
    public boolean mIsMultiVideoRoute = false;

    /**
     * Builds a placeholder entry: isEmptyItem is true, a blank MtgUser is attached, sourceId stays
     * null and dataType stays 0 (video).
     */
    public MtgUIDataInfo()
    {
        userInfo = new MtgUser();
        isEmptyItem = true;
    }

    /**
     * dataType keeps its default 0, so this constructor always builds a camera video entry.
     */
    public MtgUIDataInfo(MtgUser userInfo, String sourceId)
    {
        this.sourceId = sourceId;
        this.userInfo = userInfo;
    }

    public MtgUIDataInfo(MtgUser userInfo, String sourceId, int dataType)
    {
        this.sourceId = sourceId;
        this.userInfo = userInfo;
        this.dataType = dataType;
    }

    /**
     * Compares uid rather than the MtgUser objects, so two entries built from different MtgUser
     * instances with the same uid, type and sourceId are equal. If either side has a null
     * userInfo, the entries are unequal unless both references are the same object.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return  false;
        }
        MtgUIDataInfo item = (MtgUIDataInfo) obj;
        if (null == item.userInfo || null == userInfo)
        {
            return false;
        }
        //uid相同，说明是同一个人，sourceid相同可以标识唯一的一路视频数据
        return (userInfo.uid == item.userInfo.uid) &&
                (dataType == item.dataType) &&
                Objects.equals(sourceId, item.sourceId);

    }

    @Override
    public int hashCode()
    {
        return Objects.hash(sourceId, userInfo, dataType);
    }

    public boolean isWhiteBoard()
    {
        return dataType == 2;
    }

    public boolean isVideo()
    {
        return dataType == 0;
    }


    public boolean isScreenShare()
    {
        return dataType == 1;
    }


    /**
     * Returns null when there is no user or the user has no video with this sourceId.
     */
    public MtgUserVideo getVideoInfo(){

       return null !=userInfo? userInfo.getVideoInfoBySourceId(sourceId) : null;
    }

    /**
     * 获取source name
     */
    public String getSourceName(){
        // Yields null when no video on the user matches sourceId.
        MtgUserVideo info = userInfo.getVideoInfoBySourceId(sourceId);
        return null !=info ? info.sourceName : null;
    }
}
