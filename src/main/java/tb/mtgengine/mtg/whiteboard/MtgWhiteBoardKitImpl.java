/*
 * Keeps the local side of the whiteboards in step with a native bridge. It holds one
 * AnnotationPage per (whiteboard id, page id) pair, a map from each host ViewGroup to its
 * annotation view, and one active view that gets touches and live updates. Public calls run on the
 * main thread, forward to MtgWBBridge, and then update the local pages and canvases. createEngine
 * registers this object as the JNI handler's annotation and whiteboard listener, so incoming
 * stroke and whiteboard events come back through the on* methods. Those methods update the
 * matching page, and also the active view when that page is the one it is showing. Most calls
 * return 203 until startSession sets ready.
 */
package tb.mtgengine.mtg.whiteboard;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tb.mtgengine.mtg.bridge.MtgWBBridge;
import tb.mtgengine.mtg.core.wb.IMtgWBEvHandlerJNI;
import tb.mtgengine.mtg.core.wb.MtgAntKitJNIWBImpl;
import tb.mtgengine.mtg.core.wb.MtgWBEvHandlerJNIImpl;
import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.MainThreadUtil;
import tb.selmelix.annotation.AnnotationPage;
import tb.selmelix.annotation.ISccAntKitJNI;
import tb.selmelix.annotation.IStrokeEvHandlerListener;
import tb.selmelix.annotation.SccAndroidAntView;
import tb.selmelix.annotation.SccAnnotationKit;
import tb.selmelix.annotation.model.SccStroke;

/**
 * Android 白板批注工具集
 *
 */
