package tb.selmelix.screenshare;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import app.selmelix.annotation.component.util.SCCAntLocalLog;
import tb.selmelix.scc.exception.EngineNotInitException;
import tb.selmelix.scc.bridge.SelmeLixBridge;
import tb.selmelix.scc.capture.ISccVideoExtCapturer;
import tb.selmelix.scc.core.ISelmeLixEvHandlerJNI;
import tb.selmelix.scc.core.ISelmeLixMediaStatsObserverJNI;
import tb.selmelix.scc.core.SelmeLixEvHandlerJNIImpl;
import tb.selmelix.scc.core.SelmeLixMediaStatsObserverJNImpl;
import tb.selmelix.scc.core.config.SccConfigMgr;
import tb.selmelix.scc.core.config.SelmeLixConfigJNI;
import tb.selmelix.scc.core.render.SccVideoContainer;
import tb.selmelix.scc.gl.context.ContextHolder;
import tb.selmelix.scc.util.ActivityLifeUtil;
import tb.selmelix.scc.util.ActivityLifecycleListener;
import tb.selmelix.scc.util.ApiGuard;
import tb.selmelix.scc.util.AudioServiceProxyHandler;
import tb.selmelix.scc.util.Logger;
import tb.selmelix.scc.util.OrientationUtils;
import tb.selmelix.scc.net.NetworkMonitor;

/**
 * SCC 引擎类，接入 SCC 的唯一入口, 该类是个单例类.
 */
public final class SelmeLix {

  //==========================================================================
  // 接口方法
  //==========================================================================

  /**
   * 初始化引擎环境，所有接口最先调用。
   *
   * @param context 应用上下文对象。
   * @param serverURI SCC 服务的 URI ,包括 IP 地址 和端口号（例如 http://192.168.1.100:8811/sccs）。
   *
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public static int init(Context context, String serverURI){
    ApiGuard.check();
    // A second init after create is refused with 6, so the server URI and config cannot change
    // under a live engine; init before create is allowed repeatedly.
    if (msbCreateEngine) {
      return 6;
    }

    // Called only for its side effect of making the app-specific external files directory exist;
    // the returned path is discarded.
    context.getExternalFilesDir("");
    sServerURI=serverURI;

    int nRet=0;
    nRet= SccConfigMgr.config(context,sServerURI);

    // Set even when config returns non-zero, so create is allowed after a failed config.
    msInit=true;
    return nRet;
  }

  /**
   * 获取引擎的实例, 该类是单例类.
   *
   * @return 引擎的实例。
   *
   */
  public static SelmeLix shareInstance(){
    // Always the same eagerly built instance; it exists before init, so calling other methods on
    // it before create only yields the "not created" result 6 or null.
    return sSelmeLix;
  }

  /**
   * 创建并初始化引擎环境.
   *
   * @param context 应用上下文对象。
   * @param serverURI SCC 服务的 URI ,包括 IP 地址 和端口号 （例如 http://192.168.1.100:8811/sccs）。
   *
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */

  public final int create(Context context, String serverURI)
  {
      return _createEngine(false,context,serverURI,null);
  }

