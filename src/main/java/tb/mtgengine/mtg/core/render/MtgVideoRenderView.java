/*
 * Hosts a SurfaceView whose surface lifecycle decides when an outside player starts and stops
 * drawing into it, reporting through two listener interfaces and a shared MtgRenderInfo. startPlay
 * creates the SurfaceView on first use and enables playback. The actual start happens in
 * _startPlay, which succeeds only once the surface exists, so whichever of startPlay and
 * surfaceCreated comes last fires the start callback. surfaceChanged pushes the surface again as a
 * render-window update and forwards the new size to an optional Zoomer, and surfaceDestroyed or
 * stopPlay fire the stop callback. mbIsEnabled, mbCreated and mbIsPlay together gate the start,
 * update and stop callbacks, and failures come back as MtgVideoRenderModuleMacros codes rather
 * than exceptions.
 */
package tb.mtgengine.mtg.core.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class MtgVideoRenderView extends FrameLayout implements SurfaceHolder.Callback
{
    /**
     * Null until startPlay and again after stopPlay.
     */
    private SurfaceView msurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * True while the surface exists. mbIsEnabled is set by startPlay and cleared by stopPlay;
     * mbIsPlay is set when the start callback has fired and not yet been matched by a stop.
     */
    private boolean mbCreated = false;
    private IVideoRenderSurfaceViewListener mVideoSurfaceViewListener = null;
    private IVideoRenderPlayListener mVideoPlayListener = null;
    private Zoomer mZoomer;

    private boolean mbIsEnabled = false;
    private boolean mbIsPlay = false;
    /**
     * One instance is handed to every listener call, so listeners see the uid, profile and render
     * mode most recently set through the setters.
     */
    private MtgRenderInfo mMtgRenderInfo = new MtgRenderInfo();

    public MtgVideoRenderView(Context context) {
        super(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mbCreated = true;
        mSurfaceHolder = holder;
        //如果之前已经调用过startPlay，将会在此回调中立即开始渲染。否则，需要开发者手动调用startPlay
        _startPlay();

        // The creation notice goes out only while enabled; _startPlay has already applied the same
        // check.
        if (false == mbIsEnabled)
        {
            return;
        }

        if (mVideoSurfaceViewListener != null)
        {
            mVideoSurfaceViewListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(mMtgRenderInfo);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // The holder is stored even while disabled. When enabled, listeners receive the surface
        // with the render info, and the zoomer gets the new pixel size that bounds its moves.
        mSurfaceHolder = holder;
        if (false == mbIsEnabled)
        {
            return;
        }
        if (mVideoPlayListener != null)
        {
            mVideoPlayListener.IVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mMtgRenderInfo);
        }

        if (null != mZoomer)
        {
            mZoomer.OnSurfaceChange(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = holder;

        // Stops before clearing mbCreated, because _stopPlay skips the stop callback once
        // mbCreated is false.
        _stopPlay();
        mbCreated = false;
        if (mVideoSurfaceViewListener != null)
        {
            mVideoSurfaceViewListener.IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(mMtgRenderInfo);
        }
    }

    public void setZOrderCanvas(boolean isOnTop) {
        // msurfaceView is used directly, so startPlay must have created it first; the re-added
        // view gets FrameLayout's default match-parent params.
        removeView(msurfaceView);
        addView(msurfaceView);
        msurfaceView.setZOrderMediaOverlay(isOnTop);
    }

    public boolean isSurfaceCreate() {
        return mbCreated;
    }

    public void setVideoPlayerSurfaceViewListener(IVideoRenderSurfaceViewListener videoPlayerSurfaceViewListener)
    {
        mVideoSurfaceViewListener = videoPlayerSurfaceViewListener;
    }

    public void setVideoPlayListener(IVideoRenderPlayListener videoPlayerListener)
    {
        mVideoPlayListener = videoPlayerListener;
    }

    public int startPlay(boolean isOnTop)
    {
        // The view is created only once, so isOnTop takes effect only on that first call. Its
        // holder callback is this object, so surface events arrive through surfaceCreated,
        // surfaceChanged and surfaceDestroyed.
        if (msurfaceView == null) {
            msurfaceView = new SurfaceView(this.getContext());
            msurfaceView.getHolder().addCallback(this);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (isOnTop) {
                msurfaceView.setZOrderMediaOverlay(true);
            }
            addView(msurfaceView, layoutParams);
        }

        mbIsEnabled = true;
        // Returns SURFACE_OR_SURFACE_NULL when no surface exists yet; playback then starts from
        // surfaceCreated.
        return _startPlay();
    }

    public int stopPlay()
    {
        // The return code comes from _stopPlay, so IS_NOT_PLAYING or SURFACE_NOT_CREATED are the
        // normal results when nothing was playing. Detaching the view means the next startPlay
        // builds a fresh one.
        int ret = _stopPlay();

        if(msurfaceView != null) {
            removeAllViews();
            msurfaceView = null;
        }

        mbIsEnabled = false;

        return ret;
    }

    public long getRender()
    {
        return this.mMtgRenderInfo.render;
    }

    public void setZoomer(Zoomer zoomer) {
        mZoomer = zoomer;
    }
    public Zoomer getZoomer() {
        return mZoomer;
    }

    public int getUid() {
        return mMtgRenderInfo.uid;
    }

    public void setUid(int uid) {
        this.mMtgRenderInfo.uid = uid;
    }

    public void setProfile(int profile)
    {
        mMtgRenderInfo.profile = profile;
    }

    public int getProfile()
    {
        return mMtgRenderInfo.profile;
    }

    public void setRenderMode(int renderMode)
    {
        // The mode is always stored and reaches the player in the next start or update call.
        mMtgRenderInfo.renderMode = renderMode;
        //正在渲染过程中可设置渲染模式
        if (mbIsPlay && mbCreated)
        {
            if (mVideoPlayListener != null)
            {
                mVideoPlayListener.IVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mMtgRenderInfo);
            }
        }
    }

    public int getRenderMode()
    {
        return mMtgRenderInfo.renderMode;
    }

    public void setInputRenderData(boolean inputRenderData)
    {
        mMtgRenderInfo.inputRenderData = inputRenderData;
    }

    public boolean isInputRenderData()
    {
        return mMtgRenderInfo.inputRenderData;
    }

    public boolean isPlay()
    {
        return mbIsPlay;
    }

    //渲染窗口相关信息
    public class MtgRenderInfo
    {
        public long render;
        public int uid;
        public int profile;
        public int renderMode;
        public boolean inputRenderData;
        public int channelID;

        /**
         * Defaults before any setter runs: profile 4, render mode 1, and everything else zero or
         * false.
         */
        public MtgRenderInfo()
        {
            this.render = 0L;
            this.uid = 0;
            this.channelID = 0;
            this.profile = 4;
            this.renderMode = 1;
            this.inputRenderData = false;
        }
    }

    /**
     * Told when the surface appears, only while enabled, and when it is destroyed, regardless of
     * that flag.
     */
    public interface IVideoRenderSurfaceViewListener
    {
        void IVideoPlayerSurfaceViewListener_OnSurfaceViewCreated(MtgRenderInfo mediaPlayer);
        void IVideoPlayerSurfaceViewListener_OnSurfaceViewDestroyed(MtgRenderInfo mediaPlayer);
    }

    /**
     * Each call gets the current Surface plus the shared render info; start and stop alternate,
     * guarded by mbIsPlay.
     */
    public interface IVideoRenderPlayListener
    {
        void IVideoPlayListener_OnMediaStartPlayVideo(Surface surface, MtgRenderInfo mediaPlayer);
        void IVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, MtgRenderInfo mediaPlayer);
        void IVideoPlayListener_OnMediaStopPlayVideo(Surface surface, MtgRenderInfo mediaPlayer);
    }

    private int _startPlay()
    {
        // Checks run in a fixed order, so a missing surface is reported before a disabled view or
        // an active play. On success the start callback fires and mbIsPlay is set.
        if (mSurfaceHolder == null ||
                mSurfaceHolder.getSurface() == null)
        {
            return MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_SURFACE_OR_SURFACE_NULL;
        }

        if (false == mbIsEnabled)
        {
            return MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_NOT_ENABLED;
        }

        if (false == mbCreated)
        {
            return MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_SURFACE_NOT_CREATED;
        }

        if (mbIsPlay)
        {
            return MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_IS_PLAYING;
        }

        if (mVideoPlayListener != null)
        {
            mVideoPlayListener.IVideoPlayListener_OnMediaStartPlayVideo(mSurfaceHolder.getSurface(), mMtgRenderInfo);
        }

        mbIsPlay = true;
        return MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_OK;
    }

    //停止时总调用此接口,可多次调用
    private int _stopPlay()
    {
        if (false == mbCreated) {
            return MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_SURFACE_NOT_CREATED;
        }

        if (!mbIsPlay) {
            return MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_IS_NOT_PLAYING;
        }

        // mSurfaceHolder is non-null here, because mbIsPlay is set only by _startPlay after its
        // holder check.
        if (mVideoPlayListener != null)
        {
            mVideoPlayListener.IVideoPlayListener_OnMediaStopPlayVideo(mSurfaceHolder.getSurface(), mMtgRenderInfo);
        }

        mbIsPlay = false;
        return MtgVideoRenderModuleMacros.VIDEO_RENDER_MODULE_RETURN_CODE_OK;
    }

    /**
     * Return codes shared by the play methods and by Zoomer's zoom methods.
     */
    public class MtgVideoRenderModuleMacros
    {
        //无错误
        public static final int VIDEO_RENDER_MODULE_RETURN_CODE_OK = 0;

        //正在播放
        public static final int VIDEO_RENDER_MODULE_RETURN_CODE_IS_PLAYING = 2;

        //未在播放
        public static final int VIDEO_RENDER_MODULE_RETURN_CODE_IS_NOT_PLAYING = 3;

        //Surface已销毁，或者Surface未创建
        public static final int VIDEO_RENDER_MODULE_RETURN_CODE_SURFACE_OR_SURFACE_NULL = 6;

        //Surface未创建
        public static final int VIDEO_RENDER_MODULE_RETURN_CODE_SURFACE_NOT_CREATED = 5;

        //未启用
        public static final int VIDEO_RENDER_MODULE_RETURN_CODE_NOT_ENABLED = 7;

        public MtgVideoRenderModuleMacros()
        {
        }
    }
}