public final class MtgWhiteBoardKitImpl implements MtgWhiteBoardKit, AnnotationListener, WhiteboardListener,
        IStrokeEvHandlerListener {

    /**
     * The map is keyed by ViewGroup equals/hashCode, but the lookups below compare keys by
     * identity. The native side names each canvas by viewGroup.hashCode().
     */
    public Map<ViewGroup, SccAndroidAntView> canvasViews = new HashMap<>();
    /**
     * Null until setCanvasWhiteborad succeeds. removeCanvas clears it when its own canvas goes,
     * and _clearData clears it too.
     */
    public SccAndroidAntView activeView;

    public Context mContext;
    /**
     * Searched linearly by (docID, pageID). Whiteboards added through addWhiteboard or
     * onWhiteboardAdd always get page 1.
     */
    private List<AnnotationPage> pages = new ArrayList<>();
    public MtgWBBridge wbBridge;
    private ISccAntKitJNI antKitJni;
    public IMtgWBEvHandlerJNI eventHandlerJni;
    public boolean mbCreateEngine = false;

    /**
     * True only between startSession and clearData. While it is false, nearly every public call
     * returns 203 without touching the bridge.
     */
    public boolean ready = false;

    /**
     * Builds the bridge and the annotation JNI kit but no event handler. createEngine must run
     * before setEventHandler can succeed.
     */
    public MtgWhiteBoardKitImpl() {
        wbBridge = new MtgWBBridge();
        antKitJni = new MtgAntKitJNIWBImpl();
    }

    private void clearData() {
        ready = false;
        _clearData();
    }

    /**
     * Opens the gate for the public calls and records the local user id used for new pages.
     */
    private void startSession(int uid) {
        ready = true;
        this.mSelfUid = uid;
    }

    /**
     * First sorts the paint elements of every canvas by creation time. It then re-applies the
     * active view's current page to that same view.
     */
    private void onMeetingReady() {
        Iterator<Map.Entry<ViewGroup, SccAndroidAntView>> iterator = canvasViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ViewGroup, SccAndroidAntView> entry = iterator.next();
            entry.getValue().sortPaintElementListsByCreateTime();
        }

        if (activeView != null) {
            activeView.updateCurAnnotationPage(activeView.getCurrentPage(), false);
        }
    }

    /**
     * Needs an Application context, otherwise it throws IllegalArgumentException. A second call
     * returns 8 and changes nothing.
     */
    private int createEngine(Context context) {
        if (!Application.class.isInstance(context)) {
            throw new IllegalArgumentException("MtgWhiteBoardKitImpl create ,context should use ApplicationContext");
        }
        if (mbCreateEngine) {
            return 8;
        }
        this.mContext = context;
        mbCreateEngine = true;
        eventHandlerJni = new MtgWBEvHandlerJNIImpl();
        wbBridge.setEventHandler(eventHandlerJni);
        ((MtgWBEvHandlerJNIImpl) eventHandlerJni).setAnnotationListener(this);
        ((MtgWBEvHandlerJNIImpl) eventHandlerJni).setWhiteBoardListener(this);
        return 0;
    }

    /**
     * Returns 6 if createEngine never ran. clearData runs after the handler is released, so ready,
     * pages, canvases and the uid are all reset as well.
     */
    public synchronized int destroy() {
        if (!mbCreateEngine) {
            return 6;
        }
        if (eventHandlerJni != null) {
            ((MtgWBEvHandlerJNIImpl) eventHandlerJni).destroyRes();
            eventHandlerJni = null;
        }
        mContext = null;
        mbCreateEngine = false;
        clearData();

        return 0;
    }

    /**
     * Passed as the first argument of every new AnnotationPage, and used as the owner of pages
     * made by addWhiteboard. _clearData resets it to 0.
     */
    public int mSelfUid = 0;

    /**
     * Returns 6 before createEngine. The handler is stored on the JNI event handler, not on this
     * object.
     */
    public int setEventHandler(IMtgWBEvHandler eventHandler) {
        MainThreadUtil.assertMainThread();
        if (!mbCreateEngine) {
            return 6;
        }
        ((MtgWBEvHandlerJNIImpl) eventHandlerJni).setWBEvHandler(eventHandler);
        return 0;
    }

    /**
     * Counts every (whiteboard, page) entry, so pages other than 1 that onStrokeAdd created are
     * counted too.
     */
    public int getWhiteboardCount() {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }
        return pages.size();
    }

    /**
     * The error codes 203 and 3 come back through the same long value as whiteboard ids.
     */
    public long getWhiteboardIdByIdx(int idx) {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }

        if (idx >= pages.size()) {
            return 3;
        }

        return pages.get(idx).docID;
    }

    /**
     * A positive id from the bridge is recorded right away as page 1 owned by the local user. If
     * onWhiteboardAdd later arrives for the same id, addOrUpdatePage only changes the owner. A
     * non-positive result is returned unchanged.
     */
    public long addWhiteboard(String title, boolean canClear) {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }

        long wbId = this.wbBridge.addWhiteboard(title, canClear);
        if (wbId > 0) {
            addOrUpdatePage(mSelfUid, wbId, 1L);
        }
        
        return wbId;
    }

    /**
     * A whiteboard counts as known only if its page 1 is stored, otherwise the call returns 3. The
     * local page is dropped only when the bridge returns 0.
     */
    public int removeWhiteboard(long wbId) {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }
        
        if (!hasWhiteboard(wbId)) {
            return 3;
        }

        int ret = this.wbBridge.removeWhiteboard(wbId);
        if (ret == 0) {
            removePage(wbId);
        }
        return ret;
    }

    /**
     * Adding a canvas that is already registered returns 0 and changes nothing. A null canvas
     * returns 3.
     */
    public int addCanvas(ViewGroup viewGroup) {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }

        if (viewGroup == null) {
            return 3;
        }

        if (containsCanvas(viewGroup)) {
            return 0;
        }

        // The canvas is registered with the bridge and the JNI kit under the same hashCode handle,
        // which removeCanvas and setCanvasWhiteborad must pass again. The JNI kit is pointed at
        // the new canvas even though activeView does not change.
        wbBridge.addCanvas(viewGroup.hashCode());
        antKitJni.setCanvas(viewGroup.hashCode());

        SccAndroidAntView curView = new SccAndroidAntView(mContext, antKitJni);
        curView.setParentView(viewGroup);
        canvasViews.put(viewGroup, curView);

        return 0;
    }

    /**
     * The viewGroup argument is not used. Touches always go to activeView, and the call returns
     * false when there is no active view or it has no current page.
     */
    public boolean setTouchEvent(ViewGroup viewGroup, MotionEvent motionEvent) {
        if (activeView == null) {
            return false;
        }

        AnnotationPage annotationPage = activeView.getCurrentPage();
        if (annotationPage == null) {
            return false;
        }

        return activeView.setTouchEvent(motionEvent);
    }

    /**
     * The bridge is pointed at wbId before the view and page lookups run. A 3 returned from those
     * lookups therefore comes after the native canvas has already changed.
     */
    public int setCanvasWhiteborad(ViewGroup viewGroup, long wbId, String imageVid) {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }

        if (viewGroup == null) {
            return 3;
        }

        if (!containsCanvas(viewGroup)) {
            return 3;
        }

        // 设置画布对应的白板
        wbBridge.setCanvasWhiteboard(viewGroup.hashCode(), wbId, imageVid);

        // 切换注解画布
        SccAndroidAntView antView = findAntView(viewGroup);
        if (antView == null) {
            MTGLOG.error("[wb]setCanvasWhiteborad,not find antView,canvas=" + viewGroup);
            return 3;
        }

        // Only page 1 of the whiteboard is shown on a canvas.
        AnnotationPage annotationPage = findPage(wbId, 1L);
        if (annotationPage == null) {
            MTGLOG.error("[wb]setCanvasWhiteborad,not find page,wbid=" + wbId);
            return 3;
        }

        // The JNI kit is pointed back at this canvas, which may differ from the last one added.
        // Registering this object as the delete listener sends delete checks to onCanStrokeDelete.
        antKitJni.setCanvas(viewGroup.hashCode());
        antView.setCurAnnotationPage(annotationPage, false);
        activeView = antView;
        activeView.setOnCanStrokeDeleteListener(this);

        return 0;
    }

    /**
     * Removing a canvas detaches its view from the host, clears activeView if it was that view,
     * and unregisters the handle. Any canvas not found returns 3.
     */
    public int removeCanvas(ViewGroup viewGroup) {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }

        //检测将要移除的画布是否存在，进行相应的处理与对应的删除
        Iterator<Map.Entry<ViewGroup, SccAndroidAntView>> it = canvasViews.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<ViewGroup, SccAndroidAntView> entry = it.next();
            if (entry.getKey() == viewGroup) {
                if (entry.getValue() != null) {
                    entry.getValue().clearAntBridge();
                    viewGroup.removeView(entry.getValue());
                }
                if (entry.getValue() == activeView) {
                    activeView = null;
                }
                // The JNI kit's canvas is reset to 0 whichever canvas is removed.
                antKitJni.setCanvas(0L);
                wbBridge.removeCanvas(viewGroup.hashCode());
                canvasViews.remove(viewGroup);
                // Returning right after the map changes means the iterator is never advanced over
                // the modified map.
                return 0;
            }
        }

        return 3;
    }

    /**
     * Returns 0 if the view accepts the new order, 6 if it does not, and 3 if the canvas is
     * unknown. Stored views come from addCanvas, so they are not null.
     */
    public int setZOrderCanvas(ViewGroup viewGroup, boolean onTop) {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }

        // 设置画布的顶层或者底层
        Iterator<Map.Entry<ViewGroup, SccAndroidAntView>> it = canvasViews.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<ViewGroup, SccAndroidAntView> entry = it.next();
            if (entry.getKey() == viewGroup) {
                if (entry.getValue().setZOrderCanvas(onTop)) {
                    return 0;
                } else {
                    return 6;
                }
            }
        }

        return 3;
    }

    @Override
    public int setActive() {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }

        // Returns 6 when no canvas has been bound to a whiteboard yet.
        if (activeView == null) {
            return 6;
        }

        activeView.setActive(false);
        return 0;
    }

    /**
     * No ready or main-thread check here; an unknown canvas yields null.
     */
    @Override
    public SccAnnotationKit annotationInstance(ViewGroup viewGroup) {
        return findAntView(viewGroup);
    }

    @Override
    public int setMtgSyncInfo(MtgSyncInfo mtgSyncInfo) {
        MainThreadUtil.assertMainThread();
        if (!ready) {
            return 203;
        }

        return wbBridge.setMtgSyncInfo(mtgSyncInfo);
    }

    @Override
    public void onSyncComplete() {

    }

    /**
     * Records page 1 owned by byUid, or just updates the owner if addWhiteboard already stored it.
     */
    @Override
    public void onWhiteboardAdd(int byUid, long wbId) {
        addOrUpdatePage(byUid, wbId, 1L);
    }

    @Override
    public void onWhiteboardRemove(long wbId) {
        removePage(wbId);
    }

    /**
     * This is the only event that creates a missing page, with owner 0. The other stroke events
     * ignore unknown pages. The page is updated before the view, and it is told whether it is
     * currently on screen.
     */
    @Override
    public void onStrokeAdd(long wbId, long pageId, SccStroke stroke) {
        AnnotationPage annotationPage = findPage(wbId, pageId);
        if (annotationPage == null) {
            addOrUpdatePage(0, wbId, pageId);
            annotationPage = findPage(wbId, pageId);
        }

        if (annotationPage != null) {
            annotationPage.onStrokeAdd(stroke, activeView != null && activeView.getCurrentPage() == annotationPage);
            if (activeView != null && activeView.getCurrentPage() == annotationPage) {
                activeView.onStrokeAdd(wbId, pageId, stroke);
            }
        }
    }

    /**
     * Same pattern as onStrokeAdd: the stored page always changes, and the active view changes
     * only when it is showing that page.
     */
    @Override
    public void onStrokeAppend(long wbId, long pageId, SccStroke stroke) {
        AnnotationPage annotationPage = findPage(wbId, pageId);
        if (annotationPage != null) {
            annotationPage.onStrokeAppend(stroke);
            if (activeView != null && activeView.getCurrentPage() == annotationPage) {

                activeView.onStrokeAppend(wbId, pageId, stroke);
            }
        }
    }

    @Override
    public void onStrokeModify(long wbId, long pageId, SccStroke stroke) {
        AnnotationPage annotationPage = findPage(wbId, pageId);
        if (annotationPage != null) {
            annotationPage.onStrokeModify(stroke);

            if (activeView != null && activeView.getCurrentPage() == annotationPage) {
                activeView.onStrokeModify(wbId, pageId, stroke);
            }
        }
    }

    /**
     * The start index and count are passed unchanged to both the page and the view.
     */
    @Override
    public void onStrokeRemove(long wbId, long pageId, int rIndex, int count) {
        AnnotationPage annotationPage = findPage(wbId, pageId);
        if (annotationPage != null) {
            annotationPage.onStrokeRemove(rIndex, count);
            if (activeView != null && activeView.getCurrentPage() == annotationPage) {

                activeView.onStrokeRemove(wbId, pageId, rIndex, count);
            }
        }
    }

    @Override
    public void onRemoveAllStroke(long wbId, long pageId) {
        AnnotationPage annotationPage = findPage(wbId, pageId);
        if (annotationPage != null) {
            annotationPage.onRemoveAllStroke();

            if (activeView != null && activeView.getCurrentPage() == annotationPage) {

                activeView.onRemoveAllStroke(wbId, pageId);
            }
        }
    }

    /**
     * Clears the page's strokes in every case. The image vid reaches a view only if that page is
     * showing, and it is not stored on the page here.
     */
    @Override
    public void onBackgroundImageSet(long wbId, long pageId, String imageVid) {
        AnnotationPage annotationPage = findPage(wbId, pageId);
        if (annotationPage != null) {
            // 白板背景设置，清屏
            annotationPage.onRemoveAllStroke();

            // 该页面正在显示时设置背景图
            if (activeView != null && activeView.getCurrentPage() == annotationPage) {

                activeView.addBackgroundImage(imageVid);
            }
        }
    }

    /**
     * Returns true, allowing the deletion, when there is no JNI handler, for example after
     * destroy.
     */
    @Override
    public boolean onCanStrokeDelete(int targetUid, int strokeID) {
        if (eventHandlerJni != null) {
            return ((MtgWBEvHandlerJNIImpl) eventHandlerJni).onCanStrokeDelete(targetUid, strokeID);
        }
        return true;
    }

    /**
     * The error is reported with code 801 against the active view's current page, taken to be the
     * page that hit the stroke limit.
     */
    @Override
    public void onStrokeCountMaxed() {
        if (eventHandlerJni != null) {
            ((MtgWBEvHandlerJNIImpl) eventHandlerJni).onAntError(
                    activeView.getCurrentPage().docID, activeView.getCurrentPage().pageID,
                    801);
        }
    }

    /**
     * Same as onStrokeCountMaxed, but with code 803 for the per-stroke point limit.
     */
    @Override
    public void onStrokePointsCountMaxed() {
        if (eventHandlerJni != null) {
            ((MtgWBEvHandlerJNIImpl) eventHandlerJni).onAntError(
                    activeView.getCurrentPage().docID, activeView.getCurrentPage().pageID, 803);
        }
    }

    /**
     * Matches by reference, not by equals.
     */
    private boolean containsCanvas(ViewGroup viewGroup) {
        Iterator<Map.Entry<ViewGroup, SccAndroidAntView>> it = canvasViews.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<ViewGroup, SccAndroidAntView> entry = it.next();
            if (entry.getKey() == viewGroup) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by reference and returns null for a canvas that was never added.
     */
    private SccAndroidAntView findAntView(ViewGroup viewGroup) {
        Iterator<Map.Entry<ViewGroup, SccAndroidAntView>> it = canvasViews.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<ViewGroup, SccAndroidAntView> entry = it.next();
            if (entry.getKey() == viewGroup) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the first page matching both ids, or null.
     */
    private AnnotationPage findPage(long wbId, long pageId) {
        for (AnnotationPage page : pages) {
            if (wbId == page.docID && pageId == page.pageID) {
                return page;
            }
        }
        return null;
    }

    /**
     * Clears the active view's canvas data, detaches the JNI kit, and unregisters every canvas
     * handle with the bridge before dropping the local lists. It leaves ready unchanged, unlike
     * clearData.
     */
    public void _clearData() {
        if (activeView != null) {
            activeView.clearCanvasData();
            activeView = null;
        }
        antKitJni.setCanvas(0L);
        Iterator<Map.Entry<ViewGroup, SccAndroidAntView>> iterator = canvasViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ViewGroup, SccAndroidAntView> entry = iterator.next();
            wbBridge.removeCanvas(entry.getKey().hashCode());
        }
        pages.clear();
        canvasViews.clear();
        mSelfUid = 0;
    }

    /**
     * An existing page only gets a new owner. For example, addWhiteboard by uid 5 for whiteboard
     * 42 stores a page with self and owner 5. A later onWhiteboardAdd(7, 42) changes only the
     * owner to 7 and does not add a second page.
     */
    private void addOrUpdatePage(int byUid, long wbId, long pageId) {
        boolean exist = false;
        for (AnnotationPage page : pages) {
            if (wbId == page.docID && pageId == page.pageID) {
                page.ownerUid = byUid;
                exist = true;
                break;
            }
        }
        if (exist) {
            return;
        }
        AnnotationPage page = new AnnotationPage(mSelfUid, byUid, wbId, pageId, mContext);
        pages.add(page);
    }

    /**
     * Removes only page 1. Breaking right after the remove stops the for-each iterator from
     * running over the changed list. Other pages of the same whiteboard stay stored.
     */
    private void removePage(long wbId) {
        for (AnnotationPage page : pages) {
            if (wbId == page.docID && 1L == page.pageID) {
                pages.remove(page);
                break;
            }
        }
    }

    /**
     * A whiteboard counts as present only through its page 1.
     */
    private boolean hasWhiteboard(long wbId) {
        for (AnnotationPage page : pages) {
            if (wbId == page.docID && page.pageID == 1L) {
                return true;
            }
        }
        return false;
    }
}