  /**
   * 创建并初始化引擎环境.
   *
   * @param context 应用上下文对象。
   * @param selmeLixConfig 引擎的配置。
   *
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int createWithConfig(Context context, SelmeLixConfig selmeLixConfig){
    return _createEngine(true, context,null,selmeLixConfig);
  }

  /**
   * Shared path for create and createWithConfig; bWithConfig picks which bridge create overload is
   * used. The bridge result is returned, but the engine is marked created and all monitors are
   * registered even when that result is non-zero.
   */
  private int _createEngine(boolean bWithConfig, Context context, String serverURI, SelmeLixConfig selmeLixConfig) {
    ApiGuard.check();
    // Order rule: init must run first, otherwise this throws rather than returning a code.
    if(!msInit)
    {
      throw new EngineNotInitException();
    }
    // A second create without destroy returns 8 and leaves the existing engine untouched.
    if (msbCreateEngine) {
      return 8;
    }
    // Only an Application instance is accepted, because later steps cast it to Application to
    // register lifecycle callbacks and keep it for the engine's lifetime.
    if (!Application.class.isInstance(context)) {
      throw new IllegalArgumentException("Scc create ,context should use ApplicationContext");
    }
    
    // Only in debug config is AudioManager's cached service swapped for a dynamic proxy that
    // routes calls through AudioServiceProxyHandler. Any reflection failure is logged and creation
    // continues without the proxy.
    boolean needHook = (selmeLixConfig != null) && selmeLixConfig.debug;
    if (needHook) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            Method getService = AudioManager.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object rawIAudioService = getService.invoke(audioManager);
            Class IAudioServiceClass = Class.forName("android.media.IAudioService");
            Object proxyIAudioService = Proxy.newProxyInstance(context.getClass().getClassLoader(), new Class[]{IAudioServiceClass}, new AudioServiceProxyHandler(rawIAudioService));
            Field sService = AudioManager.class.getDeclaredField("sService");
            sService.setAccessible(true);
            // sService is static, so the instance argument is ignored and the swap affects every
            // AudioManager in the process.
            sService.set(audioManager, proxyIAudioService);
        } catch (Exception e) {
            Logger.error("hook AudioManager failed," + e);
        }
    }

    int resCode=0;
    if(bWithConfig)
    {
        final SelmeLixConfigJNI configJNI=new SelmeLixConfigJNI();
        // A null config still creates the engine, with default JNI config values apart from the
        // server URI.
        if (selmeLixConfig != null)
        {
            configJNI.appKey = selmeLixConfig.appKey;
            configJNI.onlyTwoParticipants = selmeLixConfig.onlyTwoParticipants;
            configJNI.serverTranscoding = selmeLixConfig.serverTranscoding;
            configJNI.localVideoMirrorPreview = selmeLixConfig.localVideoMirrorPreview;
            configJNI.logServerURI = selmeLixConfig.logServerURI;
            configJNI.clientTag = selmeLixConfig.clientTag;
        }

        // The URI always comes from init, not from the config object.
        configJNI.serverURI = sServerURI;
        resCode = this.mSelmeLixBridge.create(context, configJNI);
    }
    else
    {
        resCode = this.mSelmeLixBridge.create(context, serverURI);
    }

    // Must run before setOption(1, ...) and before any canvas call, because it creates the root
    // EGL context and the canvas lists those steps use.
    _init(context);
    this.mSelmeLixBridge.setOption(1, this.mRootEglBase.getEglBaseContext());
    // Set before the monitors below, so an exception there leaves the engine marked created with
    // some monitors unregistered.
    msbCreateEngine = true;


    //init for network monitor
    this.mSccNetworkInfo=new NetworkMonitor();
    this.mSccNetworkInfo.setListener(new EngineAudioRoutingListener(this));
    this.mSccNetworkInfo.startListening(context);

    //activity lifecycle monitor
    this.mSccActivityLifeUtil=new ActivityLifeUtil();
    ActivityLifeUtil activityLifeUtil = this.mSccActivityLifeUtil;
    // Never true for a context that passed the Application check above; kept as a guard for the
    // lifecycle cast.
    if (context == null && !Application.class.isInstance(context)) {
      throw new IllegalArgumentException("activity monitor ,context should use ApplicationContext");
    }
    // Registers callbacks only once per ActivityLifeUtil, and resets the activity count to 0 on
    // registration.
    if (activityLifeUtil.lifecycleCallbacks == null) {
      activityLifeUtil.lifecycleListener = null;
      activityLifeUtil.mContext = context;
      activityLifeUtil.lifecycleCallbacks = new ActivityLifecycleListener(activityLifeUtil);
      ((Application) context).registerActivityLifecycleCallbacks(activityLifeUtil.lifecycleCallbacks);
      activityLifeUtil.activityCount = 0;
    }

    //orientation monitor
    this.mSccOrientationUtils=new OrientationUtils(context);
    this.mSccOrientationUtils.startListening();

    return resCode;
  }

  /**
   * 设置 C++ SCC 引擎回话中的回调事件 ，接收来自 C++ SCC 引擎 SDK 的事件。
   *
   * @param eventHandler  回调事件实例对象。
   *
   * <li>非0: 调用失败。</li>
   *  <li>0: 调用成功。</li>
   *
   */
  public final int setEngineHandler(ISelmeLixEvHandler eventHandler){
    ApiGuard.check();
    if (!msbCreateEngine) {
      return 6;
    }

    // Null clears the handler: the old JNI wrapper's resources are released, and the null is
    // passed to the bridge so native stops calling back.
    if(eventHandler==null)
    {
      if(mSelmeLixJNIEvHandlerImplJNI!=null)
      {
        ((SelmeLixEvHandlerJNIImpl)mSelmeLixJNIEvHandlerImplJNI).destroyRes();
      }
      mSelmeLixJNIEvHandlerImplJNI=null;
    }
    else
    {
      // An existing wrapper is kept as is, so a second non-null handler does not replace the
      // first; pass null first to swap handlers.
      if(mSelmeLixJNIEvHandlerImplJNI==null)
      {
        mSelmeLixJNIEvHandlerImplJNI=new SelmeLixEvHandlerJNIImpl(eventHandler);
          ((SelmeLixEvHandlerJNIImpl) this.mSelmeLixJNIEvHandlerImplJNI).setOnDisconnectRoomListener(new DisconnectRoomListenerImpl(this));
        ((SelmeLixEvHandlerJNIImpl) this.mSelmeLixJNIEvHandlerImplJNI).setOnJoinRoomListener(new JoinRoomListenerImpl(this));
        ((SelmeLixEvHandlerJNIImpl) this.mSelmeLixJNIEvHandlerImplJNI).setOnRoomReadyListener(new RoomReadyListenerImpl(this));
        ((SelmeLixEvHandlerJNIImpl) this.mSelmeLixJNIEvHandlerImplJNI).setOnLeaveRoomListener(new LeaveRoomListenerImpl(this));
      }
    }

    this.mSelmeLixBridge.setEngineHandler(this.mSelmeLixJNIEvHandlerImplJNI);
    return 0;
  }

  /**
   * 销毁引擎环境。
   *
   * 调用该方法能够释放 SCC 引擎 SDK 使用的所有资源。 当 SCC 引擎 SDK 退出后，如果想再次使用 SCC 引擎 SDK 提供的功能，必须重新调用 {@link SelmeLix#create(Context, String)} 方法创建引擎。
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。</li>
   * </ul>
   */
  public final int destroy() {
    // Destroy is the only method serialized on the instance; other calls are not locked against
    // it.
    synchronized (this) {
      ApiGuard.check();

      if (!msbCreateEngine) {
        return 6;
      }

      //release network
      this.mSccNetworkInfo.setListener(null);
      this.mSccNetworkInfo.stopListening();
      this.mSccNetworkInfo=null;

      //activity
      ActivityLifeUtil activityLifeUtil = this.mSccActivityLifeUtil;
      if (activityLifeUtil.lifecycleCallbacks != null) {
        activityLifeUtil.lifecycleListener = null;
        if (activityLifeUtil.mContext != null) {
          ((Application) activityLifeUtil.mContext)
                  .unregisterActivityLifecycleCallbacks(activityLifeUtil.lifecycleCallbacks);
        }
        activityLifeUtil.lifecycleCallbacks = null;
        activityLifeUtil.mContext = null;
        activityLifeUtil.activityCount = 0;
        activityLifeUtil.activities.clear();
      }
      this.mSccActivityLifeUtil =null;

      this.mSccOrientationUtils.stopListening();
      this.mSccOrientationUtils=null;


      // release for preview canvas
      for (VideoSlot item:mCanvasPreviewList) {
        // A streamId of 0 marks a slot whose native render is already released, so it is never
        // freed twice.
        if(0 != item.streamId)
        {
          // A slot still previewing is stopped by its device id before its render is destroyed.
          if(item.mirrored) {
            this.mSelmeLixBridge.stopPreview(item.id);
            item.mirrored = false;
          }

          item.container.release();
          item.container.surfaceView.release();
          this.mSelmeLixBridge.removePreviewCanvas(item.streamId);

          this.mSelmeLixBridge.destroyRender(item.streamId);
          item.streamId = 0;
        }
      }
      mCanvasPreviewList.clear();


      this.mSccScreenShareImpl.destroy();
      this.mSccSvrRecordImpl.destroy();
      this.mSccVideoDeviceMgrImpl.destroy();

      this.mSccAudioDeviceMgrImpl.destroy();
      this.mSccWhiteBoardImpl.destroy();
      this.mSccLiveImpl.destroy();

      // The lists are nulled, so any canvas call after destroy that skips the created check would
      // fail; all public canvas methods check msbCreateEngine first.
      this.mCanvasList=null;
      this.mCanvasPreviewList=null;
      this.mRootEglBase.release();
      this.mRootEglBase=null;
      this.mContext=null;

      // Observers are cleared in native before their JNI wrappers release resources, so native
      // does not call into a released wrapper.
      this.mSelmeLixBridge.setStatsObserver(null);
      this.mSelmeLixBridge.setEngineHandler(null);

      if(this.mSelmeLixJNIEvHandlerImplJNI!=null)
      {
        ((SelmeLixEvHandlerJNIImpl)this.mSelmeLixJNIEvHandlerImplJNI).destroyRes();
      }
      if(this.mSelmeLixMediaStatsObserverImlJNI!=null)
      {
        ((SelmeLixMediaStatsObserverJNImpl) this.mSelmeLixMediaStatsObserverImlJNI).destroyRes();
      }
      int nRet=this.mSelmeLixBridge.destroy();

      this.mSelmeLixJNIEvHandlerImplJNI=null;
      this.mSelmeLixMediaStatsObserverImlJNI=null;

      // Cleared last, so a later create rebuilds everything through _init; the static msInit stays
      // true and init is not needed again.
      msbCreateEngine = false;
      return nRet;
    }
  }

  /**
   * 获取 SCC 引擎 SDK 的版本号。
   *
   * @return SCC 引擎 SDK 的版本号。
   */
  public final String getVersion() {
    return this.mSelmeLixBridge.getVersion();
  }


  /**
   * 获取引擎组件的接口指针。
   *
   * @param nType 组件标识。 取值范围参考 <a href="IScc.html">IScc</a>#VIDEO_DEVICE_MGR
   *               <a href="IScc.html">IScc</a>#AUDIO_DEVICE_MGR
   *               <a href="IScc.html">IScc</a>#SCREEN_SHARE_MGR。
   * @return 组件的接口的实例 指针( interface 实体 )。
   *
   */
  public final Object getInterface(int nType) {
    // Before create, or after destroy, every type returns null.
    ApiGuard.check();
    if (!msbCreateEngine) {
      return null;
    }
    Object bResult = null;
    // The numeric type ids map to kits: 1 audio, 2 video, 4 screen share, 5 whiteboard, 7 server
    // recording, 8 live. Any other value returns null.
    switch (nType) {
      case 1: {
        bResult = this.mSccAudioDeviceMgrImpl;
      }
      break;

      case 2: {
        bResult =this.mSccVideoDeviceMgrImpl;
      }
      break;

      case 5: {
        bResult = this.mSccWhiteBoardImpl;
      }
      break;

      case 4: {
        bResult = this.mSccScreenShareImpl;
      }
      break;

      case 7:
      {
        bResult = this.mSccSvrRecordImpl;
      }
      break;

      case 8:
      {
        bResult =this.mSccLiveImpl;
      }
      break;

    }
    return bResult;
  }

  /**
   * 设置 SDK 日志输出级别。
   * 
   * @param nLevel 详见 <a href="ISelmeLix.html#loglevel">日志输出级别</a>。<br>
   *                取值范围：0－(LOG_LEVEL_DEBUG|LOG_LEVEL_INFO|LOG_LEVEL_ERROR|LOG_LEVEL_FATAL)。
   * 
   * @return <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   *
   */
  public final int setLogLevel(int nLevel)
  {
    // Not guarded by the created check; it goes straight to the bridge.
    return this.mSelmeLixBridge.setLogLevel(nLevel);
  }

  /**
   * @hide 接入 SCC 的唯一入口, 加入 SCC 视频会议房间, 向远端发送本地音频流、视频流和房间中的其他与会者通话。
   * 
   * 加入SCC 视频会议房间成功, SDK 将会发送 {@link ISelmeLixEvHandler#onJoinRoom(String)}
   *  回调给应用程序，加入SCC 视频会议房间失败, SDK 抛出  {@link ISelmeLixEvHandler#onJoinFailedWithError(String, int)}.
   *
   * @param roomID Room ID 房间号。调用方不能传入空字符串，且房间号必须为数字格式。
   * @param nUID 参会者的用户 ID。
   * @param displayName 参会者昵称。
   * @param userData 参会者自定义的信息。
   *
   * @return <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   *
   */
  public final int joinRoom(String roomID, String token, int nUID, String displayName, String userData) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    final int resCode = this.mSelmeLixBridge.joinRoom(roomID,token,nUID,displayName,userData);

    return resCode;
  }

  /**
   * 结束通话，离开房间。
   *
   * @return <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   *
   */
  public final int leaveRoom(){
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    final int resCode = this.mSelmeLixBridge.leaveRoom();
    // Local canvases and capture state are cleared even when native leaveRoom returns an error.
    _clearData();

    return resCode;
  }

  /**
   * 重新加入房间。调用该方法来重新加入房间。
   *
   * @return <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int rejoinRoom(){
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.rejoinRoom();
  }

  /**
   * 在通话过程中，修改参会者的昵称。调用该API会触发远端用户的 {@link ISelmeLixEvHandler#onParticipantModifyDisplayName(ISccParticipant, String)} 回调事件。
   * @param displayName 修改的昵称。
   * @return  <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int modifyDisplayName(String displayName) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.modifyDisplayName(displayName);
  }

  /**
   * 在通话过程中，发送自定义扩展信息，该自定义信息将作为 {@link ISccParticipant#getUserData()}  的一个字段。 调用该方法会触发远端用户 {@link ISelmeLixEvHandler#onParticipantModifyUserData(ISccParticipant, String)} 回调事件。
   * @param userData 自定义的扩展信息。
   * @return  <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int sendExtendedUserData(String userData) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.sendExtendedUserData(userData);
  }



  /**
   * 开启/关闭本地音频采集。
   *
   * @param bEnabled true:开启 ; false:关闭 。
   *
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int enableLocalAudio(boolean bEnabled){
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.enableLocalAudio(bEnabled);
  }


  /**
   * 获取当前可用的视频输入设备个数。
   *
   * @return
   * 视频采集设备的个数。
   */
  public final int videodevicesCount() {
    ApiGuard.check();

    if (!msbCreateEngine) {
      // Before create this returns 6, which a caller cannot tell apart from a real count of 6
      // devices.
      return 6;
    }

    return this.mSelmeLixBridge.videodevicesCount();
  }

  /**
   * @hide 切换前置和后置摄像头。
   *
   * 该方法用于在前置摄像头和后置摄像头之间进行切换。
   *
   * @return
   * true:切换成功。false:切换失败。
   */
  public final boolean switchVideoDevice() {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return false;
    }

    boolean bRet=this.mSelmeLixBridge.switchVideoDevice();

    // Mirroring follows the switch result: a successful switch turns mirroring on and a failed one
    // turns it off, unless it already matches.
    this._setMirror(bRet);

    return bRet;
  }

  /**
   * 启动视频采集。在本地开启预览画布之前，必须调用该方法启动视频采集，否则无法正常预览。
   *
   * @param nVideoProfile 视频的分辨率 (参见{@link  IScc.video.SCCVideoProfileType} .
   *
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。</li>
   * </ul>
   *
   */
  public final int startVideo(int nVideoProfile) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.startVideo("video-default", nVideoProfile);
  }

  /**
   * 启动视频采集。在本地开启预览画布之前，必须调用该方法启动视频采集，否则无法正常预览。
   *
   * @param strDeviceID  device id.
   * @param nVideoProfile 视频的分辨率 (参见{@link  IScc.video.SCCVideoProfileType} .
   *
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。</li>
   * </ul>
   *
   */
  public final int startVideo2(String strDeviceID,int nVideoProfile) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.startVideo(strDeviceID, nVideoProfile);
  }



  /**
   * 停止视频采集。
   *
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。</li>
   * </ul>
   */
  public final int stopVideo() {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.stopVideo("video-default");
  }

  /**
   * 停止视频采集。
   *
   * @param strDeviceID  device id.
   *
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。</li>
   * </ul>
   */
  public final int stopVideo2(String strDeviceID) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.stopVideo(strDeviceID);
  }

  /**
   * @hide 在本地预览 视频画布上面显示本地视频图像。
   *
   * @return
   */
  public final int startPreview(int nVideoProfile) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    StringBuffer strDeviceID=new StringBuffer(20);
    // The preview slot is found by the actual device id that the default key resolves to, so a
    // canvas must already have been added for that device.
    this.mSccVideoDeviceMgrImpl.getDevice(strDeviceID,"video-default");

    VideoSlot slot=null;
    for (VideoSlot item:mCanvasPreviewList)
    {
      if(!TextUtils.isEmpty(item.id))
      {
        if(item.id.equals(strDeviceID.toString())){
          slot=item;
          break;
        }
      }
    }

    if(slot==null)
    {
      Logger.error("startPreview, you should add canvas firstly, deviceID="+strDeviceID.toString());
      return 6;
    }

    // mirrored here means the slot is previewing; stopPreview, removePreviewCanvas and destroy use
    // it to decide whether to stop preview.
    slot.mirrored=true;
    Logger.info("startPreview, profile"+nVideoProfile);
    return this.mSelmeLixBridge.startPreview(strDeviceID.toString(),nVideoProfile);
  }

  /**
   * @hide 在本地预览 视频画布上面显示本地视频图像。
   *
   * @param strDeviceID  device id.
   *
   * @return
   */
  public final int startPreview2(String strDeviceID,int nVideoProfile) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    // Returns 3 for an empty id before the lookup, where the other "not found" cases return 6.
    if(TextUtils.isEmpty(strDeviceID))
    {
      Logger.error("startPreview2, deviceID empty");
      return 3;
    }

    VideoSlot slot=null;
    for (VideoSlot item:mCanvasPreviewList)
    {
      if(!TextUtils.isEmpty(item.id))
      {
        if(item.id.equals(strDeviceID)){
          slot=item;
          break;
        }
      }
    }
    if(slot==null)
    {
      Logger.error("startPreview2, you should add canvas firstly, deviceID="+strDeviceID);
      return 6;
    }

    slot.mirrored=true;
    Logger.info("startPreview2, profile"+nVideoProfile+",deviceId="+strDeviceID+",canvas="+slot.renderView);
    return this.mSelmeLixBridge.startPreview(strDeviceID,nVideoProfile);
  }

  /**
   * @hide 停止在本地预览画布上面显示本地视频图像。
   *
   * @return
   *
   */
  public final int stopPreview() {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }


    StringBuffer strDeviceID=new StringBuffer(20);
    this.mSccVideoDeviceMgrImpl.getDevice(strDeviceID,"video-default");

    VideoSlot slot=null;
    for (VideoSlot item:mCanvasPreviewList)
    {
      if(!TextUtils.isEmpty(item.id))
      {
        if(item.id.equals(strDeviceID.toString())){
          slot=item;
          break;
        }
      }
    }
    if(slot==null)
    {
      Logger.error("stopPreview, you not start preview, deviceID="+strDeviceID.toString());
      return 6;
    }
    // Stopping twice is refused with 6 without calling native again.
    if(!slot.mirrored)
    {
      Logger.error("stopPreview, you has stop preview, deviceID="+strDeviceID.toString());
      return 6;
    }
    slot.mirrored=false;

    int nRet=0;
    Logger.info("stopPreview,deviceId="+strDeviceID.toString()+",canvas="+slot.renderView);
    nRet=this.mSelmeLixBridge.stopPreview(strDeviceID.toString());

    return nRet;
  }

  /**
   * @hide 停止在本地预览画布上面显示本地视频图像。
   *
   * @param strDeviceID  device id.
   *
   * @return
   *
   */
  public final int stopPreview2(String strDeviceID) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    VideoSlot slot=null;
    for (VideoSlot item:mCanvasPreviewList)
    {
      if(!TextUtils.isEmpty(item.id))
      {
        if(item.id.equals(strDeviceID)){
          slot=item;
          break;
        }
      }
    }
    if(slot==null)
    {
      Logger.error("stopPreview2, you not start preview, deviceID="+strDeviceID);
      return 6;
    }
    if(!slot.mirrored)
    {
      Logger.error("stopPreview, you has stop preview, deviceID="+strDeviceID);
      return 6;
    }
    slot.mirrored=false;

    Logger.info("stopPreview2,deviceId ="+strDeviceID+",canvas="+slot.renderView);
    return mSelmeLixBridge.stopPreview(strDeviceID);
  }

  /**
   * @hide 添加或更新本地预览状态时的视频信息。
   *
   * @param localVideoCanvas 视频画布。
   *
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int addOrUpdatePreviewCanvas(ViewGroup localVideoCanvas, int nVideoProfile) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }


    Logger.info("addOrUpdatePreviewCanvas,canvas="+localVideoCanvas);

    StringBuffer strDeviceID=new StringBuffer(20);
    this.mSccVideoDeviceMgrImpl.getDevice(strDeviceID,"video-default");

    // The result of the device-specific call is dropped, so this always reports 0 once the engine
    // is created, even if the canvas could not be added.
    this.addOrUpdatePreviewCanvas2(localVideoCanvas,strDeviceID.toString(),nVideoProfile,"000000");
    return 0;
  }

  /**
   * @hide 为设备添加或更新本地预览状态时的视频信息。
   *
   * @param localVideoCanvas 视频画布。
   * @param strDeviceID IVideoDeviceMgr#DEFAULT_VIDEO_DEVICE_KEY
   *
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int addOrUpdatePreviewCanvas2(ViewGroup localVideoCanvas, String strDeviceID, int nVideoProfile,String bkColor) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    VideoSlot slot=null;
    for (VideoSlot item:mCanvasPreviewList) {
        // Slots are matched by the identity of the ViewGroup, not by device id, so one device can
        // have several preview canvases.
        if(item.renderView==localVideoCanvas)
        {
            Logger.error("addOrUpdatePreviewCanvas2,has add canvas="+localVideoCanvas+",update render");
            slot=item;
            break;
        }
    }

    Logger.info("addOrUpdatePreviewCanvas2,canvas="+localVideoCanvas+",deviceId="+strDeviceID);
    if(slot==null)
    {
      slot=new VideoSlot(this, (byte) 0);

      // mContext is the Application from create, so the container is built with an application
      // context.
      slot.container = new SccVideoContainer(this.mContext);

      slot.renderView=localVideoCanvas;
      slot.id = strDeviceID;

      // The container shares the root EGL context so every render uses the same GL context family.
      slot.container.init(this.mRootEglBase.getEglBaseContext(), new EngineRendererEvents(this), 0,strDeviceID);

      // Media overlay Z-order draws the local preview surface above other video surfaces in the
      // window.
      slot.container.surfaceView.setZOrderMediaOverlay(true);
      slot.container.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);

      slot.streamId=this.mSelmeLixBridge.createRender(slot.container.surfaceView);

      Logger.info("addOrUpdatePreviewCanvas2,surfaceview="+slot.container.surfaceView
              +",deviceId="+slot.id+",nativeRender="+Long.toHexString(slot.streamId));
      mCanvasPreviewList.add(slot);

      // -1, -1 are MATCH_PARENT width and height, so the video fills the canvas.
      localVideoCanvas.addView(slot.container, -1, -1);

      slot.container.surfaceView.setMirror(mbLocalVideoPreviewMirror);
      final int nRet=mSelmeLixBridge.addOrUpdatePreviewCanvas(strDeviceID, slot.streamId, nVideoProfile,bkColor);

      // On failure the native render is freed and streamId reset to 0, but the slot stays in the
      // list and its container stays in the view; a later remove call still cleans them up.
      if (nRet != 0) {

        if(0 != slot.streamId)
        {
          slot.container.release();
          slot.container.surfaceView.release();

          this.mSelmeLixBridge.destroyRender(slot.streamId);
          slot.streamId = 0;
        }

        return nRet;
      } else {
        return 0;
      }
    }
    else
    {
      // Never true, because the slot was found by this same canvas; the 600 branch cannot be
      // reached.
      if(slot.renderView!=localVideoCanvas)
      {
        Logger.error("addOrUpdatePreviewCanvas2,canvas not same, canvas ="+localVideoCanvas);
        return 600;
      }

      // Updating an existing preview only switches scaling to fill; profile, device and color
      // arguments are ignored.
      slot.container.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
      return 0;
    }
  }

  /**
   * @hide 移除添加的本地预览状态时视频画布信息。
   *
   * @param localVideoCanvas 视频画布。
   *
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int removePreviewCanvas(ViewGroup localVideoCanvas) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    Logger.info("removePreviewCanvas,canvas="+localVideoCanvas);

    // 500 is returned when the canvas is not in the list.
    int nRet=500;

    VideoSlot slot=null;
    for (VideoSlot item:mCanvasPreviewList) {
      if(item.renderView!=localVideoCanvas)
      {
        continue;
      }

      slot=item;


      Logger.info("removePreviewCanvas,canvas="+localVideoCanvas+",deviceId="
          +slot.id+",nativeRender="+Long.toHexString(slot.streamId));

      if(slot.mirrored)
      {
        // Preview is stopped before the render is torn down so native does not draw to a released
        // surface.
        this.stopPreview2(slot.id);
      }

      if(slot.container!=null)
      {
        localVideoCanvas.removeView(slot.container);
      }

      if (0 != slot.streamId)
      {
        slot.container.release();
        slot.container.surfaceView.release();

        nRet= mSelmeLixBridge.removePreviewCanvas(slot.streamId);

        this.mSelmeLixBridge.destroyRender(slot.streamId);
        slot.streamId=0;
      }

      mCanvasPreviewList.remove(slot);

      break;
    }
    return nRet;
  }

  /**
   * 订阅视频流
   *
   * @param nUID 用户 ID。
   * @param streamType 流类型详见 <b>VideoStreamType</b> ：
   *        0 表示高分辨率、高码率大流；
   *        1 表示低分辨率、低码率小流。<br>
   * @param peerID 端侧sdk id
   *
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *   <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int subscribeVideo(int nUID, int streamType, String peerID)
  {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.subscribeVideo(nUID,streamType,peerID);
  }

  /**
   * 停止订阅指定用户的视频流
   * @param nUID 用户 ID。
   * @param peerID 端侧sdk id
   *
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int unsubscribeVideo(int nUID, String peerID)
  {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.unsubscribeVideo(nUID,peerID);
  }

  /**
   * 添加或更新用户视频显示窗口。
   *
   * @param videoCanvas [<b>IN</b>] 视频显示窗口。
   * @param nUID [<b>IN</b>] 用户 ID。
   * @param nRenderMode [<b>IN</b>] 视频显示模式 (参见{@link IScc.video.RENDER_MODE_TYPE} .
   * @param bkColor [<b>IN</b>] 背景颜色(例如：黑色 <b>#000000</b>).
   * @param peerID 端侧sdk id
   *
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int addOrUpdateVideoCanvas(ViewGroup videoCanvas, int nUID,int nRenderMode, String bkColor, String peerID) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    VideoSlot slot=null;
    for (VideoSlot item:mCanvasList) {
      if(item.renderView==videoCanvas)
      {
        slot=item;
        break;
      }
    }

    if(slot==null)
    {
      slot=new VideoSlot(this, (byte) 0);
      slot.uid=nUID;
      slot.id=peerID;

      slot.container = new SccVideoContainer(this.mContext);
      slot.renderView=videoCanvas;

      // Color.parseColor throws IllegalArgumentException for a malformed bkColor, so it must be a
      // valid color string such as "#000000".
      slot.container.setBackgroundColor(Color.parseColor(bkColor));

      slot.container.init(this.mRootEglBase.getEglBaseContext(), new UserRendererEvents(this), nUID,peerID);
      slot.container.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

      slot.container.setRenderMode(nRenderMode);

      slot.streamId=this.mSelmeLixBridge.createRender(slot.container.surfaceView);
      mCanvasList.add(slot);

      videoCanvas.addView(slot.container, -1, -1);

      // Only the local user's own video follows the mirror setting; remote users are never
      // mirrored.
      if(mSelfUid==nUID) {
        slot.container.surfaceView.setMirror(mbLocalVideoPreviewMirror);
      }

      final int nRet=mSelmeLixBridge.addOrUpdateVideoCanvas(slot.streamId,nUID,nRenderMode,bkColor,peerID);

      if (nRet != 0) {

        if(0 != slot.streamId)
        {
          slot.container.release();
          slot.container.surfaceView.release();

          this.mSelmeLixBridge.destroyRender(slot.streamId);
          slot.streamId = 0;
        }

        return nRet;
      } else {
        return 0;
      }
    }
    else
    {
      if(slot.renderView!=videoCanvas)
      {
        return 600;
      }

      slot.container.setBackgroundColor(Color.parseColor(bkColor));
      slot.container.setRenderMode(nRenderMode);
      return 0;
    }
  }

  /**
   * 删除视频显示窗口。
   *
   * @param videoCanvas [<b>IN</b>] 视频显示窗口。
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int removeVideoCanvas(ViewGroup videoCanvas) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    int nRet = 500;

    VideoSlot slot=null;
    for (VideoSlot item:mCanvasList) {
      if(item.renderView!=videoCanvas)
      {
        continue;
      }
      slot=item;

      // Removing the local user's canvas also stops capture on that slot's device id.
      if(slot.uid==mSelfUid)
      {
        this.mSelmeLixBridge.stopVideo(slot.id);
      }

      if(slot.container!=null)
      {
        videoCanvas.removeView(slot.container);
      }
      if (0 != slot.streamId)
      {
        slot.container.release();
        slot.container.surfaceView.release();

        nRet= mSelmeLixBridge.removeVideoCanvas(slot.streamId);

        this.mSelmeLixBridge.destroyRender(slot.streamId);
        slot.streamId=0;
      }
      mCanvasList.remove(slot);
      break;
    }
    return nRet;
  }

  /**
   * 视频快照
   *
   * @param nType [<b>IN</b>] 快照类型(参见{@link  IScc.video.SCCVideoSnapshotType} .
   * @param resultPath [<b>IN</b>] 快照图片存储路径
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int snapshot(int nType, String resultPath) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.snapshot(nType,resultPath);
  }

  /**
   * @hide 设置音频路由。 该方法用于选择音频路由是扬声器还是耳机。
   *
   *
   * @param bEnableSpeaker [<b>IN</b>] 是否启用扬声器。
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。</li>
   * </ul>
   */
  public final int setDefaultSpeakerphone(boolean bEnableSpeaker) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    // Event 10 with value 3 or 1 sets the default route for speaker or not; the call always
    // reports 0 because the routing happens through the event.
    this.mSccAudioDeviceMgrImpl.audioRouting.sendEvent(10,(bEnableSpeaker?3:1));

    return 0;
  }

  /**
   * @hide 设置音频路由。 该方法用于选择音频路由是扬声器还是耳机。
   *
   * 建议使用 {@link ISccAudioDeviceMgr#setAudioRouteChange(ISccAudioRouteChangeEvHandler)}. <br>
   *
   * @param bEnableSpeaker [<b>IN</b>] 是否启用扬声器。
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。</li>
   * </ul>
   */
  public final int setLoudspeakerStatus(boolean bEnableSpeaker) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    // Event 11 sends 1 for speaker on and 0 for off.
    this.mSccAudioDeviceMgrImpl.audioRouting.sendEvent(11,(bEnableSpeaker?1:0));

    return 0;
  }

  /**
   * 获取当前音频播放设备状态。
   *
   * @return
   * <br>
   * <ul>
   *  <li>true: 启用扬声器。</li>
   *  <li> false: 未启用扬声器。</li>
   * </ul>
   */
  public final boolean loudspeakerStatus() {
    // Has no created check; after destroy mContext is null and this throws a NullPointerException.
    AudioManager audioManager= (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);

    return audioManager.isSpeakerphoneOn();
  }

  /**
   * 启动音频采集。
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li> 非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int startAudio() {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.startAudio();
  }

  /**
   * 停止音频采集。
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li> 非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int stopAudio() {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.stopAudio();
  }

  /**
   * 订阅用户音频流。
   *
   * @param nUserID  user id.
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li> 非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int subscribeAudio(int nUserID) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.subscribeAudio(nUserID);
  }

  /**
   * 取消订阅用户音频流。
   *
   * @param nUserID user id.
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li> 非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int unsubscribeAudio(int nUserID) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.unsubscribeAudio(nUserID);
  }

  /**
   * 启动通话录音
   * @param nUserID  user id
   * @param strPath 录音文件的绝对路径。字符编码为 UTF-8.（例如：/sdcard/audio.aac）。<br>
   * @param nRecordingQuality [<b>IN</b>] 通话录音的音质(参见{@link  IScc.audio.SCCAudioRecordingQualityType} ．
   *
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li> 非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int startAudioRecording(int nUserID, String strPath, int nRecordingQuality) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.startAudioRecording(nUserID,strPath,nRecordingQuality);
  }

  /**
   * 停止通话录音
   * @param nUserID user id.
   *
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li> 非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int stopAudioRecording(int nUserID) {
    ApiGuard.check();
    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.stopAudioRecording(nUserID);
  }

  /**
   * 设置输出音频数据的文件路径。 调用该方法能够获得底层音频数据，
   *
   * @param strPath 保存音频数据文件的路径。
   * @param nSize  要转储的最大音频数据大小。
   *
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。</li>
   * </ul>
   */
  public final int startAudioDump(String strPath, long nSize) {
    ApiGuard.check();
    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.startAudioDump(strPath,nSize);
  }

  /**
   * 停止转储音频数据流。
   *
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。</li>
   * </ul>
   */
  public final int stopAudioDump() {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.stopAudioDump();
  }


  /**
   * 发送自定义消息给指定对端或全部对端。
   *
   * @param pBuf [<b>IN</b>] 消息内容起始地址。
   * @param nSize [<b>IN</b>] 消息内容长度。
   *
   * @return
   * <br>
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li> 非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int sendMessage(int peerType, byte[] pBuf,int nSize) {
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }

    return this.mSelmeLixBridge.sendMessage(peerType,pBuf,nSize);
  }

  public final int setStatsObserver(ISelmeLixMediaStatsObserver eventHandler){
    ApiGuard.check();

    if (!msbCreateEngine) {
      return 6;
    }
    // Same rule as setEngineHandler: null releases the wrapper, and an existing wrapper is not
    // replaced by a new non-null observer.
    if(eventHandler==null)
    {
      if(mSelmeLixMediaStatsObserverImlJNI!=null)
      {
        ((SelmeLixMediaStatsObserverJNImpl)mSelmeLixMediaStatsObserverImlJNI).destroyRes();
      }
      mSelmeLixMediaStatsObserverImlJNI=null;
    }
    else
    {
      if(mSelmeLixMediaStatsObserverImlJNI==null)
      {
        mSelmeLixMediaStatsObserverImlJNI=new SelmeLixMediaStatsObserverJNImpl(eventHandler);
      }
    }

    return this.mSelmeLixBridge.setStatsObserver(mSelmeLixMediaStatsObserverImlJNI);
  }

  /**
   * 设置应用配置信息。
   * @param key 配置项。
   * @param value 配置值，类型须与配置项相符。
   * @return
   * <ul>
   *  <li>0: 调用成功。</li>
   *  <li>非 0: 调用失败。详见 SCC 错误码。</li>
   * </ul>
   */
  public final int setOption(int key, Object value){
    ApiGuard.check();
    if (!msbCreateEngine) {
      return 6;
    }
    int nRet=0;
    // Results: 3 when the value type does not match the key, 5 for an unknown key. Keys 2 and 10
    // are handled only in Java; the rest go to native.
    switch (key)
    {
        // local preview mirror
        case 2:
        {
            if(!(value instanceof Integer))
            {
                return 3;
            }

            // Only the Integer 1 turns mirroring on; any other integer turns it off.
            boolean b= ((int)value==1);

                if(b==this.mbLocalVideoPreviewMirror)
                {
                    break;
                }
                this._setMirror(b);

        }
            break;
        // monitor audio routing
        case 10:
        {
            if(!(value instanceof Boolean))
            {
                return 3;
            }

            // Only the flag is stored here; nothing here starts or stops routing monitoring.
            this.mbMonitorAudioRouting=(boolean)value;
        }
            break;

        case 12:
        {
            if (!(value instanceof SccPublishResolutionRefineInfo))
            {
                return 3;
            }
            nRet= this.mSelmeLixBridge.setOption(key,value);
        }
        break;
        case 3:
        case 7:
        {
            if(!(value instanceof String))
            {
                return 3;
            }
            nRet= this.mSelmeLixBridge.setOption(key,value);
        }
            break;
        case 4:
        case 5:
        case 6:
        {
            if(!(value instanceof Byte))
            {
                return 3;
            }
            nRet= this.mSelmeLixBridge.setOption(key,value);
        }
            break;
        case 9:
        {
            if(!(value instanceof SccProxyInfo))
            {
                return 3;
            }
            nRet= this.mSelmeLixBridge.setOption(key,value);
        }
            break;
        default:
        {
            nRet = 5;
        }
        break;
    }

    return nRet;
  }

  //==========================================================================
  // 内部接口,外部不访问
  //==========================================================================
  final void _clearData(){


      // Capturers are only marked stopped; they stay in the list for the next join.
      Iterator<ISccVideoExtCapturer> iterator = this.mSccVideoDeviceMgrImpl.extCapturerImpls.iterator();

      while (iterator.hasNext()) {
          SccVideoExtCapturerImpl  item = ((SccVideoExtCapturerImpl)iterator.next());
          item.ready = false;
      }

      this.mSccScreenShareImpl.stopCaptureScreen();

      //the call just for audio route release.
      this.mSccAudioDeviceMgrImpl.audioRouting.stopMonitoring();

    // release remote/local video canvases
    for (VideoSlot item:mCanvasList) {

      // Remote and local canvases are freed on leave, but the preview list is kept so preview can
      // continue outside a room.
      if(0 != item.streamId)
      {

        item.container.release();
        item.container.surfaceView.release();

        this.mSelmeLixBridge.destroyRender(item.streamId);
        item.streamId = 0;
      }
    }
    mCanvasList.clear();

    this.mSccScreenShareImpl.clearData();
    this.mSccWhiteBoardImpl._clearData();


    // Reset to 0 so no canvas added later is treated as the local user until a new uid is set.
    mSelfUid=0;
  }

  private List<VideoSlot> mCanvasList = null;
  private List<VideoSlot> mCanvasPreviewList = null;



  /**
   * Each kit is set up only once (its initialize returns 8 after the first), so a create after
   * destroy does not register handlers again. The canvas lists and EGL base are rebuilt on every call.
   */
  private void _init(Context context) {
    this.mCanvasList = new ArrayList<>();
    this.mCanvasPreviewList = new ArrayList<>();

    this.mContext=context;
     mRootEglBase = EglBase.create();
     ContextHolder.getInstance().setSharedContext(mRootEglBase.getEglBaseContext());

     this.mSccScreenShareImpl.initialize(context);
     this.mSccSvrRecordImpl.initialize();
     this.mSccVideoDeviceMgrImpl.initialize();
     this.mSccAudioDeviceMgrImpl.initialize(context);
     this.mSccWhiteBoardImpl.initialize(context);
     this.mSccLiveImpl.initialize();
  }


    private SelmeLix() {

        // Forces a 16 kHz default WebRTC sample rate for this one device model, before any audio
        // component is built in this constructor.
        if(android.os.Build.MODEL.equals("YT3002"))
        {
            WebRtcAudioUtils.setDefaultSampleRateHz(16000);
            Logger.info("setDefaultSampleRateHz 16000 for devcie "+android.os.Build.MODEL);

        }

        // route native log output
        SCCAntLocalLog.sLogCallback = new LogCallbackImpl(this);
      this.mSelmeLixBridge =new SelmeLixBridge();

        this.mSccScreenShareImpl=new ScreenShareKitImpl();
        this.mSccSvrRecordImpl=new SvrRecordKitImpl();
        this.mSccVideoDeviceMgrImpl=new VideoDeviceMgrKitImpl();
        this.mSccAudioDeviceMgrImpl =new AudioDeviceMgrImpl();
        this.mSccWhiteBoardImpl=new WhiteboardKitImpl();
        this.mSccLiveImpl=new SccLiveKitImpl();
    }

  /**
   * Eagerly built when the class loads, so the constructor's side effects (log callback, sample
   * rate) happen on first use of the class.
   */
  private static SelmeLix sSelmeLix = new SelmeLix();
  private SelmeLixBridge mSelmeLixBridge;

  private static String sServerURI;
  /**
   * Static flags hold the init and created state for the single instance; only destroy clears
   * msbCreateEngine.
   */
  private static boolean msInit =false;
  private static boolean msbCreateEngine = false;
  ScreenShareKitImpl mSccScreenShareImpl=null;
  private SvrRecordKitImpl mSccSvrRecordImpl =null;
  private VideoDeviceMgrKitImpl mSccVideoDeviceMgrImpl=null;
  AudioDeviceMgrImpl mSccAudioDeviceMgrImpl=null;
  WhiteboardKitImpl mSccWhiteBoardImpl=null;
  private SccLiveKitImpl mSccLiveImpl=null;

  private NetworkMonitor mSccNetworkInfo;
  private ActivityLifeUtil mSccActivityLifeUtil;
  private OrientationUtils mSccOrientationUtils;



  ISelmeLixEvHandlerJNI   mSelmeLixJNIEvHandlerImplJNI;
  private ISelmeLixMediaStatsObserverJNI mSelmeLixMediaStatsObserverImlJNI;

  private EglBase mRootEglBase;
  private Context mContext;

  private boolean mbLocalVideoPreviewMirror=false;
  boolean mbMonitorAudioRouting =true;

    int mSelfUid=0;

    /**
     * Returns whether the value changed. Every preview surface is updated, but in the remote
     * canvas list only the first slot for the local uid is mirrored.
     */
    private boolean _setMirror(boolean b)
    {
        if(b!=mbLocalVideoPreviewMirror)
        {
            mbLocalVideoPreviewMirror=b;
            //canvas
            for (VideoSlot item:mCanvasPreviewList) {
                item.container.surfaceView.setMirror(mbLocalVideoPreviewMirror);
            }

            for (VideoSlot item:mCanvasList) {
                if(mSelfUid==item.uid)
                {
                    item.container.surfaceView.setMirror(mbLocalVideoPreviewMirror);
                    break;
                }
            }

            return true;
        }

        return false;
    }
}
