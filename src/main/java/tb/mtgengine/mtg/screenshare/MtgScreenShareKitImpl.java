/*
 * Connects a host app to native screen sharing through MtgScreenShareBridge, handling three jobs:
 * render views that show remote shares, local screen capture fed to a native external capturer,
 * and annotation pages drawn over shared screens. Native events come back through
 * MtgScreenShareEvHandlerJNIImpl, which createEngine wires to call this object's annotation and
 * screen-share listener methods. Render, zoom and capture methods return 6 until mbCreateEngine is
 * set. Annotation methods return 203 until meetingReady is set. Stroke events are stored in
 * annotationPages and mirrored to annotationView only when that view shows the event's page.
 * clearData resets all of this per-meeting state.
 */
package tb.mtgengine.mtg.screenshare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.YuvConverter;

import tb.mtgengine.mtg.AnnotationEvListener;
import tb.mtgengine.mtg.IMtgScreenShareEvHandler;
import tb.mtgengine.mtg.MtgScreenShareKit;
import tb.mtgengine.mtg.bridge.MtgScreenShareBridge;
import tb.mtgengine.mtg.core.render.MtgVideoRenderView;
import tb.mtgengine.mtg.core.render.Zoomer;
import tb.mtgengine.mtg.core.screenshare.IMtgScreenShareEvHandlerJNI;
import tb.mtgengine.mtg.core.screenshare.MtgAntKitJNIScreenShareImpl;
import tb.mtgengine.mtg.core.screenshare.MtgScreenShareEvHandlerJNIImpl;
import tb.selmelix.scc.gl.SurfaceTextureTask;
import tb.mtgengine.mtg.gl.egl.EglContextHolder;
import tb.mtgengine.mtg.capture.screenshare.ScreenCapturer;
import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.MainThreadUtil;
import tb.mtgengine.mtg.whiteboard.AnnotationListener;
import tb.selmelix.annotation.AnnotationPage;
import tb.selmelix.annotation.ISccAntKitJNI;
import tb.selmelix.annotation.SccAndroidAntView;
import tb.selmelix.annotation.SccAnnotationKit;
import tb.selmelix.annotation.model.SccStroke;

public final class MtgScreenShareKitImpl implements MtgScreenShareKit, AnnotationEvListener, AnnotationListener {
    /**
     * Nonzero only while a share started by startScreenShare is running; stopScreenShare and
     * destroy read it to decide whether there is anything to stop.
     */
    long externalCapturerHandle = 0;
    public MtgScreenShareBridge mMtgScreenShareBridge;
    public IMtgScreenShareEvHandlerJNI mScreenShareEvHandlerJNI;
    /**
     * Set by createEngine and cleared by destroy; a second createEngine while it is true returns
     * 8.
     */
    public boolean mbCreateEngine = false;
    /**
     * One entry per host ViewGroup, found by identity of canvasView or by uid; null until
     * createEngine runs and again after destroy.
     */
    public List<RenderViewInfo> mCanvasList;
    public Context mContext;
    public int mSelfUid;
    /**
     * The annotation view added last; touch input, setActive and live stroke mirroring act only on
     * this view, even when annotationViews holds several.
     */
    public SccAndroidAntView annotationView;
    IMtgScreenShareEvHandler mMtgScreenShareEvHandler;
    /**
     * Set by markSelfJoined and cleared by clearData; annotation methods return 203 while it is
     * false.
     */
    public boolean meetingReady;
    ByteBuffer captureBufferFirst;
    ByteBuffer captureBufferSecond;
    private VideoCapturer mScreenCapturer;
    /**
     * Pages keyed by the pair (docID, pageID) and searched linearly; pages added through
     * upsertPage never duplicate a pair.
     */
    private List<AnnotationPage> annotationPages;
    /**
     * Keyed by host ViewGroup, whose hashCode is also the canvas id passed to native code; lookups
     * loop over the entries and compare keys with ==.
     */
    public Map<ViewGroup, SccAndroidAntView> annotationViews;
    /**
     * True from startScreenShare until stopScreenCapture runs, so a second stopScreenCapture does
     * nothing.
     */
    private boolean mIsCapturing;
    /**
     * Shared by every annotation view; setCanvas picks the active native canvas id, and 0 clears
     * it.
     */
    private ISccAntKitJNI antKitJni;


