/*
 * Keeps one document page's annotation elements and applies stroke events to them. Add, append,
 * modify and remove calls turn incoming SccStroke data into Annotation elements held in the page's
 * ElementManager. Stroke points are multiplied by the manager's scale, while bitmap-item bounds
 * use the item's own scale. Image strokes are built through the shared SccPaintToolManager
 * singleton. The sort methods reorder the list so brush elements come first and the rest follow in
 * time order.
 */
package tb.selmelix.annotation;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tb.selmelix.annotation.component.SccPaintToolManager;
import tb.selmelix.annotation.component.canvas.ElementManager;
import tb.selmelix.annotation.component.canvas.StrokeTouchHandler;
import tb.selmelix.annotation.component.canvas.TimeComparator;
import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.PathShape;
import tb.selmelix.annotation.component.shape.StrokeBitmapItem;
import tb.selmelix.annotation.component.shape.ToolType;
import tb.selmelix.annotation.component.shape.Vector2;
import app.selmelix.annotation.component.util.BitmapUtil;
import app.selmelix.annotation.component.util.ColorUtil;
import app.selmelix.annotation.component.util.SCCAntLocalLog;
import tb.selmelix.annotation.model.SccPointTrack;
import tb.selmelix.annotation.model.SccStroke;

public final class AnnotationPage {
    public int selfUid;
    public int ownerUid;
    public long docID;
    public long pageID;
    public int backgroundWidth;
    public int backgroundHeight;
    /**
     * Copied from BitmapUtil's global limits when the page is built, so a later
     * SccPaintToolManager.updateCacheSize does not reach an existing page.
     */
    public int profileWidth = BitmapUtil.maxWidth;
    public int profileHeight = BitmapUtil.maxHeight;
    public Context context;

    public ElementManager mPageDataController;

    public AnnotationPage(int mUIDSelf, int mUIDOwner, long mDocID, long mPageID, Context context) {
        selfUid = mUIDSelf;
        ownerUid = mUIDOwner;
        docID = mDocID;
        pageID = mPageID;

        this.context = context;

        mPageDataController = new ElementManager();
        SCCAntLocalLog.info("[AnnotationPage] SSQQLL --> docID = " + docID + " profileWidth = " + profileWidth + ",  profileHeight = " + profileHeight);
    }

    public final int getProfileWidth() {
        return profileWidth;
    }

    public final int getProfileHeight() {
        return profileHeight;
    }

    /**
     * Strokes with no points are ignored. receiveFromLocal is used only for image strokes, where
     * it picks how insertRemoteImage builds the element.
     */
    public final void onStrokeAdd(SccStroke mSccStroke, boolean receiveFromLocal) {
        if (mSccStroke == null || mSccStroke.points.size() <= 0) {
            return;
        }

        // Type 6 strokes take the image path, and their text is used as the image file path.
        if (mSccStroke.type == 6) {
            /*处理正常图片*/
            SCCAntLocalLog.info("[AnnotationPage]: onStrokeAdd kAnnotationImage filePath = " + mSccStroke.text + " id = "
                    + mSccStroke.id + "  uidOwner = " + mSccStroke.uidOwner + " timeStamp = " + mSccStroke.timestamp);
            SccPaintToolManager manager = SccPaintToolManager.getInstance(context);
            Annotation annotation = manager.insertRemoteImage(mSccStroke, receiveFromLocal);
            // insertRemoteImage returns null when the bitmap cache refuses the image, and then
            // nothing is added.
            if (annotation != null) {
                mPageDataController.pendingElement = annotation;
                mPageDataController.addElement(false, annotation);
            }

        } else {
            SCCAntLocalLog.info("[onStrokeAdd_Received] --> " + "length = " + mSccStroke.points.size() + " uidOwner = " + mSccStroke.uidOwner + ",  id = " +
                    mSccStroke.id + ", type = " + (int) mSccStroke.type);
            float scale = mPageDataController.scale;
            /*构造一个新的BrushElement*/
            Annotation mBrushElement = new Annotation(mSccStroke.timestamp, new PathShape(), ToolType.SHAPE);
            mBrushElement.shape.stroke = mSccStroke;
            // Type 2 gets alpha 100 and every other type gets 255, passed with the stroke color to
            // ColorUtil.withAlphaSwapped.
            mBrushElement.shape.color = ColorUtil.withAlphaSwapped(mSccStroke.color, (2 == mSccStroke.type) ? 100 : 255);
            mBrushElement.shape.width = mSccStroke.width;
            mBrushElement.shape.mode = mSccStroke.type;
            // The first point starts the path and each later one extends it, scaled to board
            // space: with scale 0.5, point (200, 100) is placed at (100, 50).
            for (int i = 0; i < mSccStroke.points.size(); i++) {
                SccPointTrack point = mSccStroke.points.get(i);
                if (i == 0) {
                    mBrushElement.shape.startStroke(false, point.x * scale, point.y * scale, new Vector2());
                } else {
                    mBrushElement.shape.addPoint(false, point.x * scale, point.y * scale, new Vector2());
                }
            }
            mPageDataController.addElement(false, mBrushElement);

        }
    }


