package tb.selmelix.scc.core.render;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Hosts a SurfaceView created on demand and turns its surface lifecycle, together with startPlay
 * and stopPlay, into start, update and stop callbacks for a renderer. Each callback receives the
 * shared SccRenderInfo. Playing begins only when three things hold together: startPlay has enabled
 * the view, the surface has been created, and the holder has a surface. Either order works,
 * because surfaceCreated retries the start that an early startPlay could not complete. stopPlay or
 * surfaceDestroyed ends playing. Results are 0 for success, 2 for already playing, 3 for not
 * playing, 5 for no created surface, 6 for no holder or surface, and 7 for not enabled.
 */
public class SccVideoRenderView extends FrameLayout implements SurfaceHolder.Callback {

    private SurfaceView msurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;

    private boolean mbCreated = false;

    private IVideoRenderSurfaceViewListener mVideoSurfaceViewListener = null;
    private IVideoRenderPlayListener mVideoPlayListener = null;

    /**
     * Set by startPlay and cleared by stopPlay; it keeps update callbacks and starts from running
     * before the caller asked to play.
     */
    private boolean mbIsEnabled = false;
    /**
     * True between a start callback and the matching stop callback, so each start is paired with
     * one stop.
     */
    private boolean mbIsPlay = false;

    private SccRenderInfo mRenderInfo = new SccRenderInfo(this);

    private Zoomer mZoomer;

    public SccVideoRenderView(Context context) {
        super(context);
    }

    // SurfaceHolder.Callback前后顺序：
    // surfaceCreated -> surfaceChanged -> surfaceDestroyed
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mbCreated = true;
        mSurfaceHolder = holder;
         // Retries a start that startPlay could not complete because no surface existed yet;
         // _startPlay itself returns 7 when not enabled.
         _startPlay();

        // 如果未初始化 则返回
        if (!mbIsEnabled) {
            return;
        }

        if (mVideoSurfaceViewListener != null) {
            mVideoSurfaceViewListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(mRenderInfo);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;

        // 如果未初始化 则返回
        if (!mbIsEnabled) {
            return;
        }

        // 更新渲染器窗口
        if (mVideoPlayListener != null) {
            mVideoPlayListener.IVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mRenderInfo);
        }

        if (mZoomer != null) {
            mZoomer.OnSurfaceChange(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // Stops before clearing mbCreated, because _stopPlay returns 5 without sending the stop
        // callback once mbCreated is false. The destroyed callback fires even when playing was
        // never enabled.
        _stopPlay();
        mbCreated = false;
        if (mVideoSurfaceViewListener != null) {
            mVideoSurfaceViewListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(mRenderInfo);
        }
    }

    /**
     * Removing and re-adding the surface view puts it last among the children so it is drawn on
     * top. It needs startPlay to have created that view first.
     */
    public void setZOrderCanvas(boolean isMedissOverlay) {
        // 更新view到最前
        removeView(msurfaceView);
        addView(msurfaceView);
        msurfaceView.setZOrderMediaOverlay(isMedissOverlay);
    }

    public boolean isSurfaceCreate() {
        return mbCreated;
    }

    public void setVideoPlayerSurfaceViewListener(IVideoRenderSurfaceViewListener listener) {
        mVideoSurfaceViewListener = listener;
    }

    public void setVideoPlayListener(IVideoRenderPlayListener listener) {
        mVideoPlayListener = listener;
    }

    /**
     * The overlay flag only applies when the surface view is first created; later calls keep the
     * existing view, and setZOrderCanvas changes it.
     */
    public int startPlay(boolean isMedissOverlay) {
        // 尚未创建surfaceview则创建
        if (msurfaceView == null) {
            msurfaceView = new SurfaceView(getContext());

            msurfaceView.getHolder().addCallback(this);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (isMedissOverlay) {
                msurfaceView.setZOrderMediaOverlay(true);
            }
            addView(msurfaceView, layoutParams);
        }

        mbIsEnabled = true;
        return _startPlay();
    }

    public int stopPlay() {
        // Stops while the surface still exists so the stop callback is sent before the view is
        // removed.
        int ret = _stopPlay();

        if (msurfaceView != null) {

            removeAllViews();
            msurfaceView = null;
        }

        mbIsEnabled = false;
        return ret;
    }

    public long getRender() {
        return mRenderInfo.render;
    }

    public void setZoomer(Zoomer zoomer) {
        mZoomer = zoomer;
    }

    public Zoomer getZoomer() {
        return mZoomer;
    }

    public int getUid() {
        return mRenderInfo.uid;
    }

    public void setUid(int uid) {
        mRenderInfo.uid = uid;
    }

    public void setProfile(int profile) {
        mRenderInfo.profile = profile;
    }
    public int getProfile() {
        return mRenderInfo.profile;
    }

    /**
     * The new mode is pushed to the renderer at once only while playing on a created surface;
     * otherwise it stays in mRenderInfo for the next start.
     */
    public void setRenderMode(int renderMode) {
        mRenderInfo.renderMode = renderMode;

        if (mbIsPlay && mbCreated && (mVideoPlayListener != null)) {
            mVideoPlayListener.IVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mRenderInfo);
        }
    }
    public int getRenderMode() {
        return mRenderInfo.renderMode;
    }