    /**
     * mCanvasList is left null here and only built by createEngine, so canvas methods depend on
     * the engine-flag check that comes before their list access.
     */
    public MtgScreenShareKitImpl() {
        this.meetingReady = false;
        this.mSelfUid = 0;
        this.mCanvasList = null;
        this.annotationPages = new ArrayList<AnnotationPage>();
        this.annotationViews = new HashMap<ViewGroup, SccAndroidAntView>();
        this.mMtgScreenShareBridge = new MtgScreenShareBridge();
        this.antKitJni = new MtgAntKitJNIScreenShareImpl();
    }

    /**
     * Re-sorts the elements of every registered annotation view by creation time, then reloads the
     * current view's page so it is drawn in that order.
     */
    private void onMeetingReady() {
        for (final Map.Entry<ViewGroup, SccAndroidAntView> entry : this.annotationViews.entrySet()) {
            entry.getValue().sortPaintElementListsByCreateTime();
        }
        if (this.annotationView != null) {
            this.annotationView.updateCurAnnotationPage(this.annotationView.getCurrentPage(), false);
        }
    }

    /**
     * Accepts only the Application object itself, so an Activity context throws. A repeated call
     * returns 8 and changes nothing. The JNI handler is given to the bridge and has this object
     * set as both its annotation and screen-share listener, which is how native events reach the
     * on* methods below.
     */
    private int createEngine(final Context context) {
        if (!Application.class.isInstance(context)) {
            throw new IllegalArgumentException("MtgScreenShareKitImpl create ,context should use ApplicationContext");
        }
        if (this.mbCreateEngine) {
            return 8;
        }
        this.mCanvasList = new ArrayList<RenderViewInfo>();
        this.mContext = context;
        this.mbCreateEngine = true;
        this.mScreenShareEvHandlerJNI = new MtgScreenShareEvHandlerJNIImpl();
        this.mMtgScreenShareBridge.setMtgScreenShareHandler(this.mScreenShareEvHandlerJNI);
        ((MtgScreenShareEvHandlerJNIImpl)this.mScreenShareEvHandlerJNI).setAnnotationListener(this);
        ((MtgScreenShareEvHandlerJNIImpl)this.mScreenShareEvHandlerJNI).setScreenShareListener(this);
        return 0;
    }

    /**
     * A running share is stopped before mbCreateEngine is cleared, because stopScreenShare returns
     * 6 and does nothing once the flag is false.
     */
    public final synchronized int destroy() {
        if (!this.mbCreateEngine) {
            return 6;
        }
        if (0L != this.externalCapturerHandle) {
            this.stopScreenShare();
        }
        this.mCanvasList = null;
        this.mContext = null;
        this.mMtgScreenShareBridge.setMtgScreenShareHandler(null);
        this.mbCreateEngine = false;
        return 0;
    }

    /**
     * Order matters here: capture stops first, then each render view stops and leaves its host,
     * then the active native annotation canvas is unset. Next, each annotation canvas is removed
     * from native code by its ViewGroup hashCode, and only after that are the collections emptied,
     * since the loops above need their entries. Clearing meetingReady makes annotation calls
     * return 203 until the meeting is ready again.
     */
    public final void clearData() {
        this.stopScreenShare();
        if (this.annotationView != null) {
            this.annotationView.clearCanvasData();
            this.annotationView = null;
        }
        for (final RenderViewInfo renderViewInfo : this.mCanvasList) {
            if (renderViewInfo.renderView != null) {
                renderViewInfo.renderView.stopPlay();
                renderViewInfo.canvasView.removeView(renderViewInfo.renderView);
            }
        }
        this.antKitJni.setCanvas(0L);
        for (final Map.Entry<ViewGroup, SccAndroidAntView> entry : this.annotationViews.entrySet()) {
            this.mMtgScreenShareBridge.removeAnnotationCanvas(entry.getKey().hashCode());
        }
        this.mCanvasList.clear();
        this.meetingReady = false;
        this.annotationPages.clear();
        this.annotationViews.clear();
        this.mSelfUid = 0;
    }

    /**
     * A document's annotation starts as page 1; if that page already exists, only its owner is
     * updated.
     */
    @Override
    public final void onStartAnnotation(final int ownerUid, final long docId) {
        this.upsertPage(ownerUid, docId, 1L);
    }

