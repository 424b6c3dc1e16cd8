/*
 * Combines local screen capture, remote screen-share rendering and annotation sync over a native
 * bridge. Capture starts from a MediaProjection intent or from an external capturer, and the
 * resulting device handle is passed to the bridge. Remote shares render into caller-supplied
 * ViewGroups tracked in mCanvasList. Annotation views are tracked in annotationCanvasList, and
 * both lists are matched by container identity. initialize must succeed first, and most
 * int-returning public methods return 6 until then. Bridge callbacks come back through the JNI
 * handler registered in initialize. They update annotationPages and redraw annotationView when it
 * shows the affected page.
 */
package tb.selmelix.screenshare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.YuvConverter;

import tb.selmelix.annotation.AnnotationPage;
import tb.selmelix.annotation.ISccAntKitJNI;
import tb.selmelix.annotation.SccAndroidAntView;
import tb.selmelix.annotation.SccAnnotationKit;
import tb.selmelix.annotation.model.SccStroke;
import tb.selmelix.scc.bridge.SccScreenShareBridge;
import tb.selmelix.scc.capture.ISccVideoExtCapturer;
import tb.selmelix.scc.core.render.SccVideoRenderView;
import tb.selmelix.scc.core.render.Zoomer;
import tb.selmelix.scc.core.screenshare.ISccScreenShareEvHandlerJNI;
import tb.selmelix.scc.core.screenshare.SccAntKitJNIScreenShareImpl;
import tb.selmelix.scc.core.screenshare.SccScreenShareEvHandlerJNIImpl;
import tb.selmelix.scc.gl.SurfaceTextureTask;
import tb.selmelix.scc.gl.context.ContextHolder;
import tb.selmelix.scc.listener.ScreenShareListener;
import tb.selmelix.scc.screencapture.ScreenCapturer;
import tb.selmelix.scc.screencapture.ScreenShareExternalCapturer;
import tb.selmelix.scc.util.ApiGuard;
import tb.selmelix.scc.util.Logger;
import tb.selmelix.scc.wb.AnnotationListener;

// 把屏幕采集和屏幕共享集成
final class ScreenShareKitImpl implements SccScreenShareKit ,ScreenShareListener,AnnotationListener{


    Context mContext;
    /**
     * Read only by setActive; set by onRoomJoined and cleared by releaseRoom and onRoomLeft.
     */
    boolean roomJoined=false;
    /**
     * Given to every new AnnotationPage as the local uid; _clearData resets it to 0.
     */
    int mSelfUid=0;
    /**
     * Also forwarded to the JNI handler; RenderPlayListener uses it to report scale resets.
     */
    ISccScreenShareEvHandler mScreenShareEvHandler;


    boolean initialized=false;
    /**
     * Created in the constructor, so it exists before initialize and survives destroy.
     */
    SccScreenShareBridge screenShareBridge ;
    ISccScreenShareEvHandlerJNI screenShareJniHandler;
    ByteBuffer primaryBuffer;
    ByteBuffer secondaryBuffer;
    // for render screen share
    List<RenderViewHolder> mCanvasList = null;

    // for annotation
    SccAndroidAntView annotationView;
    /**
     * Receives the hash code of the active annotation container through setCanvas, or 0 when there
     * is none.
     */
    ISccAntKitJNI antKitJni;
    List<AntViewHolder> annotationCanvasList = null;
    /**
     * Keyed by the pair (docID, pageID); pageID 1 is the default page that onStartAnnotation
     * creates for a document.
     */
    private List<AnnotationPage> annotationPages = new ArrayList<>();
    public ScreenShareKitImpl(){
        screenShareBridge=new SccScreenShareBridge();
        antKitJni=new SccAntKitJNIScreenShareImpl();
    }

    private void onRoomJoined(int uid){
        roomJoined=true;
        mSelfUid=uid;
    }

    private void releaseRoom(){
        roomJoined=false;
        _clearData();
    }

    private void onRoomLeft(){
        roomJoined=false;
        _clearData();
    }

    /**
     * Expects initialize to have created annotationCanvasList. It re-sorts each view's elements by
     * creation time, then reapplies the current page so it is redrawn in the new order.
     */
    private void onRoomReady(){
        for(AntViewHolder holder:annotationCanvasList){
            holder.antView.sortPaintElementListsByCreateTime();
        }
        if(annotationView!=null){
            annotationView.updateCurAnnotationPage(annotationView.getCurrentPage(),false);
        }
    }