    /** 是否输入视频数据 */
    public void setInputRenderData(boolean input) {
        mRenderInfo.inputRenderData = input;
    }
    public boolean isInputRenderData() {
        return mRenderInfo.inputRenderData;
    }

    public boolean isPlay() {
        return mbIsPlay;
    }

    /**
     * The first failing check decides the code: for example, startPlay before any surface exists
     * finds no holder and returns 6.
     */
    private int _startPlay() {
        // surface 为空， 不绘制响应处理操作
        if ((mSurfaceHolder == null) || (mSurfaceHolder.getSurface() == null)) {
            return 6;
        }

        if (!mbIsEnabled) {
            return 7;
        }

        // surface不存在，则不开始播放
        if (!mbCreated) {
            return 5;
        }

        if (mbIsPlay) {
            return 2;
        }

        if (mVideoPlayListener != null) {
            mVideoPlayListener.IVideoPlayListener_OnMediaStartPlayVideo(mSurfaceHolder.getSurface(), mRenderInfo);
        }

        mbIsPlay = true;
        return 0;
    }

    /**
     * After a successful stop, mbIsPlay is false, so a second call returns 3 and never sends a
     * second stop callback.
     */
    private  int _stopPlay() {

        if (!mbCreated) {
            return 5;
        }

        if (!mbIsPlay) {
            return 3;
        }

        if (mVideoPlayListener != null) {
            mVideoPlayListener.IVideoPlayListener_OnMediaStopPlayVideo(mSurfaceHolder.getSurface(), mRenderInfo);
        }

        mbIsPlay = false;
        return 0;
    }

    /**
     * What the native renderer draws into this view: its handle, the user, profile and mode.
     */
    public static class SccRenderInfo {
        public long render;
        public int uid;
        public int profile = 4;
        public int renderMode = 1;
        public boolean inputRenderData;
        /**
         * Points back to the owning view, so a listener given only the render info can reach it.
         */
        final SccVideoRenderView view;

        public SccRenderInfo(SccVideoRenderView view) {
            this.view = view;
        }
    }

    public interface IVideoRenderSurfaceViewListener {
        void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(SccRenderInfo renderInfo);

        void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(SccRenderInfo renderInfo);
    }

    public interface IVideoRenderPlayListener {
        void IVideoPlayListener_OnMediaStartPlayVideo(Surface surface, SccRenderInfo renderInfo);

        void IVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, SccRenderInfo renderInfo);

        void IVideoPlayListener_OnMediaStopPlayVideo(Surface surface, SccRenderInfo renderInfo);
    }
}
