/*
 * Singleton that tracks the cloud live-stream state and builds the layout JSON sent to the
 * engine's live kit. initModule registers the inner handler, whose callbacks update mLiveStatus,
 * keep the latest transcoding result, cache the parsed server layout profile and post
 * EventBusOnLiveTranscoding. setLivelayout serializes the local streams using the cached profile's
 * autoCount, liveType and syncType. It pushes the JSON only while live is started, the local user
 * has started screen sharing and the layout differs from the one last sent. clear resets status,
 * layout cache, broadcast list and transcoding result, but keeps the cached profile.
 */
package tb.mtguiengine.mtgui.module;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tb.mtgengine.mtg.IMtgLiveEvHandler;
import tb.mtgengine.mtg.live.MtgLiveTranscoding;
import tb.mtgengine.mtg.live.MtgTranscodingUser;
import tb.mtguiengine.mtgui.event.EventBusOnLiveTranscoding;
import tb.mtguiengine.mtgui.model.MtgCdnConfig;
import tb.mtguiengine.mtgui.model.MtgSrvRecordItem;
import tb.mtguiengine.mtgui.model.MtgUserLiveProfile;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;

/**
 * 直播云转码控制
 * 负责流转码，云布局
 * 控制直播流直播状态，
 */
public final class MtgLiveMgr {
    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static MtgLiveMgr mInstance = new MtgLiveMgr();
    /**
     * Holds the non-null profiles of the first Layouts entry with a non-null layout list in the
     * last server profile; refilled on each onLiveLayoutInfo callback.
     */
    private ArrayList<MtgUserLiveProfile.Layouts.LayoutProfile> mliveBroascastLayoutArr = new ArrayList<>();
    /**
     * Starts as an empty profile, is replaced by each successful parse in onLiveLayoutInfo and is
     * not reset by clear.
     */
    private MtgUserLiveProfile mUserLiveProfile = new MtgUserLiveProfile();
    /**
     * Latest transcoding result from onLiveTranscoding; null before the first callback and after
     * clear.
     */
    private MtgLiveTranscoding mMtgLiveTranscoding;
    /**
     * JSON last passed to setLayoutInfo; setLivelayout compares against it so an identical layout
     * is not sent twice.
     */
    private String mLiveLayout;
    /**
     * Holds one of the MtgLiveState constants; the default 0 equals kMtgLiveStateInit.
     */
    private int mLiveStatus;

    private MtgLiveMgr() {
    }

    public void initModule() {
        MtgEngineMgr.getInstance().mtgLiveKit().setMtgLiveHandler(new MtgLiveEvHandler());
    }

    public void clear() {
        mLiveLayout = null;
        mLiveStatus = MtgLiveState.kMtgLiveStateInit;
        this.mliveBroascastLayoutArr.clear();
        mMtgLiveTranscoding = null;
    }


    /**
     * 直播状态
     */
    public int liveStatus() {
        return mLiveStatus;
    }

    private void p_setLiveStatus(int status) {
        this.mLiveStatus = status;
    }

    /**
     * 指定本地视频流通道id，是否在云端直播流中
     * @param channleId
     * @return true:在。false：不在
     */
    public boolean isLocalVideoInLiveStream(String channleId) {
        // Only the started state counts; init, connecting and stop all return false.
        if (mLiveStatus != MtgLiveState.kMtgLiveStateStart)
            return false;

        if (mMtgLiveTranscoding != null) {
            // A match needs both the local uid and the given channel id on the same transcoding
            // user.
            for (final MtgTranscodingUser user : mMtgLiveTranscoding.users) {
                if (user.uid == MtgEngineMgr.getInstance().selfUid() &&
                        user.sourceId.equals(channleId))
                    return true;
            }
        }
        return false;
    }

    /**
     * 清除自己添加的布局
     */
    public void clearLiveLayout() {
        if (TextUtils.isEmpty(mLiveLayout))
            return;
        // Only the cached JSON is forgotten and the live kit is not called; the next setLivelayout
        // then sends its layout again because the equality check no longer matches.
        mLiveLayout = null;
    }

    /**
     * 设置自己的流布局
     * @param items 需要录制的流
     */
    public void setLivelayout(ArrayList<MtgSrvRecordItem> items) {
        //直播未开始 清空布局
        if (mLiveStatus != MtgLiveState.kMtgLiveStateStart) {
            clearLiveLayout();
            return;
        }

        //判断是否上传自己的流
        if (!MtgEngineMgr.getInstance().isSelfStartScreener()) {
            clearLiveLayout();
            return;
        }

        //设置布局
        String liveLayout = _getLiveLayout(items);
        // Gson always returns a string here, so equals is called on a non-null value even when
        // mLiveLayout is null.
        if (liveLayout.equals(mLiveLayout))
            return;
        mLiveLayout = liveLayout;
        // The return code is only logged; mLiveLayout is already updated whatever it is.
        int ret = MtgEngineMgr.getInstance().mtgLiveKit().setLayoutInfo(mLiveLayout);
        LocalTRCLOG.info("MtgLiveMgr _setLiveLayout   ret =  " + ret + " liveLayout = " + mLiveLayout);
    }