    /**
     * A stroke with no points or no matching element is dropped. Each point is drawn scaled and
     * also appended unscaled to the element's own stroke record.
     */
    public final void onStrokeAppend(SccStroke mSccStroke) {
        if (mSccStroke == null || mSccStroke.points.size() <= 0) {
            return;
        }

        float scale = mPageDataController.scale;
        Annotation element = mPageDataController.findElementByStroke(mSccStroke);
        if (element == null) {
            return;
        }

        for (int i = 0; i < mSccStroke.points.size(); i++) {
            SccPointTrack point = mSccStroke.points.get(i);
            element.shape.addPoint(false, point.x * scale, point.y * scale, new Vector2());
            element.shape.stroke.points.add(point);
        }
    }

    /**
     * Removes the first element whose stroke matches both id and uidOwner and lowers strokeCount
     * for SHAPE or imageCount for ERASER. Returning at once keeps the index loop valid, and later
     * duplicates stay.
     */
    public final void onStrokeRemove(int uidOwner, int id) {
        ElementManager dataController = mPageDataController;
        for (int i = 0; i < dataController.elements.size(); i++) {
            Annotation element = dataController.elements.get(i);
            if (element.type == ToolType.SHAPE && element.shape.stroke != null && element.shape.stroke.id == id && element.shape.stroke.uidOwner == uidOwner) {
                dataController.elements.remove(i);//移除Elements
                dataController.strokeCount--;
                return;
            }
            else if (element.type == ToolType.ERASER && element.stroke.stroke != null && element.stroke.stroke.id == id && element.stroke.stroke.uidOwner == uidOwner) {
                dataController.elements.remove(i);//移除Elements
                dataController.imageCount--;
                return;
            }
        }
    }

    public final void onRemoveAllStroke() {
        ElementManager dataController = mPageDataController;
        dataController.clearStrokes();
    }


    /**
     * 收到矩形 Stroke
     *
     * @param mSccStroke 矩形 Stroke
     */
    public final void onStrokeModify(SccStroke mSccStroke) {
        Annotation element = mPageDataController.findElementByStroke(mSccStroke);
        if (element == null) {
            return;
        }

        /*如果本地该图片在编辑中，不处理*/

        StrokeTouchHandler touchController = SccPaintToolManager.getInstance(context).getBoardTouchController();

        // getInstance recreates a cleared touch handler, so it is non-null here. The match is by
        // identity with the element being transformed.
        boolean canEditImage = touchController.transformHit && touchController.transformElement == element;
        if (canEditImage) {
            return;
        }

        // Only ERASER elements are moved. Point 0 gives the top-left corner and point 1 the
        // bottom-right, each scaled and truncated: with scale 0.5, (101, 40) gives left 50, top
        // 20.
        if (element.type == ToolType.ERASER) {
            if (mSccStroke.points == null || mSccStroke.points.size() < 2) {
                return;
            }
            StrokeBitmapItem item = element.stroke;
            SccPointTrack start = mSccStroke.points.get(0);
            SccPointTrack end = mSccStroke.points.get(1);
            item.bounds.left = (int) (start.x * item.scale);
            item.bounds.top = (int) (start.y * item.scale);
            item.bounds.right = (int) (end.x * item.scale);
            item.bounds.bottom = (int) (end.y * item.scale);
            item.displayRect.left = item.bounds.left;
            item.displayRect.top = item.bounds.top;
            item.displayRect.right = item.bounds.right;
            item.displayRect.bottom = item.bounds.bottom;
            // getPath rebuilds the path from item.stroke, so the reset and the new stroke must
            // come before it.
            item.path.reset();
            item.stroke = mSccStroke;
            item.getPath();
            // The visible rectangle is refreshed only when a listener supplies the board
            // rectangle.
            if (mPageDataController.listener != null) {
                element.stroke.updateVisibleRect(mPageDataController.listener.boardRect);
            }
        }
    }


    /**
     * After the bitmap sort, each non-brush element takes its stroke timestamp as startTime and is
     * sorted and put back after the brush elements. For [B1, S1, B2, S2], cnt is 2 and the sorted
     * S elements go in at index 2. Each non-brush element needs a shape with a stroke.
     */
    public final void sortPaintElementListsByCreateTime() {
        if (mPageDataController == null) {
            return;
        }
        ElementManager dataController = mPageDataController;
        dataController.sortBitmapElementListsByCreateTime();
        List<Annotation> list = new ArrayList<Annotation>();
        int cnt = 0;
        for (int i = 0; i < dataController.elements.size(); i++) {
            if (dataController.elements.get(i).isBrush()) {
                ++cnt;
            } else {
                dataController.elements.get(i).startTime = dataController.elements.get(i).shape.stroke.timestamp;
                list.add(dataController.elements.get(i));
            }
        }
        if (!list.isEmpty()) {
            dataController.elements.removeAll(list);
            Collections.sort(list, new TimeComparator(dataController));
            dataController.elements.addAll(cnt, list);
        }
    }


    public final void sortBitmapElementListsByCreateTime() {
        if (mPageDataController == null) {
            return;
        }
        mPageDataController.sortBitmapElementListsByCreateTime();
    }

    /**
     * Returns 0 when there is no element manager.
     */
    public final int getImageCount() {
        if (mPageDataController == null)
            return 0;
        return mPageDataController.imageCount;
    }

}