    //////////////////////////////////screen share//////////////////////////////////////////////////////
    public void stopCaptureScreen( ) {
        // The capturing flag makes repeated calls no-ops; it is cleared first so a re-entrant call
        // also returns early.
        if (!capturing) {
            return;
        }
        capturing = false;
        Logger.info("stopCaptureScreen");
        if (screenCapturer != null) {
            try {
                screenCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            screenCapturer.dispose();
            screenCapturer = null;
        }
        // The external capturer is kept for reuse; only its captureEnabled flag is cleared, and
        // startScreenShare(capturer) sets it again.
        if (externalCapturer != null) {
            ((ScreenShareExternalCapturer) externalCapturer).captureEnabled = false;
        }
    }

    int initialize(Context context ){
        // Only an Application instance is accepted; any other Context, such as an Activity,
        // throws.
        if( !Application.class.isInstance(context)){
            throw new IllegalArgumentException("SccScreenShareKitImpl create ,context should use ApplicationContext");
        }
        if(initialized){
            // A second call returns 8 and keeps the existing lists and handler.
            return 8;
        }
        mCanvasList = new ArrayList<>();
        annotationCanvasList = new ArrayList<>();
        mContext = context;
        initialized=true;
        // Wires bridge events to this object: screen-share events such as onFirstVideoFrame and
        // annotation events such as onStrokeAdd all arrive through this handler.
        screenShareJniHandler= new SccScreenShareEvHandlerJNIImpl();
        screenShareBridge.setSccScreenShareHandler(screenShareJniHandler);
        ((SccScreenShareEvHandlerJNIImpl)screenShareJniHandler).setScreenShareListener(this);
        ((SccScreenShareEvHandlerJNIImpl)screenShareJniHandler).setAnnotationListener(this);
        return 0;
    }

    synchronized public int destroy(){
        if( !initialized){ return 6;}
        // Sharing is stopped first so the bridge's device is set back to 0 before the external
        // capturer's native handle is destroyed below.
        if(0!=screenShareDevice){
            stopScreenShare();
        }
        if(externalCapturer!=null){
            destroyExternalCapturer(externalCapturer);
        }
        if(screenShareJniHandler!=null){
            ((SccScreenShareEvHandlerJNIImpl) screenShareJniHandler).destroyRes();
            screenShareJniHandler=null;
        }
        mScreenShareEvHandler=null;
        mCanvasList=null;
        annotationCanvasList=null;
        mContext=null;
        // With the flag cleared, initialize may run again and build fresh lists on the same
        // bridge.
        initialized=false;
        return 0;
    }

    public void clearData( ){
        // stopScreenShare logs an error and returns 3 when nothing is shared; the rest of the
        // cleanup runs either way.
        stopScreenShare();
        for (RenderViewHolder holder : mCanvasList) {
            if(holder.renderView != null) {
                holder.renderView.stopPlay();
                holder.container.removeView(holder.renderView);
            }
        }
        mCanvasList.clear();

        // Unbinds the annotation JNI from any container before those containers lose their views.
        antKitJni.setCanvas(0);
        for (AntViewHolder holder : annotationCanvasList) {
            if(holder.antView != null) {
                screenShareBridge.removeAnnotationCanvas(holder.container.hashCode());
                holder.container.removeView(holder.antView);
            }
        }
        // Runs last because it empties the lists the loops above walk.
        _clearData();
    }

    @Override
    public int setSccScreenShareHandler(ISccScreenShareEvHandler handler ){
        ApiGuard.check();
        if( !initialized){ return 6;}
        if(screenShareJniHandler!=null){
            ((SccScreenShareEvHandlerJNIImpl) screenShareJniHandler).setScreenShareEvHandler(handler);
        }
        // Stored here as well for RenderPlayListener's scale-reset callback.
        mScreenShareEvHandler=handler;
        return 0;
    }


    @Override
    public int addOrUpdateCanvas(ViewGroup canvasGroup, int uid,int renderModeFit, String url) {
       ApiGuard.check();
        if( !initialized){ return 6;}
        RenderViewHolder holder = null;
        // Containers are compared by reference, so the same ViewGroup object must be passed to
        // later calls.
        for (RenderViewHolder tmp : mCanvasList) {
            if (tmp.container == canvasGroup) {
                holder = tmp;
                break;
            }
        }

        // Only new containers get a view; an already registered container returns 600 with its uid
        // and render mode unchanged.
        if (holder == null) {
            holder=new RenderViewHolder(this, (byte) 0);
            holder.renderView = new SccVideoRenderView(mContext);
            // Each canvas gets its own Zoomer, shared by the view and its RenderPlayListener.
            final Zoomer zoomer = new Zoomer(screenShareBridge);
            zoomer.setRenderMode(renderModeFit);
            holder.renderView.setZoomer(zoomer);


            holder.uid = uid;
            holder.renderView.setUid(uid);
            holder.renderView.setRenderMode(renderModeFit);
            holder.renderView.startPlay(true);


            holder.renderView.setVideoPlayerSurfaceViewListener(new AnnotationSurfaceListener(this));
            holder.renderView.setVideoPlayListener(new RenderPlayListener(this,zoomer,canvasGroup));
            holder.container = canvasGroup;
            mCanvasList.add(holder);
            // The -1 width and height are MATCH_PARENT, so the render view fills its container.
            canvasGroup.addView(holder.renderView, -1, -1);


            return 0;
        }
        return 600;
    }

    @Override
    public int setZOrderCanvas(ViewGroup canvosGroup, boolean mediaOverlay) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        RenderViewHolder holder = null;
        for (RenderViewHolder tmp : mCanvasList) {
            if (tmp.container == canvosGroup) {
                holder = tmp;
                break;
            }
        }
        if (holder == null) {
            // 3 when the container has no render view.
            return 3;
        }
        // Removing and re-adding moves the view to the last child slot, drawn above its siblings,
        // before the z-order flag is applied.
        canvosGroup.removeView(holder.renderView);
        canvosGroup.addView(holder.renderView);


        holder.renderView.setZOrderCanvas(mediaOverlay);
        return 0;
    }