    /**
     * Removes page 1 of the document. The break right after remove stops the for-each loop from
     * advancing over the changed list, which would throw ConcurrentModificationException.
     */
    @Override
    public final void onAnnotationTimestamp(final long docId) {
        for (final AnnotationPage annotationPage : this.annotationPages) {
            if (docId == annotationPage.docID && 1L == annotationPage.pageID) {
                this.annotationPages.remove(annotationPage);
                break;
            }
        }
    }

    /**
     * Unlike the other stroke events, an unknown page is created here with owner 0, so strokes
     * that arrive before onStartAnnotation are kept. For example, a stroke for doc 7 page 2 with
     * no page makes upsertPage add (7, 2), and the stroke is stored there. It is mirrored to the
     * view only if that page is current.
     */
    @Override
    public final void onStrokeAdd(final long docId, final long pageId, final SccStroke stroke) {
        AnnotationPage page = this.findPage(docId, pageId);
        if (page == null) {
            this.upsertPage(0, docId, pageId);
            page = this.findPage(docId, pageId);
        }
        if (page != null) {
            page.onStrokeAdd(stroke, this.annotationView != null && this.annotationView.getCurrentPage() == page);
            if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
                this.annotationView.onStrokeAdd(docId, pageId, stroke);
            }
        }
    }

    /**
     * Appends to a page that is not known are dropped; known pages store the change first and then
     * mirror it to the view that shows them.
     */
    @Override
    public final void onStrokeAppend(final long docId, final long pageId, final SccStroke stroke) {
        final AnnotationPage page = this.findPage(docId, pageId);
        if (page != null) {
            page.onStrokeAppend(stroke);
            if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
                this.annotationView.onStrokeAppend(docId, pageId, stroke);
            }
        }
    }

    @Override
    public final void onStrokeModify(final long docId, final long pageId, final SccStroke stroke) {
        final AnnotationPage page = this.findPage(docId, pageId);
        if (page != null) {
            page.onStrokeModify(stroke);
            if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
                this.annotationView.onStrokeModify(docId, pageId, stroke);
            }
        }
    }

    /**
     * The index range goes unchanged to both the stored page and the displayed view, so the two
     * stay in step.
     */
    @Override
    public final void onStrokeRemove(final long docId, final long pageId, final int startIndex, final int endIndex) {
        final AnnotationPage page = this.findPage(docId, pageId);
        if (page != null) {
            page.onStrokeRemove(startIndex, endIndex);
            if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
                this.annotationView.onStrokeRemove(docId, pageId, startIndex, endIndex);
            }
        }
    }

    @Override
    public final void onRemoveAllStroke(final long docId, final long pageId) {
        final AnnotationPage page = this.findPage(docId, pageId);
        if (page != null) {
            page.onRemoveAllStroke();
            if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
                this.annotationView.onRemoveAllStroke(docId, pageId);
            }
        }
    }

    /**
     * The image goes only to the displayed view and is not stored on the page, so it is not
     * applied when the page is not current.
     */
    @Override
    public final void onBackgroundImageSet(final long docId, final long pageId, final String imgUrl) {
        final AnnotationPage page = this.findPage(docId, pageId);
        if (page != null && this.annotationView != null && this.annotationView.getCurrentPage() == page) {
            this.annotationView.addBackgroundImage(imgUrl);
        }
    }

    @Override
    public final void onSyncComplete() {
    }

    /**
     * Sets the flag that gates annotation methods and records the uid given to new AnnotationPage
     * objects.
     */
    private void markSelfJoined(final int selfUid) {
        this.meetingReady = true;
        this.mSelfUid = selfUid;
    }


    /**
     * The cast assumes the JNI handler is the MtgScreenShareEvHandlerJNIImpl built by
     * createEngine; forwarding the handler there is what lets native events reach the app.
     */
    @Override
    public final int setMtgScreenShareHandler(final IMtgScreenShareEvHandler mtgScreenShareEvHandler) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        this.mMtgScreenShareEvHandler = mtgScreenShareEvHandler;
        ((MtgScreenShareEvHandlerJNIImpl)this.mScreenShareEvHandlerJNI).setScreenShareEvHandler(this.mMtgScreenShareEvHandler);
        return 0;
    }

    /**
     * Only adds: if the ViewGroup is already registered, it returns 600 and nothing is updated.
     * slot sets the render mode of both the Zoomer and the view. No native render exists yet;
     * RenderPlayListener creates one when playback reaches a surface. addView with -1, -1 fills
     * the host with MATCH_PARENT in both dimensions.
     */
    @Override
    public final int addOrUpdateCanvas(final ViewGroup canvasView, final int uid, final int slot, final String previewUrl) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        RenderViewInfo renderViewInfo = null;
        for (RenderViewInfo tmp : this.mCanvasList) {
            if (tmp.canvasView == canvasView) {
                renderViewInfo = tmp;
                break;
            }
        }
        if (renderViewInfo == null) {
            renderViewInfo = new RenderViewInfo(this, (byte)0);
            renderViewInfo.renderView = new MtgVideoRenderView(this.mContext);
            final Zoomer zoomer = new Zoomer(mMtgScreenShareBridge);
            zoomer.setRenderMode(slot);
            renderViewInfo.renderView.setZoomer(zoomer);
            renderViewInfo.uid = uid;
            renderViewInfo.renderView.setUid(uid);
            renderViewInfo.renderView.setRenderMode(slot);
            renderViewInfo.renderView.startPlay(true);
            renderViewInfo.renderView.setVideoPlayerSurfaceViewListener(new RenderSurfaceListener(this));
            renderViewInfo.renderView.setVideoPlayListener(new RenderPlayListener(this, zoomer, canvasView));
            renderViewInfo.canvasView = canvasView;
            this.mCanvasList.add(renderViewInfo);
            canvasView.addView(renderViewInfo.renderView, -1, -1);
            return 0;
        }
        return 600;
    }

    /**
     * Removing and re-adding the render view moves it to the end of the host's child list, so it
     * is drawn after its siblings before the view's own z-order flag is applied. Returns 3 for an
     * unregistered host.
     */
    @Override
    public final int setZOrderCanvas(final ViewGroup canvasView, final boolean isMoveToTop) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        RenderViewInfo renderViewInfo = null;
        for (RenderViewInfo tmp : this.mCanvasList) {
            if (tmp.canvasView == canvasView) {
                renderViewInfo = tmp;
                break;
            }
        }
        if (renderViewInfo == null) {
            return 3;
        }
        canvasView.removeView(renderViewInfo.renderView);
        canvasView.addView(renderViewInfo.renderView);
        renderViewInfo.renderView.setZOrderCanvas(isMoveToTop);
        return 0;
    }

    /**
     * The listeners are detached so this view's later surface and playback callbacks no longer
     * touch native state. The method returns right after removing from the list, so the for-each
     * loop is never advanced over the changed list. Returns 500 when the host is not registered.
     */
    @Override
    public final int removeCanvas(final ViewGroup canvasView) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        for (final RenderViewInfo renderViewInfo : this.mCanvasList) {
            if (renderViewInfo.canvasView == canvasView) {
                renderViewInfo.renderView.setUid(0);
                renderViewInfo.renderView.setInputRenderData(false);
                renderViewInfo.renderView.stopPlay();
                renderViewInfo.renderView.setVideoPlayerSurfaceViewListener(null);
                renderViewInfo.renderView.setVideoPlayListener(null);
                if (renderViewInfo.renderView != null) {
                    canvasView.removeView(renderViewInfo.renderView);
                }
                this.mCanvasList.remove(renderViewInfo);
                return 0;
            }
        }
        return 500;
    }

    /**
     * The profile argument is matched against each entry's uid, and 600 is returned when none
     * matches. Saving the input flag and slot on the view lets RenderSurfaceListener subscribe
     * again with the same values after its surface is recreated.
     */
    @Override
    public final int subscribeScreenShare(final int profile, final int slot) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        RenderViewInfo renderViewInfo = null;
        for (RenderViewInfo tmp : this.mCanvasList) {
            if (tmp.uid == profile) {
                renderViewInfo = tmp;
                break;
            }
        }
        if (renderViewInfo == null) {
            return 600;
        }
        renderViewInfo.renderView.setInputRenderData(true);
        renderViewInfo.renderView.setProfile(slot);
        return this.mMtgScreenShareBridge.subscribeScreenShare(profile, slot);
    }

    /**
     * Clearing the input flag stops RenderSurfaceListener from subscribing or unsubscribing for
     * this view on later surface changes.
     */
    @Override
    public final int unsubscribeScreenShare(final int profile) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        RenderViewInfo renderViewInfo = null;
        for (RenderViewInfo tmp : mCanvasList) {
            if (tmp.uid == profile) {
                renderViewInfo = tmp;
                break;
            }
        }
        if (renderViewInfo == null) {
            return 600;
        }
        renderViewInfo.renderView.setInputRenderData(false);
        renderViewInfo.renderView.setProfile(4);
        return this.mMtgScreenShareBridge.unsubscribeScreenShare(profile);
    }



    /**
     * Checks run in this order: meeting ready (else 203), non-null host (else 3), page 1 of the
     * document present (else 3, so onStartAnnotation must come first). Adding the same host again
     * returns 0 without creating a view. The new view becomes annotationView, while earlier views
     * stay in the map. The host's hashCode names the canvas to both the bridge and antKitJni.
     */
    @Override
    public final int addAnnotationCanvas(final ViewGroup canvasViewGroup, final long docId) {
        MainThreadUtil.assertMainThread();
        if (!this.meetingReady) {
            return 203;
        }
        if (canvasViewGroup == null) {
            return 3;
        }
        final AnnotationPage findPage = this.findPage(docId, 1L);
        if (findPage == null) {
            return 3;
        }
        if (this.containsAnnotationCanvas(canvasViewGroup)) {
            return 0;
        }
        final SccAndroidAntView annotationView = new SccAndroidAntView(this.mContext, this.antKitJni);
        annotationView.setParentView(canvasViewGroup);
        annotationView.setCurAnnotationPage(findPage, true);
        this.annotationView = annotationView;
        this.annotationViews.put(canvasViewGroup, annotationView);
        final int addAnnotationCanvas = this.mMtgScreenShareBridge.addAnnotationCanvas(canvasViewGroup.hashCode(), docId);
        this.antKitJni.setCanvas(canvasViewGroup.hashCode());
        return addAnnotationCanvas;
    }

    /**
     * Returns 3 for a host with no annotation view, and 6 when the view reports that the reorder
     * failed.
     */
    @Override
    public final int setZOrderForAnnotationCanvas(final ViewGroup canvasViewGroup, final boolean isMoveToTop) {
        MainThreadUtil.assertMainThread();
        if (!this.meetingReady) {
            return 203;
        }
        if (!this.containsAnnotationCanvas(canvasViewGroup)) {
            return 3;
        }
        if (this.getAnnotationView(canvasViewGroup).setZOrderCanvas(isMoveToTop)) {
            return 0;
        }
        return 6;
    }

    /**
     * The active native canvas is set to 0 whichever canvas was active before. The return right
     * after map removal keeps the entry-set iteration from continuing over the changed map.
     * Returns 3 if the host has no annotation view.
     */
    @Override
    public final int removeAnnotationCanvas(final ViewGroup canvasViewGroup) {
        MainThreadUtil.assertMainThread();
        if (!this.meetingReady) {
            return 203;
        }
        for (final Map.Entry<ViewGroup, SccAndroidAntView> entry : this.annotationViews.entrySet()) {
            if (entry.getKey() == canvasViewGroup) {
                this.antKitJni.setCanvas(0L);
                this.mMtgScreenShareBridge.removeAnnotationCanvas(canvasViewGroup.hashCode());
                if (entry.getValue() != null) {
                    entry.getValue().clearAntBridge();
                    canvasViewGroup.removeView((View)entry.getValue());
                }
                if (this.annotationView == entry.getValue()) {
                    this.annotationView = null;
                }
                this.annotationViews.remove(canvasViewGroup);
                return 0;
            }
        }
        return 3;
    }


    /**
     * Keys are compared by identity, so a different ViewGroup that is equal to a key does not
     * match.
     */
    private boolean containsAnnotationCanvas(final ViewGroup key) {
        for (final Map.Entry<ViewGroup, SccAndroidAntView> entry : this.annotationViews.entrySet()) {
            if (entry.getKey() == key) {
                return true;
            }
        }
        return false;
    }

    private SccAndroidAntView getAnnotationView(final ViewGroup canvasViewGroup) {
        for (final Map.Entry<ViewGroup, SccAndroidAntView> entry : this.annotationViews.entrySet()) {
            if (entry.getKey() == canvasViewGroup) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the first page matching both ids, or null when none does.
     */
    private AnnotationPage findPage(final long docId, final long pageId) {
        for (final AnnotationPage annotationPage : this.annotationPages) {
            if (docId == annotationPage.docID && pageId == annotationPage.pageID) {
                return annotationPage;
            }
        }
        return null;
    }

    // Updates the owner of an existing page, or adds a new page when none matches.
    private void upsertPage(final int ownerUid, final long docId, final long pageId) {
        boolean found = false;
        for (final AnnotationPage annotationPage : this.annotationPages) {
            if (docId == annotationPage.docID && pageId == annotationPage.pageID) {
                annotationPage.ownerUid = ownerUid;
                found = true;
                break;
            }
        }
        if (found) {
            return;
        }
        final AnnotationPage page = new AnnotationPage(this.mSelfUid, ownerUid, docId, pageId, this.mContext);
        this.annotationPages.add(page);
    }

    /**
     * Removes page 1 of the document and stops at the first match, the same rule
     * onAnnotationTimestamp follows.
     */
    private void removeDocumentPage(final long docId) {
        for (final AnnotationPage annotationPage : this.annotationPages) {
            if (docId == annotationPage.docID && 1L == annotationPage.pageID) {
                this.annotationPages.remove(annotationPage);
                break;
            }
        }
    }

    private boolean hasPage(final long docId, final long pageId) {
        for (final AnnotationPage annotationPage : this.annotationPages) {
            if (docId == annotationPage.docID && annotationPage.pageID == pageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the registered view as the kit interface, or null for a host with no annotation
     * view.
     */
    @Override
    public final SccAnnotationKit annotationInstance(final ViewGroup canvasViewGroup) {
        for (final Map.Entry<ViewGroup, SccAndroidAntView> entry : this.annotationViews.entrySet()) {
            if (entry.getKey() == canvasViewGroup) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The viewGroup argument is not consulted; the event always goes to annotationView, and it is
     * refused when that view has no page loaded.
     */
    @Override
    public final boolean setTouchEvent(final ViewGroup viewGroup, final MotionEvent motionEvent) {
        if (this.annotationView == null) {
            return false;
        }
        if (this.annotationView.getCurrentPage() == null) {
            return false;
        }
        if (this.annotationView.setTouchEvent(motionEvent)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 6 when no annotation view has been added since the last clear or removal.
     */
    @Override
    public final int setActive() {
        MainThreadUtil.assertMainThread();
        if (!this.meetingReady) {
            return 203;
        }
        if (this.annotationView == null) {
            return 6;
        }
        this.annotationView.setActive(true);
        return 0;
    }


    /**
     * The zoom methods share one pattern: 500 for an unknown host, 600 when the view has no native
     * render yet (it is 0 before playback starts and after it stops), and otherwise the Zoomer's
     * own result.
     */
    @Override
    public final int zoom(final ViewGroup canvasView, final float multiplier, final float surfaceX, final float surfaceY) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        for (final RenderViewInfo renderViewInfo : this.mCanvasList) {
            if (renderViewInfo.canvasView == canvasView) {
                final long render = renderViewInfo.renderView.getRender();
                if (render == 0L) {
                    return 600;
                }
                return renderViewInfo.renderView.getZoomer().zoom(render, multiplier, surfaceX, surfaceY);
            }
        }
        return 500;
    }

    @Override
    public final int zoomCenter(final ViewGroup canvasView, final float multiplier) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        for (final RenderViewInfo renderViewInfo : this.mCanvasList) {
            if (renderViewInfo.canvasView == canvasView) {
                final long render = renderViewInfo.renderView.getRender();
                if (render == 0L) {
                    return 600;
                }
                return renderViewInfo.renderView.getZoomer().zoomCenter(render, multiplier);
            }
        }
        return 500;
    }

    @Override
    public final int move(final ViewGroup canvasView, final float distanceX, final float distanceY) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        for (final RenderViewInfo renderViewInfo : this.mCanvasList) {
            if (renderViewInfo.canvasView == canvasView) {
                final long render = renderViewInfo.renderView.getRender();
                if (render == 0L) {
                    return 600;
                }
                return renderViewInfo.renderView.getZoomer().move(render, distanceX, distanceY);
            }
        }
        return 500;
    }

    /**
     * All failure cases return -1, since no real scale is negative.
     */
    @Override
    public final float getCurrentScale(final ViewGroup canvasView) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return -1.0f;
        }
        for (final RenderViewInfo renderViewInfo : this.mCanvasList) {
            if (renderViewInfo.canvasView == canvasView) {
                if (renderViewInfo.renderView.getRender() == 0L) {
                    return -1.0f;
                }
                return renderViewInfo.renderView.getZoomer().getCurrentScale();
            }
        }
        return -1.0f;
    }

    /**
     * Canvases whose native render is 0 are skipped, because Zoomer calls need a live render.
     */
    @Override
    public final void onAnnotationStatus(final int width, final int height) {
        for (final RenderViewInfo renderViewInfo : mCanvasList) {
            if (renderViewInfo.renderView.getRender() == 0L) {
                continue;
            }
            renderViewInfo.renderView.getZoomer().onVideoFrameSizeChanged(width, height);
        }
    }

    @Override
    public final void onAnnotationDetail(final int detailWidth, final int detailHeight, final int annotationRotation) {
        for (final RenderViewInfo renderViewInfo : mCanvasList) {
            final long render = renderViewInfo.renderView.getRender();
            if (render == 0L) {
                continue;
            }
            // Scale, offset and zoom are reset to the identity before the new frame size is
            // applied, so an earlier zoom does not carry over to the new layout.
            renderViewInfo.renderView.getZoomer().resetScale();
            renderViewInfo.renderView.getZoomer().move(render, 0.0f, 0.0f);
            renderViewInfo.renderView.getZoomer().zoom(render, 1.0f, 0.0f, 0.0f);
            // A frame rotated by 90 or 270 degrees has its width and height swapped.
            if (90 == annotationRotation || 270 == annotationRotation) {
                renderViewInfo.renderView.getZoomer().onVideoFrameSizeChanged(detailHeight, detailWidth);
            }
            else {
                renderViewInfo.renderView.getZoomer().onVideoFrameSizeChanged(detailWidth, detailHeight);
            }
        }
    }

    /**
     * A second start while a native capturer handle exists returns 6. The capturer gets a
     * SurfaceTextureHelper on the shared EGL context and a NativeFrameObserver tagged with profile
     * and slot. The native capturer is created and set as the bridge's device before the native
     * share starts. Capture then runs at the display's real size, including system bars, read via
     * Context.WINDOW_SERVICE.
     */
    @Override
    public final int startScreenShare(final Intent intent, final int profile, final int slot) {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        if (0L != this.externalCapturerHandle) {
            MTGLOG.error("User has started screen share");
            return 6;
        }
        this.mIsCapturing = true;
        this.mScreenCapturer = new ScreenCapturer(this.mContext, intent, new ProjectionCallback(this));
        final SurfaceTextureHelper helper = SurfaceTextureHelper.create("ScreenCapture SurfaceTextureHelper", EglContextHolder.getInstance().getSharedContext(), false, new YuvConverter());
        helper.getHandler().post(new SurfaceTextureTask(helper, slot));
        this.mScreenCapturer.initialize(helper, this.mContext, new NativeFrameObserver(this, profile, slot));
        this.externalCapturerHandle = this.mMtgScreenShareBridge.createVideoExternalCapturer();
        this.mMtgScreenShareBridge.setDevice(this.externalCapturerHandle);
        this.mMtgScreenShareBridge.startScreenShare(slot, profile);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager)this.mContext.getSystemService("window");
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        final int widthPixels = displayMetrics.widthPixels;
        final int heightPixels = displayMetrics.heightPixels;
        this.mScreenCapturer.startCapture(widthPixels, heightPixels, slot);
        return 0;
    }

    /**
     * Teardown runs in reverse of start: local capture stops, the native share stops, and the
     * device is unset before the capturer handle is destroyed. The handle is zeroed last so a
     * later start is allowed. Returns 3 when nothing was started.
     */
    @Override
    public final int stopScreenShare() {
        MainThreadUtil.assertMainThread();
        if (!this.mbCreateEngine) {
            return 6;
        }
        if (0L == this.externalCapturerHandle) {
            MTGLOG.error("User has not started screen share");
            return 3;
        }
        this.stopScreenCapture();
        this.mMtgScreenShareBridge.stopScreenShare();
        this.mMtgScreenShareBridge.setDevice(0L);
        this.mMtgScreenShareBridge.destroyVideoExternalCapturer(this.externalCapturerHandle);
        this.externalCapturerHandle = 0L;
        return 0;
    }

    /**
     * An interrupted stopCapture is only printed, and dispose still runs so the capturer reference
     * is always dropped.
     */
    public final void stopScreenCapture() {
        if (!this.mIsCapturing) {
            return;
        }
        this.mIsCapturing = false;
        MTGLOG.info("stopCaptureScreen");
        if (this.mScreenCapturer != null) {
            try {
                this.mScreenCapturer.stopCapture();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.mScreenCapturer.dispose();
            this.mScreenCapturer = null;
        }
    }
}
