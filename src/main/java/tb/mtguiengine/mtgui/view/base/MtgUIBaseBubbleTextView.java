/*
 * Draws a rounded speech bubble with a triangular leg around a single white TextView child. init
 * sets up a shadow paint and a fill paint on a software layer and builds the leg triangle once.
 * onDraw joins an inset rounded rectangle to that triangle, which renderBubbleLegMatrix turns and
 * moves by orientation and offset. showAtLocationTop measures the bubble and places it above or
 * below an anchor view through its layout margins. It also sets a TOP or BOTTOM leg aimed at the
 * anchor's centre. setInitPosition gives a one-time target that overrides the anchor's position.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MtgUIBaseBubbleTextView extends RelativeLayout {
	/**
	 * 圆角半径
	 */
	public static float CORNER_RADIUS = 30.0f;
	/**
	 * MIN_LEG_DISTANCE takes PADDING+LEG_HALF_BASE, which is 70 px, once at class initialisation.
	 * Changing these public fields later does not update it.
	 */
	public static int LEG_HALF_BASE = 35;
	public static int PADDING = 35;
	public static float STROKE_WIDTH = 2.0f;
	public static int BACKGROUND_COLOR = Color.argb(120, 0, 0, 0);
	public static int SHADOW_COLOR = Color.argb(100, 0, 0, 0);
	// 腿中心到边缘的最小距离(以像素为单位)
	public static float MIN_LEG_DISTANCE = PADDING + LEG_HALF_BASE;
	private final Path mPath = new Path();
	private final Path mBubbleLegPrototype = new Path();
	/**
	 * Draws the outline and shadow first; mFillPaint then fills a slightly smaller copy of the
	 * same path.
	 */
	private final Paint mPaint = new Paint(Paint.DITHER_FLAG);
	private Paint mFillPaint = null;
	// 气泡腿的顶部和左边缘之间的偏移量
	private float mBubbleLegOffset = 0.75f;
	// 指定气泡腿的方向
	private BubbleLegOrientation mBubbleOrientation = BubbleLegOrientation.LEFT;

	private TextView textView;

	public MtgUIBaseBubbleTextView(Context context) {
		this(context, null);
	}

	public MtgUIBaseBubbleTextView(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置悬浮文字位置
	 */
	private int mFloatAudioX = -1;
	/**
	 * -1 means unset. Both values must be 0 or more for showAtLocationTop to use them.
	 */
	private int mFloatAudioY = -1;

	public MtgUIBaseBubbleTextView(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * 初始化参数
	 */

	private void init(Context context, AttributeSet attrs) {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.mPaint.setColor(SHADOW_COLOR);
		this.mPaint.setStyle(Paint.Style.FILL);
		this.mPaint.setStrokeCap(Paint.Cap.BUTT);
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStrokeWidth(STROKE_WIDTH);
		this.mPaint.setStrokeJoin(Paint.Join.MITER);
		// A software layer is needed for the shadow layer set on mPaint to render on shapes. The
		// second setLayerType call replaces this layer paint with mFillPaint.
		if (Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, this.mPaint);
		this.mFillPaint = new Paint(this.mPaint);
		this.mFillPaint.setColor(Color.BLACK);
		// The gradient has the same start and end colour, so it gives a flat BACKGROUND_COLOR
		// fill.
		this.mFillPaint.setShader(new LinearGradient(100.0F, 0.0F, 100.0F,
				200.0F, BACKGROUND_COLOR, BACKGROUND_COLOR, Shader.TileMode.CLAMP));
		if (Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, this.mFillPaint);
		this.mPaint.setShadowLayer(2.0F, 2.0F, 5.0F, SHADOW_COLOR);
		renderBubbleLegPrototype();
		setPadding(PADDING, PADDING, PADDING, PADDING);

		textView = new TextView(getContext());
		textView.setPadding(25, 20, 25, 20);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.WHITE);
		addView(textView);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 设置气泡指定位置上的原型
	 */
	private void renderBubbleLegPrototype() {
		// The triangle's tip is at the origin and its base is at x=52.5, spanning y ±23.3, so
		// unrotated it points left. That is the LEFT orientation.
		this.mBubbleLegPrototype.moveTo(0.0F, 0.0F);
		this.mBubbleLegPrototype.lineTo(PADDING * 1.5F, -PADDING / 1.5F);
		this.mBubbleLegPrototype.lineTo(PADDING * 1.5F, PADDING / 1.5F);
		this.mBubbleLegPrototype.close();
	}

	/**
	 * 设置参数
	 *
	 * 位置(BubbleLegOrientation.NONE）,位置
	 *            保留距离气泡腿的从气泡的左边或顶部边缘(像素)
	 */
	public void setBubbleParams(BubbleLegOrientation Orientation, float BubbleLegOffset) {
		// The offset is in pixels from the left or top edge and is clamped when drawn. NONE is
		// drawn the same as LEFT because it falls to the default case.
		this.mBubbleLegOffset = BubbleLegOffset;
		this.mBubbleOrientation = Orientation;
	}

	/**
	 * 返回内容的视图气泡的宽度
	 *
	 * @return
	 */
	public int getContentWidth() {
		// measure(0,0) passes UNSPECIFIED in both directions, giving the natural size including
		// padding. It also overwrites the view's current measured size.
		measure(0, 0);
		return getMeasuredWidth();
	}

	/**
	 * 返回内容的视图气泡的高度
	 *
	 * @return
	 */
	public int getContentHeight() {
		this.measure(0, 0);
		return getMeasuredHeight();
	}

	/**
	 * 转换气泡腿
	 *
	 * @param width
	 * @param height
	 * @return
	 */
	private Matrix renderBubbleLegMatrix(float width, float height) {
		// Offset is clamped into the edge range; for LEFT, legOffsetOnHeight is applied along the
		// height.
		float legOffset = Math.max(mBubbleLegOffset, MIN_LEG_DISTANCE);
		// Example: with a height of 200, an offset of 0.75 becomes 70 and an offset of 500 becomes
		// 130.
		float legOffsetOnHeight = Math.min(legOffset, height - MIN_LEG_DISTANCE);
		Matrix matrix = new Matrix();
		switch (this.mBubbleOrientation) {
		// Turning by 180 points the tip right. The tip is placed at the full canvas width.
		case RIGHT:
			height = Math.min(legOffset, height - MIN_LEG_DISTANCE);
			matrix.postRotate(180.0F);
			break;
		// Turning by 270 points the tip down. Height stays the full canvas height, so the tip
		// touches the bottom edge.
		case BOTTOM:
			width = Math.min(legOffset, width - MIN_LEG_DISTANCE);
			matrix.postRotate(270.0F);
			break;
		// Turning by 90 points the tip up, and height 0 puts it on the top edge.
		case TOP:
			width = Math.min(legOffset, width - MIN_LEG_DISTANCE);
			matrix.postRotate(90.0F);
			height = 0.0F;
			break;
		default:
			height = legOffsetOnHeight;
			width = 0.0F;
			break;
		}
		// The tip, which is the prototype's origin, lands at (width, height) after rotation.
		matrix.postTranslate(width, height);
		return matrix;
	}

	/**
	 * 画气泡
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float width = canvas.getWidth();
		float height = canvas.getHeight();
		this.mPath.rewind();
		// The rectangle is inset by PADDING on every side, leaving that band for the leg and the
		// shadow. The leg's base at 52.5 reaches past the band into the rectangle, so the two
		// shapes join.
		this.mPath.addRoundRect(new RectF(PADDING, PADDING, width - PADDING, height - PADDING),
				new float[] { CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
						CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
						CORNER_RADIUS, CORNER_RADIUS },
				Path.Direction.CW);
		this.mPath.addPath(this.mBubbleLegPrototype,
				renderBubbleLegMatrix(width, height));
		canvas.drawPath(this.mPath, this.mPaint);
		// Shrinks about the centre by STROKE_WIDTH in total; for example, a width of 200 scales by
		// 0.99. The fill therefore leaves a 1px rim of the shadow-coloured paint on each side.
		canvas.scale((width - STROKE_WIDTH) / width,
				(height - STROKE_WIDTH) / height, width / 2.0F, height / 2.0F);
		canvas.drawPath(this.mPath, this.mFillPaint);
	}

	/**
	 * 设置话语内容
	 *
	 * @param text
	 */
	public void setBubbleText(String text) {
		// Null or empty text leaves the previous text showing.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		textView.setText(text);
	}

	/**
	 * 设置添加后的位置
	 *
	 * @param view
	 * @param screenWidth
	 * @param screenHeight
	 */
	public void showAtLocationTop(View view, int screenWidth,int screenHeight) {
		int[] location = new int[2];
		// Window coordinates, so the bubble's margins line up with the anchor only when its
		// RelativeLayout parent starts at the window origin.
		view.getLocationInWindow(location);
		int targetX = location[0];
		int targetY = location[1];
		// The stored position is used once and then reset.
		if (mFloatAudioX >= 0 && mFloatAudioY >= 0) {
			targetX = mFloatAudioX;
			targetY = mFloatAudioY;
			mFloatAudioX = -1;
			mFloatAudioY = -1;
		}

		int bubbleW = this.getContentWidth();
		int bubbleH = this.getContentHeight();
		// The leg's x position within the bubble starts at the bubble's centre.
		int bubbleOffset = bubbleW / 2;
		// Centres the bubble on the anchor. For example, targetX 100, bubble 200 wide and anchor
		// 40 wide give left 20 and offset 100.
		int bubbleLeft = targetX - (bubbleW - view.getWidth()) / 2;
		int bubbleTop = targetY - bubbleH - PADDING / 2;
		if (bubbleLeft < 0) {
			// The leg shifts by the same amount as the bubble, so it still points at the anchor.
			// For example, a left of -30 gives an offset of 70.
			bubbleOffset += bubbleLeft;
			bubbleLeft = 0;
		}
		if (bubbleLeft > (screenWidth - bubbleW)) {
			// Example: screen 1000, bubble 200, anchor 40, targetX 950. Left 870 is clamped to
			// 800, and offset = 100+(950-880) = 170, which matches the anchor centre 970 minus
			// 800.
			bubbleOffset += (targetX - ( screenWidth - bubbleW / 2 - view.getWidth() / 2)) ;
			bubbleLeft = screenWidth - bubbleW;
		}
		// Not enough room above the anchor, so the bubble goes below it with the leg on top.
		if (targetY < bubbleH) {
			bubbleTop = targetY + view.getHeight() ;
			this.setBubbleParams(BubbleLegOrientation.TOP, bubbleOffset);
		} else {
			this.setBubbleParams(BubbleLegOrientation.BOTTOM, bubbleOffset);
		}
		postInvalidate();

		// The cast throws ClassCastException unless the current params are
		// RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) this
				.getLayoutParams();
		layoutParams.setMargins(bubbleLeft, bubbleTop, 0, 0);
		this.setLayoutParams(layoutParams);
	}

	/**
	 * 设置下次显示时使用的目标位置
	 *
	 * @param targetX
	 * @param targetY
	 */
	public void setInitPosition(int targetX, int targetY) {
		// Takes effect only on the next showAtLocationTop, and only if both values are 0 or more.
		mFloatAudioX = targetX;
		mFloatAudioY = targetY;
	}

	/**
	 * renderBubbleLegMatrix handles NONE the same as LEFT.
	 */
	public enum BubbleLegOrientation {
		TOP, LEFT, RIGHT, BOTTOM, NONE
	}

}
