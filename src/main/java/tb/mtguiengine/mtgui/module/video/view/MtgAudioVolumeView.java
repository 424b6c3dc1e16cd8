/*
 * Draws a microphone volume meter as two stacked bitmaps: an empty background drawn in full and a
 * full image drawn only from a computed top edge down. startProgress clamps a 0 to 100 level, then
 * _reDraw turns it into a top fraction that crops both the source and destination rects of the
 * full image. onSizeChanged keeps the destination rects equal to the view's bounds. The
 * updateResources methods swap images and reset the rects; one also resets the level, the other
 * keeps it.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tb.mtguiengine.mtgui.R;

public class MtgAudioVolumeView extends View {

    private static final int VOLUME_INITIAL_PERCENT = 0;
    private Bitmap mBitmapBg;
    private Bitmap mBitmapVolume;
    private Rect mSrcRectBg;
    private Rect mSrcRect;
    private Rect mDstRectBg;
    private Rect mDstRect;
    private int mProgress;

    public MtgAudioVolumeView(Context context) {
        this(context, null);
    }

    public MtgAudioVolumeView(Context context, @Nullable AttributeSet attrs) {
        // Passing -1 as defStyleAttr means no theme attribute is used for default styling.
        this(context, attrs, -1);
    }

    public MtgAudioVolumeView(Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Without attributes (a view made in code) the default empty and full images are used,
        // the same ones the attributes fall back to below.
        if (attrs == null) {
            updateResources(R.drawable.mtgui_microphone_volume_empty, R.drawable.mtgui_microphone_volume_full);
            return;
        }

        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.MtgAudioVolumeView,
                        defStyleAttr, 0);

        int volumeEmptyBg =
                typedArray.getResourceId(R.styleable.MtgAudioVolumeView_volume_empty_bg,
                        R.drawable.mtgui_microphone_volume_empty);
        int volumnFullBg =
                typedArray.getResourceId(R.styleable.MtgAudioVolumeView_volume_full_bg,
                        R.drawable.mtgui_microphone_volume_full);
        mBitmapBg = BitmapFactory.decodeResource(getResources(), volumeEmptyBg);
        mBitmapVolume = BitmapFactory.decodeResource(getResources(), volumnFullBg);

        // The source rects cover the whole bitmaps. The destination rects start empty and get
        // their size in onSizeChanged.
        mSrcRectBg = new Rect(0, 0, mBitmapBg.getWidth(), mBitmapBg.getHeight());
        mSrcRect = new Rect(0, 0, mBitmapVolume.getWidth(), mBitmapVolume.getHeight());
        mDstRectBg = new Rect();
        mDstRect = new Rect();

        typedArray.recycle();

    }

    /**
     * Unlike updateResourcesAndRefresh, this resets the level to 0 and redraws through _reDraw.
     * _reDraw skips invalidation while the view is not shown.
     */
    public void updateResources(int objectDrawbleRes, int volumnDrawableRes) {

        mBitmapBg = BitmapFactory.decodeResource(getResources(), objectDrawbleRes);
        mBitmapVolume = BitmapFactory.decodeResource(getResources(), volumnDrawableRes);
        mSrcRectBg = new Rect(0, 0, mBitmapBg.getWidth(), mBitmapBg.getHeight());
        mSrcRect = new Rect(0, 0, mBitmapVolume.getWidth(), mBitmapVolume.getHeight());
        mDstRectBg = new Rect(0, 0, getWidth(), getHeight());
        mDstRect = new Rect(0, 0, getWidth(), getHeight());
        mProgress = VOLUME_INITIAL_PERCENT;
        _reDraw();
    }

    public void updateResourcesAndRefresh(int objectDrawbleRes, int volumnDrawableRes) {

        mBitmapBg = BitmapFactory.decodeResource(getResources(), objectDrawbleRes);
        mBitmapVolume = BitmapFactory.decodeResource(getResources(), volumnDrawableRes);
        mSrcRectBg = new Rect(0, 0, mBitmapBg.getWidth(), mBitmapBg.getHeight());
        mSrcRect = new Rect(0, 0, mBitmapVolume.getWidth(), mBitmapVolume.getHeight());
        // Fresh rects take the current view size; onSizeChanged updates them later.
        // mProgress is also kept.
        mDstRectBg = new Rect(0, 0, getWidth(), getHeight());
        mDstRect = new Rect(0, 0, getWidth(), getHeight());
        float topPercent = _calculateTopPercent();
        mSrcRect.top = (int) (topPercent * mBitmapVolume.getHeight());
        mDstRect.top = (int) (topPercent * getHeight());
        // postInvalidate is used instead of invalidate, so a redraw is requested even if this is
        // called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mDstRectBg.set(0, 0, w, h);
        mDstRect.set(0, 0, w, h);
        _reDraw();
    }

    /**
     * Clamping means 150 becomes 100 and -5 becomes 0. An unchanged level returns early and
     * triggers no redraw.
     */
    public void startProgress(int progressTemp) {
        // 将进度限制在0~100之间
        if (progressTemp < 0) {
            progressTemp = 0;
        }
        if (progressTemp > 100) {
            progressTemp = 100;
        }
        if (mProgress == progressTemp)
            return;

        this.mProgress = progressTemp;
        _reDraw();
    }

    /**
     * The crop is always updated, even when the view is hidden. The next draw after it becomes
     * visible then uses the current level.
     */
    private void _reDraw() {
        float topPercent = _calculateTopPercent();
        mSrcRect.top = (int) (topPercent * mBitmapVolume.getHeight());
        mDstRect.top = (int) (topPercent * getHeight());

        if (!isShown()) {
            return;
        }

        invalidate();
    }


    /**
     * The top fraction runs from (1 - 1) * 0.6 + 0.0667 ≈ 0.067 at 100 to 0.6 + 0.0667 ≈ 0.667 at
     * 0. At 50 it is 0.3 + 0.0667 ≈ 0.367, so only the band below that line of the full image
     * shows.
     */
    private float _calculateTopPercent() {
        return (1.0f - mProgress / 100.0f) * 18.0f / 30.0f + 0.06666667f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the cropped full image covers its lower part.
        canvas.drawBitmap(mBitmapBg, mSrcRectBg, mDstRectBg, null);
        canvas.drawBitmap(mBitmapVolume, mSrcRect, mDstRect, null);
    }
}