    @Override
    public int removeCanvas(ViewGroup canvasGroup) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        for (RenderViewHolder holder : mCanvasList) {
            if (holder.container == canvasGroup) {
                // Clears uid and inputRenderData and stops playback before detaching both
                // listeners.
                holder.renderView.setUid(0);
                holder.renderView.setInputRenderData(false);
                holder.renderView.stopPlay();
                holder.renderView.setVideoPlayerSurfaceViewListener( null);
                holder.renderView.setVideoPlayListener(null);
                if(holder.renderView != null) {
                    canvasGroup.removeView(holder.renderView);
                }

                // Returning right after the removal means the for-each iterator never advances
                // over the changed list.
                mCanvasList.remove(holder);

                return 0;
            }
        }

        // 500 when the container was never added.
        return 500;
    }


    @Override
    public int subscribeScreenShare(int uid,int vidProfile) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        RenderViewHolder holder = null;
        // Matched by uid, not container; the first canvas with that uid wins, and 600 is returned
        // when none has it.
        for (RenderViewHolder tmp : mCanvasList) {
            if (tmp.uid == uid) {
                holder = tmp;
                break;
            }
        }
        if (holder == null) {
            return 600;
        }
        // With the flag set, AnnotationSurfaceListener resubscribes with this profile each time
        // the view's surface is recreated.
        holder.renderView.setInputRenderData(true);
        holder.renderView.setProfile(vidProfile);
        return screenShareBridge.subscribeScreenShare(uid, vidProfile);
    }

    @Override
    public int unsubscribeScreenShare(int uid) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        RenderViewHolder holder = null;
        for (RenderViewHolder tmp : mCanvasList) {
            if (tmp.uid == uid) {
                holder = tmp;
                break;
            }
        }
        if (holder == null) {
            return 600;
        }
        // Cleared so a later surface creation does not resubscribe.
        holder.renderView.setInputRenderData(false);
        holder.renderView.setProfile(4);
        return screenShareBridge.unsubscribeScreenShare(uid);
    }


    @Override
    public int addAnnotationCanvas(ViewGroup canvasGroup, long docId) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        // Requires the default page (docId, 1), which onStartAnnotation creates; without it the
        // call returns 3.
        AnnotationPage page = findPage(docId, 1);
        if(page==null){
            Logger.error("[ss]addAnnotationCanvas,not find page,antId=" + docId);
            return 3;
        }
        // A container that already has an annotation view returns 0 and adds nothing.
        for (AntViewHolder tmp : annotationCanvasList) {
            if (tmp.container == canvasGroup) {
                return 0;
            }
        }

        AntViewHolder antViewHolder=new AntViewHolder(this, (byte) 0);
        antViewHolder.antView = new SccAndroidAntView( mContext,antKitJni);
        antViewHolder.container = canvasGroup;
        antViewHolder.antView.setParentView(canvasGroup);
        antViewHolder.antView.setCurAnnotationPage(page, true);
        // The most recently added view becomes the target of setActive, setTouchEvent and every
        // stroke callback.
        annotationView=antViewHolder.antView;
        annotationCanvasList.add(antViewHolder);
        // antView-----edit jni---->canvasGroup.hashCode()
        // canvasGroup.hashCode()-----ss jni-----> docId
        int ret=screenShareBridge.addAnnotationCanvas(canvasGroup.hashCode(), docId);
        // The container's hash code is the key that links the annotation JNI and the bridge;
        // removeAnnotationCanvas and clearData must derive it from the same container to match.
        antKitJni.setCanvas(canvasGroup.hashCode());
        return ret;
    }
    @Override
    public int removeAnnotationCanvas(ViewGroup canvasGroup) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        for (AntViewHolder holder : annotationCanvasList) {
            if (holder.container == canvasGroup) {
                // The annotation JNI is unbound before the bridge drops the canvas.
                antKitJni.setCanvas(0);
                int ret = screenShareBridge.removeAnnotationCanvas(canvasGroup.hashCode());
                if(holder.antView != null) {
                    holder.antView.clearAntBridge();
                    canvasGroup.removeView(holder.antView);
                }

                // Returning right after the removal keeps the loop from touching the modified
                // list.
                annotationCanvasList.remove(holder);
                return ret;
            }
        }
        // 3 when the container has no annotation view.
        return 3;
    }

    @Override
    public int setActive() {
        ApiGuard.check();
        // Does not check initialized; 203 is returned before a room is joined, and 6 when no
        // annotation view exists yet.
        if (!roomJoined) {
            return 203;
        }
        if (annotationView == null) {
            return 6;
        }
        annotationView.setActive(true);
        return 0;
    }


    @Override
    public SccAnnotationKit annotationInstance(ViewGroup canvasGroup) {
        ApiGuard.check();
        if (!initialized) {
            return null;
        }
        // Returns the annotation view itself as the kit for that container, or null when the
        // container is unknown.
        for(AntViewHolder holder:annotationCanvasList){
            if(holder.container==canvasGroup){
                return holder.antView;
            }
        }
        return null;
    }

    @Override
    public boolean setTouchEvent(ViewGroup canvosGroup, MotionEvent event) {
        ApiGuard.check();
        if( !initialized){ return false;}
        // canvosGroup is ignored: touches always go to annotationView, the last view added, and
        // are dropped while it has no current page.
        if(annotationView==null ){
            return false;
        }
        if( annotationView.getCurrentPage()==null){
            return false;
        }
        return annotationView.setTouchEvent( event);
    }

    @Override
    public int zoom(ViewGroup canvasGroup, float scale, float centerX, float centerY) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        RenderViewHolder holder2 = null;
        for (RenderViewHolder holder : mCanvasList) {
            if (holder.container == canvasGroup) {
                holder2 = holder;
                break;
            }
        }
        if (holder2 == null) {
            return 500;
        }
        // Shared by zoom, zoomCenter and move: 500 for an unknown container, 600 while its render
        // handle is 0, that is, before playback has started or after it stopped.
        long render = holder2.renderView.getRender();
        if (render == 0 ){
            return 600;
        }
        return holder2.renderView.getZoomer().zoom(render,scale,centerX,centerY);
    }

    @Override
    public int zoomCenter(ViewGroup canvasGroup, float scale)
    {
        ApiGuard.check();
        if( !initialized){ return 6;}
        RenderViewHolder holder2 = null;
        for (RenderViewHolder holder : mCanvasList) {
            if (holder.container == canvasGroup) {
                holder2 = holder;
                break;
            }
        }
        if (holder2 == null) {
            return 500;
        }
        long render = holder2.renderView.getRender();
        if (render == 0 ){
            return 600;
        }
        // Same lookup and return codes as zoom, but the Zoomer picks the centre itself.
        return holder2.renderView.getZoomer().zoomCenter(render,scale);
    }

    @Override
    public int move(ViewGroup canvasGroup, float deltaX, float deltaY) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        RenderViewHolder holder2 = null;
        for (RenderViewHolder holder : mCanvasList) {
            if (holder.container == canvasGroup) {
                holder2 = holder;
                break;
            }
        }
        if (holder2 == null) {
            return 500;
        }
        long render = holder2.renderView.getRender();
        if (render == 0 ){
            return 600;
        }
        // The deltas are handed to the Zoomer, which applies them to this render.
        return holder2.renderView.getZoomer().move(render,deltaX,deltaY);
    }

    @Override
    public float getCurrentScale(ViewGroup canvosGroup) {
        ApiGuard.check();
        if (!initialized) {
            // -1 covers every failure: uninitialized, unknown container and no render yet.
            return -1;
        }
        RenderViewHolder holder2 = null;
        for (RenderViewHolder holder : mCanvasList) {
            if (holder.container == canvosGroup) {
                holder2 = holder;
                break;
            }
        }
        if (holder2 == null) {
            return -1;
        }
        if (holder2.renderView.getRender() == 0) {
            return -1;
        }
        return holder2.renderView.getZoomer().getCurrentScale();
    }



    /**
     * True from either startScreenShare until stopCaptureScreen runs.
     */
    private boolean capturing = false;
    private VideoCapturer screenCapturer;
    private ISccVideoExtCapturer externalCapturer;
    /**
     * Native handle of the capture device bound to the bridge; nonzero means sharing, and both
     * start paths refuse while it is set.
     */
    long screenShareDevice=0;
    /**
     * Reused between frames by CaptureFrameForwarder: A holds the packed I420 frame, B one
     * repacked plane.
     */
    ByteBuffer scratchBufferA;
    ByteBuffer scratchBufferB;


    @Override
    public int startScreenShare(Intent intent, int vidProfile,int frameRate) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        if (0!=screenShareDevice) {
            Logger.error("User has started screen share");
            // A repeated start returns 6 on this path but 3 on the external-capturer path.
            return 6;
        }


        capturing = true;

        screenCapturer = new ScreenCapturer(mContext, intent, new ProjectionStopCallback(this));
        // create SurfaceTextureHelper
        SurfaceTextureHelper helper = SurfaceTextureHelper.create("ScreenCapture SurfaceTextureHelper",
                ContextHolder.getInstance().getSharedContext(), false, new YuvConverter());
        // The helper's own handler runs SurfaceTextureTask with the frame rate.
        helper.getHandler().post(new SurfaceTextureTask(helper, frameRate));

        // CaptureFrameForwarder receives each captured frame along with the profile and rate.
        screenCapturer.initialize(helper, mContext, new CaptureFrameForwarder(this,vidProfile,frameRate));
        // The order matters: the native device is created and bound, the bridge starts sharing,
        // and only then does capture begin, so frames arrive after the device exists.
        screenShareDevice=screenShareBridge.createVideoExternalCapturer();
        screenShareBridge.setDevice(screenShareDevice);
        int iRet=screenShareBridge.startScreenShare(frameRate,vidProfile);
        // 开始截屏
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics gives the full physical display size; for example, a 1080x2400 panel
        // yields startCapture(1080, 2400, frameRate).
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        int mScreenHeight = displayMetrics.heightPixels;
        this.screenCapturer.startCapture(mScreenWidth, mScreenHeight, frameRate);

        // Returns the bridge's start result; the capture start reports nothing here.
        return iRet;
    }

    @Override
    public int startScreenShare(ISccVideoExtCapturer capturer, int vidProfile,int frameRate) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        if (capturer == null) {
            Logger.error("not create exteranl capturer");
            return 3;
        }

        if(0!=screenShareDevice){
            Logger.error("User has started screen share");
            return 3;
        }

        // Only the instance returned by createExternalCapturer is accepted.
        if(externalCapturer!=capturer){
            Logger.error("not same exteranl capturer");
            return 3;
        }

        capturing=true;
        ((ScreenShareExternalCapturer)externalCapturer).captureEnabled=true;
        // The external capturer's own native handle becomes the device; nothing new is created on
        // this path.
        screenShareDevice=((ScreenShareExternalCapturer)capturer).nativeHandle;
        screenShareBridge.setDevice(screenShareDevice);
        int iRet=screenShareBridge.startScreenShare(frameRate,vidProfile);
        return iRet;
    }

    @Override
    public int stopScreenShare() {
        ApiGuard.check();
        if( !initialized){ return 6;}
        if (0==screenShareDevice) {
            Logger.error("User has not started screen share");
            return 3;
        }

        // Local capture stops before the bridge stops sharing and the device is unbound.
        stopCaptureScreen();

        screenShareBridge.stopScreenShare();
        screenShareBridge.setDevice(0);
        // The handle is destroyed here only while no external capturer is held; an external
        // capturer's handle is released by destroyExternalCapturer.
        if(externalCapturer == null && 0 != screenShareDevice) {
            screenShareBridge.destroyVideoExternalCapturer(screenShareDevice);
        }

        screenShareDevice =0;
        return 0;
    }



    @Override
    public ISccVideoExtCapturer createExternalCapturer() {
        ApiGuard.check();
        if( !initialized){ return null;}
        if (externalCapturer != null) {
            // A single instance per kit; repeated calls return the same capturer until it is
            // destroyed.
            return externalCapturer;
        }
        externalCapturer = new ScreenShareExternalCapturer(screenShareBridge);
        return externalCapturer;
    }

    @Override
    public int destroyExternalCapturer(ISccVideoExtCapturer capturer) {
        ApiGuard.check();
        if( !initialized){ return 6;}
        if (capturer == null) {
            return 3;
        }
        if (externalCapturer != capturer) {
            return 3;
        }

        ScreenShareExternalCapturer screenShareExternalCapturer = ((ScreenShareExternalCapturer) externalCapturer);
        // The native handle is released through the capturer's own bridge reference and then
        // zeroed.
        screenShareExternalCapturer.bridge.destroyVideoExternalCapturer(screenShareExternalCapturer.nativeHandle);
        screenShareExternalCapturer.nativeHandle = 0;
        externalCapturer = null;
        return 0;
    }


    @Override
    public void onFirstVideoFrame(int frameWidth, int frameHeight) {
        for (RenderViewHolder holder : mCanvasList) {
            long render = holder.renderView.getRender();
            // Only canvases that already have a render learn the frame size.
            if (render != 0){
                holder.renderView.getZoomer().onVideoFrameSizeChanged(frameWidth,frameHeight);
            }
        }
    }

    @Override
    public void onScreenSizeChanged(int frameWidth, int frameHeight,int rotation) {
        for (RenderViewHolder holder : mCanvasList) {
            long render = holder.renderView.getRender();
            if (render != 0){
                // Zoom state goes back to identity first (reset scale, zero offset, scale 1), so
                // the new frame size is applied from a clean view.
                holder.renderView.getZoomer().resetScale();
                holder.renderView.getZoomer().move(render, 0, 0);
                holder.renderView.getZoomer().zoom(render, 1, 0, 0);
                // At 90 or 270 degrees the dimensions swap; for example, 1080x1920 with rotation
                // 90 is reported as 1920x1080.
                if(rotation==90 || rotation==270) {
                    holder.renderView.getZoomer().onVideoFrameSizeChanged(frameHeight, frameWidth);
                } else {
                    holder.renderView.getZoomer().onVideoFrameSizeChanged(frameWidth, frameHeight);
                }
            }
        }
    }


    //////////////////////////////annotation  sync start //////////////////////////////////////////////////////////////////////

    @Override
    public void onStartAnnotation(int ownerId, long docId) {
        // Creates the document's default page 1, or only updates its owner if it already exists.
        addPage(ownerId, docId, 1);
    }


    @Override
    public void onStrokeAdd(long docId, long pageId, SccStroke sccStroke){
        AnnotationPage page = findPage(docId, pageId);

        if (page == null) {
            // A stroke for an unknown page creates that page with owner 0, then looks it up again
            // to get the new instance.
            addPage(0, docId, pageId);
            page = findPage(docId, pageId);
        }
        // Tells the page whether it is currently on screen.
        boolean isWriteBoard = false;
        if(annotationView!=null && annotationView.getCurrentPage() == page){
            isWriteBoard = true;
        }
        page.onStrokeAdd(sccStroke, isWriteBoard);
        // 本地若正在阅读当前突变的页，更新渲染该页
        if(annotationView !=null && annotationView.getCurrentPage() == page){
            annotationView.onStrokeAdd(docId, pageId, sccStroke);
        }
    }


     @Override
     public void onStrokeAppend(long docId, long pageId, SccStroke sccStroke){
            // Unlike onStrokeAdd, this and the other stroke events ignore pages that are not yet
            // known.
            AnnotationPage page = findPage(docId, pageId);
            if (page != null) {
                page.onStrokeAppend(sccStroke);
                // 本地若正在阅读当前突变的页，更新渲染该页
                if(annotationView != null && annotationView.getCurrentPage() == page){
                    annotationView.onStrokeAppend(docId, pageId, sccStroke);
                }
            }
    }

     @Override
     public void onStrokeModify(long docId, long pageId, SccStroke sccStroke){
            AnnotationPage page = findPage(docId, pageId);
         if (page != null) {
             page.onStrokeModify(sccStroke);
             // 本地若正在阅读当前突变的页，更新渲染该页
             if(annotationView != null && annotationView.getCurrentPage() == page){
                 annotationView.onStrokeModify(docId, pageId, sccStroke);
             }
         }
    }

    @Override
    public void onStrokeRemove(long docId, long pageId, int strokeType, int flag){
                AnnotationPage page = findPage(docId, pageId);
                if (page != null) {
                    page.onStrokeRemove(strokeType,flag);
                    // 本地若正在阅读当前突变的页，更新渲染该页
                    if(annotationView != null && annotationView.getCurrentPage() == page){
                        annotationView.onStrokeRemove(docId, pageId, strokeType, flag);
                    }
                }
    }

     @Override
     public void onRemoveAllStroke(long docId, long pageId){
           AnnotationPage page = findPage(docId, pageId);
            if (page != null) {
                page.onRemoveAllStroke();
                // 本地若正在阅读当前突变的页，更新渲染该页
                if(annotationView != null && annotationView.getCurrentPage() == page){
                    annotationView.onRemoveAllStroke(docId, pageId);
                }
            }
    }

    @Override
    public void onAntBgPicAdd(long docId, long pageId, String url){
            AnnotationPage page = findPage(docId, pageId);
            // The background is applied only to the view showing that page; the page object itself
            // is not changed.
            if (page != null) {
                // 本地若正在阅读当前突变的页，更新渲染该页
                if (annotationView != null && annotationView.getCurrentPage() == page) {
                    annotationView.addBackgroundImage( url);
                }
            }
    }

     @Override
     public void onStopAnnotation(long docId){
            for(AnnotationPage page:annotationPages){
                // Only the default page 1 is dropped; other pages of the same document remain, and
                // break ends iteration right after the removal.
                if(docId == page.docID && 1 == page.pageID){
                    annotationPages.remove(page);
                    break;
                }
            }
    }

     @Override
     public void onCleared(){
    }
    //////////////////////////////annotation  sync end //////////////////////////////////////////////////////////////////////



    private AnnotationPage findPage(long docId, long pageId) {
        for (AnnotationPage page : annotationPages) {
            // Linear scan on the (docId, pageId) pair; returns the first match or null.
            if ((docId == page.docID) && (pageId == page.pageID)) {
                return page;
            }
        }
        return null;
    }


    private void addPage(int userId, long docId, long pageId) {
        // An existing page only gets its owner replaced, so duplicates are never added.
        boolean bFind = false;
        for (AnnotationPage page : annotationPages) {
            if ((docId == page.docID) && (pageId == page.pageID)) {
                bFind = true;
                page.ownerUid = userId;
                break;
            }
        }
        if(bFind){
            return;
        }
        // New pages record mSelfUid as the local uid, next to the owner.
        AnnotationPage page = new AnnotationPage(mSelfUid, userId, docId, pageId, mContext);
        annotationPages.add(page);
    }



    private void removeDefaultPage(long docId) {
        for (AnnotationPage page : annotationPages) {
            // Same removal as onStopAnnotation; returning right after the removal ends iteration.
            if ((docId == page.docID) && (1 == page.pageID)) {
                annotationPages.remove(page);
                return;
            }
        }
    }

    private boolean hasPage(long docId, long pageId) {
        if (findPage(docId, pageId) != null) {
            return true;
        }
        return false;
    }

    /**
     * Drops the annotation view after clearing its canvas data and empties every list. It does not
     * stop or detach render views, which clearData does first, and it expects initialize to have
     * created the lists.
     */
    void _clearData(){
        if(annotationView!=null){
            annotationView.clearCanvasData();
            annotationView=null;
        }
        annotationPages.clear();
        annotationCanvasList.clear();
        mCanvasList.clear();
        mSelfUid=0;
    }


}