    /**
     * 获取录制布局
     * @param items 流
     * @return 布局的json字符串
     */
    public String _getLiveLayout(ArrayList<MtgSrvRecordItem> items) {
        // Builds a fresh profile on each call, so nothing here changes mUserLiveProfile.
        MtgUserLiveProfile profile = new MtgUserLiveProfile();
        ArrayList<MtgUserLiveProfile.Director.LayoutDirector> layoutDirectors = new ArrayList<>();
        ArrayList<MtgUserLiveProfile.Layouts.LayoutProfile> layoutProfiles = new ArrayList<>();
        ArrayList<MtgUserLiveProfile.Layouts> mLayouts = new ArrayList<>();
        MtgUserLiveProfile.Director director = profile.new Director();
        // Copies the stream-level settings from the last server profile; if none has been parsed,
        // the empty initial profile's values are copied.
        if (mUserLiveProfile != null) {
            profile.setAutoCount(mUserLiveProfile.getAutoCount());
            profile.setLiveType(mUserLiveProfile.getLiveType());
            profile.setSyncType(mUserLiveProfile.getSyncType());
        }

        // Each item becomes one LayoutProfile with pos set to its index, so three items get pos 0,
        // 1 and 2. The layout entry is tagged with the local uid, while the director entry keeps
        // the item's own uid.
        for (int i = 0; i < items.size(); i++) {
            MtgSrvRecordItem streamModel = items.get(i);
            MtgUserLiveProfile.Layouts.LayoutProfile layoutProfile = profile.new Layouts().new LayoutProfile();
            layoutProfile.setContent(streamModel.getContent());
            layoutProfile.setUid(MtgEngineMgr.getInstance().selfUid());
            layoutProfile.setPos(i);
            layoutProfile.setRenderMode(streamModel.getRenderMode());
            layoutProfile.setX(streamModel.getX());
            layoutProfile.setY(streamModel.getY());
            layoutProfile.setZ(streamModel.getZ());
            layoutProfile.setWidth(streamModel.getWidth());
            layoutProfile.setHeight(streamModel.getHeight());
            layoutProfile.setSourceId(streamModel.getSourceId());
            layoutProfiles.add(layoutProfile);

            // Built from the new profile's director because an inner-class instance needs an
            // outer instance. The entry is added to the new profile's director.
            MtgUserLiveProfile.Director.LayoutDirector layoutDirector = director.new LayoutDirector();
            layoutDirector.setDataType(streamModel.getContent());
            layoutDirector.setSourceId(streamModel.getSourceId());
            layoutDirector.setUid(streamModel.getUid());
            layoutDirectors.add(layoutDirector);
        }

        director.setLayout(layoutDirectors);
        profile.setDirector(director);

        //每个cdn配置使用同一布局
        ArrayList<MtgCdnConfig> cdnConfigs = MtgEngineMgr.getInstance().getMtgToken().getMeetingCdnConfig();
        if (cdnConfigs != null) {
            for (final MtgCdnConfig config : cdnConfigs)  {
                MtgUserLiveProfile.Layouts layouts = profile.new Layouts();
                layouts.setLayout(layoutProfiles);
                layouts.setProfileId(Integer.valueOf(config.getId()));
                layouts.setLayoutMode(1);
                mLayouts.add(layouts);
            }
        }
        profile.setLayouts(mLayouts);
        return new Gson().toJson(profile);
    }


    /**
     * Registered with the live kit by initModule; runs the engine's live callbacks against the
     * enclosing singleton's fields.
     */
    final class MtgLiveEvHandler extends IMtgLiveEvHandler {
        @Override
        public void onLiveStateChanged(int status, int cost) {
            super.onLiveStateChanged(status, cost);
            // Engine start maps to start and engine init maps to stop; any other state leaves
            // mLiveStatus unchanged, but the event is still posted.
            if (status == MtgLiveState.kMtgLiveStateStart) {//转码成功
                MtgLiveMgr.this.p_setLiveStatus(MtgLiveState.kMtgLiveStateStart);
            } else if (status == MtgLiveState.kMtgLiveStateInit) {//转码停止
                MtgLiveMgr.this.p_setLiveStatus(MtgLiveState.kMtgLiveStateStop);
            }
            EventBus.getDefault().post(new EventBusOnLiveTranscoding());
        }

        @Override
        public void onLiveLayoutInfo(String profile) {
            super.onLiveLayoutInfo(profile);
            _checkIsSelfUploadVideoStream(profile);
        }

        @Override
        public void onLiveTranscoding(MtgLiveTranscoding transcoding) {
            super.onLiveTranscoding(transcoding);
            // A null result is stored as is, so isLocalVideoInLiveStream then returns false.
            mMtgLiveTranscoding = transcoding;
            EventBus.getDefault().post(new EventBusOnLiveTranscoding());

            LocalTRCLOG.info("onLiveTranscoding transcoding = " + (transcoding == null ? "null" : transcoding));
        }

        private void _checkIsSelfUploadVideoStream(final String jsonStr) {
            // Cleared before parsing, so a failed or empty parse leaves the list empty.
            mliveBroascastLayoutArr.clear();
            try {
                // If parsing throws, the assignment does not happen and the previous profile is
                // kept.
                mUserLiveProfile = new Gson().fromJson(jsonStr, MtgUserLiveProfile.class);
            } catch (Exception e) {
                LocalTRCLOG.error("_checkIsSelfUploadVideoStream parse json error! jsonProfile = " + jsonStr);
            }

            if (mUserLiveProfile == null || mUserLiveProfile.getLayouts() == null) {
                return;
            }
            //只收集第一个有布局内容的layouts
            for (final MtgUserLiveProfile.Layouts layout : mUserLiveProfile.getLayouts()) {
                if (layout.getLayout() == null)
                    continue;
                for (final MtgUserLiveProfile.Layouts.LayoutProfile profile : layout.getLayout()) {
                    if (profile != null) {
                        mliveBroascastLayoutArr.add(profile);
                    }
                }
                break;
            }
        }
    }

    public static MtgLiveMgr getInstance() {
        return mInstance;
    }
}
