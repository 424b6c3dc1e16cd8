/*
 * Holds the Java-side state of a whiteboard kit: a list of annotation pages keyed by document id
 * and page id, and a map from host ViewGroups to annotation views, one of which is the active
 * view. Public calls run ApiGuard.check, test the initialized or active flag, forward to
 * SccWBBridge, then mirror a successful result locally. For example, addWhiteboard adds a page
 * only when the bridge returns a positive id. Events come back from the JNI handler through the
 * listener methods, which update the matching page and also the active view when it shows that
 * page. initialize must run before setEventHandler, and most whiteboard calls also need the active
 * flag, which only activate sets.
 */
package tb.selmelix.screenshare;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.selmelix.annotation.AnnotationPage;
import tb.selmelix.annotation.ISccAntKitJNI;
import tb.selmelix.annotation.IStrokeEvHandlerListener;
import tb.selmelix.annotation.SccAndroidAntView;
import tb.selmelix.annotation.SccAnnotationKit;
import tb.selmelix.annotation.component.SccPaintToolManager;
import tb.selmelix.annotation.model.SccStroke;
import tb.selmelix.scc.bridge.SccWBBridge;
import tb.selmelix.scc.core.wb.ISccWBEvHandlerJNI;
import tb.selmelix.scc.core.wb.SccAntKitJNIWBImpl;
import tb.selmelix.scc.core.wb.SccWBEvHandlerJNIImpl;
import tb.selmelix.scc.util.ApiGuard;
import tb.selmelix.scc.util.Logger;
import tb.selmelix.scc.wb.ISccWBEvHandler;
import tb.selmelix.scc.wb.SccWhiteBoardKit;
import tb.selmelix.scc.wb.AnnotationListener;
import tb.selmelix.scc.wb.WhiteboardListener;

/**
 * Acts both as the kit API and as the listener for the JNI handler and the active view, so
 * callbacks registered in initialize and setCanvasWhiteborad land on this same object.
 */
final class WhiteboardKitImpl implements IStrokeEvHandlerListener, SccWhiteBoardKit, AnnotationListener, WhiteboardListener {
    /**
     * Set by initialize and cleared by destroy; gates setEventHandler and setTouchEvent, while the
     * other API calls test active instead.
     */
    boolean initialized = false;
    /**
     * Pages made by whiteboard calls always use page id 1; onStrokeAdd may add pages with other
     * ids.
     */
    private List<AnnotationPage> pages = new ArrayList<>();   // 白板数据,白板创建时往里添加
    SccAndroidAntView activeView;                             // 当前操作的画布
    /**
     * Keys are compared by reference in every lookup loop; addCanvas caps the map at two entries.
     */
    Map<ViewGroup, SccAndroidAntView> canvasViews = new HashMap<>();
    /**
     * Set only by activate; release, deactivate and the public calls that return 203 depend on it.
     */
    boolean active = false;
    /**
     * Becomes the self uid of every new AnnotationPage; _clearData resets it to 0.
     */
    int mSelfUid = 0;
    Context mContext;
    ISccWBEvHandlerJNI jniHandler;
    SccWBBridge bridge = new SccWBBridge();
    /**
     * One JNI object is shared by every annotation view, and setCanvas switches which canvas it
     * targets.
     */
    private ISccAntKitJNI antKitJNI = new SccAntKitJNIWBImpl();
    public WhiteboardKitImpl() {}

    private void activate(int selfUid) {
        active = true;
        mSelfUid = selfUid;
    }

    private void release() {
        active = false;
        _clearData();
    }

    private void deactivate() {
        active = false;
        _clearData();
    }

    /**
     * Sorts each view's element lists first, then reapplies the active view's current page so the
     * view picks up the sorted order.
     */
    private void onRoomReady() {
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            entry.getValue().sortPaintElementListsByCreateTime();
        }
        if (activeView != null) {
            activeView.updateCurAnnotationPage(activeView.getCurrentPage(), false);
        }
    }

    int initialize(Context context) {
        // Any Context that is not an Application instance throws before any state changes.
        if (!Application.class.isInstance(context)) {
            throw new IllegalArgumentException("SccWhiteBoardKitImpl create ,context should use ApplicationContext");
        }
        if (initialized) {
            // A second call returns 8 and keeps the existing handler and context.
            return 8;
        }
        // mContext is stored before anything else because every AnnotationPage and
        // SccAndroidAntView created later is built with it.
        mContext = context;
        initialized = true;

        // 中间层初始化
        jniHandler = new SccWBEvHandlerJNIImpl();
        // The handler is given to the bridge first and this object is then set as its annotation
        // and whiteboard listener, so bridge events reach the onStroke and onWhiteboard methods
        // below.
        bridge.setEventHandler(jniHandler);
        ((SccWBEvHandlerJNIImpl) jniHandler).setAnnotationListener(this);
        ((SccWBEvHandlerJNIImpl) jniHandler).setWhiteBoardListener(this);
        return 0;
    }

    /**
     * Returns 6 if initialize never ran; otherwise it releases the handler's resources before
     * dropping it, then clears pages and canvases.
     */
    public final synchronized int destroy() {
        if (!initialized) {
            return 6;
        }
        if (jniHandler != null) {
            ((SccWBEvHandlerJNIImpl) jniHandler).destroyRes();
            jniHandler = null;
        }
        mContext = null;
        initialized = false;
        _clearData();
        return 0;
    }

    private void clearData() {
        _clearData();
    }

    @Override
    public final int setEventHandler(ISccWBEvHandler wbEvHandler) {
        ApiGuard.check();
        if (!initialized) {
            return 6;
        }
        ((SccWBEvHandlerJNIImpl) jniHandler).setWBEvHandler(wbEvHandler);
        return 0;
    }

    // 获取白板数
    @Override
    public final int getWhiteboardCount() {
        ApiGuard.check();
        if (!active) {
            return 203;
        }
        // Counts pages, not distinct documents, so pages added by onStrokeAdd with another page id
        // are included.
        return pages.size();
    }


    @Override
    public final long getWhiteboardIdByIdx(int index) {     //传入索引，获取白板ID
        ApiGuard.check();
        if (!active) {
            return 203L;
        }
        if (index >= pages.size()) {
            return 3L;
        }
        return pages.get(index).docID;
    }


    @Override
    public final long addWhiteboard(String whiteboardName, boolean isLocal) {
        // Defaults to a 1920x1080 opaque board with no background image.
        return addWhiteboard(whiteboardName, isLocal, 1920, 1080, false, "", "");
    }

    @Override
    public final long addWhiteboard(String whiteboardName, boolean isLocal, int width, int height, boolean isTransparent, String wbBackImgPath, String wbBackImgNetUrl) {
        ApiGuard.check();
        if (!active) {
            return 203L;
        }
        // Example: 1600x900 passes all three tests, while 2560x1440 fails the width test and
        // returns 3 with nothing sent to the bridge.
        if (width <= 1920 && height
                <= 1080 && width * height
                <= 2073600) {
            // Both settings are static calls on SccPaintToolManager, so they apply to all pages,
            // not only this one.
            SccPaintToolManager.setTranslucentBackgroundEnable(isTransparent);  // 边缘融合笔画透明功能设置
            SccPaintToolManager.updateCacheSize(width, height);  // 设置倍率信息
            long wbDocId = bridge.addWhiteboard(whiteboardName, isLocal, width, height, isTransparent, wbBackImgPath, wbBackImgNetUrl);
            // A non-positive id is returned unchanged and creates no local page; a positive id
            // gets page 1 owned by this user.
            if (wbDocId > 0) addPage(mSelfUid, wbDocId, 1L);     // 页id固定为1
            return wbDocId;
        }
        return 3L;
    }

    @Override
    public final int removeWhiteboard(long docIndex) {
        ApiGuard.check();
        if (!active) {
            return 203;
        }
        // Only a document that already has page 1 locally is sent to the bridge; an unknown id
        // returns 3.
        boolean has = false;
        for (AnnotationPage page : pages) {
            if (docIndex == page.docID && page.pageID == 1L) {
                has = true;
                break;
            }
        }
        if (!has) return 3;
        int ret = bridge.removeWhiteboard(docIndex);
        // The local page is dropped only when the bridge returns 0; any other bridge code is
        // passed back with the page kept.
        if (ret == 0) {
            removePage(docIndex);
        }
        return ret;
    }

    // 添加画布
    @Override
    public final int addCanvas(ViewGroup canvas) {
        ApiGuard.check();
        if (!active) {
            return 203;
        }
        // Adding the same canvas again returns 0 without creating a second view.
        if (canvas != null) {
            for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
                if (entry.getKey() == canvas) {
                    return 0;
                }
            }
            // With 0 or 1 canvases the add goes ahead, so at most two canvases exist; a third
            // returns 6.
            if (canvasViews.size() > 1) {
                Logger.error("[wb]addCanvas,size more than one, current=" + canvasViews.size());
                return 6;
            }
            // The native side knows a canvas only by its hashCode, and the shared JNI object is
            // pointed at it before the view that uses it is built.
            bridge.addCanvas(canvas.hashCode());
            antKitJNI.setCanvas(canvas.hashCode());
            SccAndroidAntView antView = new SccAndroidAntView(mContext, antKitJNI);
            antView.setParentView(canvas);
            canvasViews.put(canvas, antView);
            return 0;
        }
        return 3;
    }


    @Override
    public final boolean setTouchEvent(ViewGroup canvas, MotionEvent event) {
        ApiGuard.check();
        // Only initialized is tested here; the event is still refused until setCanvasWhiteborad
        // has given the active view a page.
        if (!initialized) {
            return false;
        }
        if (activeView == null) {
            return false;
        }
        if (activeView.getCurrentPage() == null) {
            return false;
        }
        return activeView.setTouchEvent(event);
    }


    @Override
    public final int setCanvasWhiteborad(ViewGroup canvas, long wbDocId, String wbBkgImgLocalPath) {
        ApiGuard.check();
        if (!active) {
            return 203;
        }
        if (canvas == null) {
            return 3;
        }
        boolean has = false;
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            if (entry.getKey() == canvas) {
                has = true;
                break;
            }
        }
        if (!has) {
            return 3;
        }

        bridge.setCanvasWhiteboard(canvas.hashCode(), wbDocId, wbBkgImgLocalPath);
        SccAndroidAntView antView = findCanvasView(canvas);
        if (antView == null) {
            Logger.error("[wb]setCanvasWhiteborad,not find antView,canvas=" + canvas);
            return 3;
        }
        // Only page 1 of the document is looked up, matching the pages made by addWhiteboard and
        // onWhiteboardReady.
        AnnotationPage page = findPage(wbDocId, 1L);
        if (page == null) {
            Logger.error("[wb]setCanvasWhiteborad,not find page,wbid=" + wbDocId);
            return 3;
        }

        // Scales the paint cache to the page's profile size, then makes this view the active one
        // and registers this object to be asked before strokes are deleted; binding another canvas
        // replaces the previous active view.
        antView.setCurAnnotationPage(page, false);
        SccPaintToolManager.updateCacheSize(page.getProfileWidth(), page.getProfileHeight());
        activeView = antView;
        activeView.setOnCanStrokeDeleteListener(this);
        return 0;
    }


    @Override
    public final int removeCanvas(ViewGroup canvas) {
        ApiGuard.check();
        if (!active) {
            return 203;
        }
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            if (entry.getKey() == canvas) {
                if (entry.getValue() != null) {
                    // The view is detached from the bridge and from its parent before the active
                    // reference is dropped, so no later event reaches a view that is no longer
                    // shown.
                    entry.getValue().clearAntBridge();
                    canvas.removeView(entry.getValue());
                }
                if (activeView == entry.getValue()) {
                    activeView = null;
                }
                // Resets the shared JNI target to 0 whichever canvas is removed.
                antKitJNI.setCanvas(0L);
                bridge.removeCanvas(canvas.hashCode());
                canvasViews.remove(canvas);
                // Returning right after the map removal keeps the loop from continuing over an
                // entry set that was just changed, which would throw
                // ConcurrentModificationException.
                return 0;
            }
        }
        return 3;
    }


    @Override
    public final int setZOrderCanvas(ViewGroup canvas, boolean isMostTop) {
        ApiGuard.check();
        if (!active) {
            return 203;
        }
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            if (entry.getKey() == canvas) {
                // The view's result maps true to 0 and false to 6; an unknown canvas returns 3.
                boolean ok = entry.getValue().setZOrderCanvas(isMostTop);
                if (ok) return 0;
                else return 6;
            }
        }
        return 3;
    }


    @Override
    public final int setActive() {
        ApiGuard.check();
        if (!active) {
            return 203;
        }
        // Returns 6 until a canvas has been bound to a whiteboard.
        if (activeView == null) {
            return 6;
        }
        activeView.setActive(false);
        return 0;
    }


    @Override
    public final SccAnnotationKit annotationInstance(ViewGroup canvas) {
        // Returns null for an unknown canvas, and it checks neither flag.
        return findCanvasView(canvas);
    }

    @Override
    public final void onSessionEnd() {

    }


    @Override
    public final void onWhiteboardReady(int uid, long wbDocId, int width, int height, boolean isTransparent) {
        // 根据白板get到的isTransp，设置去渲染透明背景or非透明背景
        SccPaintToolManager.setTranslucentBackgroundEnable(isTransparent);
        // 设置sdk内部数据默认比例值
        SccPaintToolManager.updateCacheSize(width, height);
        // If the page already exists, addPage only updates its owner to uid.
        addPage(uid, wbDocId, 1L);
    }

    @Override
    public final void onWhiteboardRemove(long wbDocId) {
        removePage(wbDocId);
    }

    @Override
    public final void onStrokeAdd(long wbDocId, long wbPageId, SccStroke stroke) {
        AnnotationPage page = findPage(wbDocId, wbPageId);
        if (page == null) {
            // A stroke for an unknown page creates that page with owner 0, so strokes that arrive
            // before onWhiteboardReady are still kept; a later ready event then sets the real
            // owner through addPage.
            addPage(0, wbDocId, wbPageId);
            page = findPage(wbDocId, wbPageId);
        }
        if (page != null) {
            // The page model is updated first, and the view only when it currently shows that
            // page.
            boolean isCurPage = activeView != null && activeView.getCurrentPage() == page;
            page.onStrokeAdd(stroke, isCurPage);
            if (activeView != null && activeView.getCurrentPage() == page) {
                activeView.onStrokeAdd(wbDocId, wbPageId, stroke);
            }
        }
    }

    @Override
    public final void onStrokeAppend(long wbDocId, long wbPageId, SccStroke stroke) {
        // Unlike onStrokeAdd, events for unknown pages are ignored here and in the remove
        // handlers.
        AnnotationPage page = findPage(wbDocId, wbPageId);
        if (page != null) {
            page.onStrokeAppend(stroke);
            if (activeView != null && activeView.getCurrentPage() == page) {
                activeView.onStrokeAppend(wbDocId, wbPageId, stroke);
            }
        }
    }

    @Override
    public final void onStrokeModify(long wbDocId, long wbPageId, SccStroke stroke) {
        AnnotationPage page = findPage(wbDocId, wbPageId);
        if (page != null) {
            page.onStrokeModify(stroke);
            if (activeView != null && activeView.getCurrentPage() == page) {
                activeView.onStrokeModify(wbDocId, wbPageId, stroke);
            }
        }
    }

    @Override
    public final void onStrokeRemove(long wbDocId, long wbPageId, int sourceId, int strokeId) {
        AnnotationPage page = findPage(wbDocId, wbPageId);
        if (page != null) {
            page.onStrokeRemove(sourceId, strokeId);
            if (activeView != null && activeView.getCurrentPage() == page) {
                activeView.onStrokeRemove(wbDocId, wbPageId, sourceId, strokeId);
            }
        }
    }

    @Override
    public final void onRemoveAllStroke(long wbDocId, long wbPageId) {
        AnnotationPage page = findPage(wbDocId, wbPageId);
        if (page != null) {
            page.onRemoveAllStroke();
            if (activeView != null && activeView.getCurrentPage() == page) {
                activeView.onRemoveAllStroke(wbDocId, wbPageId);
            }
        }
    }

    @Override
    public final void onAntBgPicAdd(long wbDocId, long wbPageId, String path) {
        AnnotationPage page = findPage(wbDocId, wbPageId);
        if (page != null) {
            // The page's strokes are cleared, and the image path goes only to the active view when
            // it shows this page; nothing else keeps the path.
            page.onRemoveAllStroke();
            if (activeView != null && activeView.getCurrentPage() == page) {
                activeView.addBackgroundImage(path);
            }
        }
    }

    @Override
    public final boolean onCanStrokeDelete(int sourceId, int strokeId) {
        if (jniHandler != null) {
            return ((SccWBEvHandlerJNIImpl) jniHandler).onCanStrokeDelete(sourceId, strokeId);
        }
        // Without a handler, for example after destroy, deletion is allowed.
        return true;
    }

    @Override
    public final void onStrokeCountMaxed() {
        // Reports 801 with the document and page of the active view's current page.
        if (jniHandler != null) {
            ((SccWBEvHandlerJNIImpl) jniHandler).onAntError(activeView.getCurrentPage().docID, activeView.getCurrentPage().pageID, 801);
        }
    }

    @Override
    public final void onStrokePointsCountMaxed() {
        // Reports 803 for the active view's current page.
        if (jniHandler != null) {
           ((SccWBEvHandlerJNIImpl) jniHandler).onAntError(activeView.getCurrentPage().docID, activeView.getCurrentPage().pageID, 803);
        }
    }



    ///////////////////////////////////////////////////////////////////////////
    // private functions
    ///////////////////////////////////////////////////////////////////////////
    final void _clearData() {
        // The active view is cleared before the canvas map, and each canvas is unregistered from
        // the bridge before the map is emptied; views stay attached to their parent ViewGroups.
        if (activeView != null) {
            activeView.clearCanvasData();
            activeView = null;
        }
        antKitJNI.setCanvas(0L);
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            bridge.removeCanvas(entry.getKey().hashCode());
        }
        pages.clear();
        canvasViews.clear();
        mSelfUid = 0;
    }

    private boolean hasCanvas(ViewGroup canvas) {
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            if (entry.getKey() == canvas) {
                return true;
            }
        }
        return false;
    }

    private SccAndroidAntView findCanvasView(ViewGroup canvas) {
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            if (entry.getKey() == canvas) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Linear search that returns the first page matching both ids, or null.
     */
    private AnnotationPage findPage(long wbDocId, long wbPageId) {
        for (AnnotationPage page : pages) {
            if (wbDocId == page.docID && wbPageId == page.pageID) {
                return page;
            }
        }
        return null;
    }

    /**
     * A duplicate document and page pair only updates ownerUid; a new page gets the current
     * mSelfUid and mContext.
     */
    private void addPage(int uid, long wbDocId, long wbPageId) {
        boolean has = false;
        for (AnnotationPage page : pages) {
            if (wbDocId == page.docID && wbPageId == page.pageID) {
                has = true;
                page.ownerUid = uid;
                break;
            }
        }
        if (has) return;
        AnnotationPage page = new AnnotationPage(mSelfUid, uid, wbDocId, wbPageId, mContext);
        pages.add(page);
    }

    /**
     * Removes only page 1 of the document, so pages with other ids stay; the break right after
     * remove stops iteration over the changed list.
     */
    private void removePage(long wbDocId) {
        for (AnnotationPage page : pages) {
            if (wbDocId == page.docID && 1L == page.pageID) {
                pages.remove(page);
                break;
            }
        }
    }

    /**
     * Checks page 1 only, like removeWhiteboard's own loop.
     */
    private boolean hasPage(long wbDocId) {
        for (AnnotationPage page : pages) {
            if (wbDocId == page.docID && page.pageID == 1L) {
                return true;
            }
        }
        return false;
    }
}
