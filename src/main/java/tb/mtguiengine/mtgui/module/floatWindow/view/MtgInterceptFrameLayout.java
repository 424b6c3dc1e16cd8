/*
 * A frame layout that takes every touch away from its children and handles it with a
 * MtgFloatWindowOnTouchListener. Drags move the floating window through MtgFloatWindowManager, and
 * a drag release snaps the window to the left or right screen edge. A click goes to the first
 * registered view whose on-screen rectangle contains the press point. Children never see touches
 * directly; clicks reach them only through listeners registered with addOnClickListener.
 */
package tb.mtguiengine.mtgui.module.floatWindow.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import tb.mtguiengine.mtgui.module.floatWindow.MtgFloatWindowManager;
import tb.mtguiengine.mtgui.module.floatWindow.listener.MtgFloatWindowOnTouchListener;

/**
 * 拦截点击事件 悬浮窗选择视图
 */
public class MtgInterceptFrameLayout extends FrameLayout {

  /**
   * Insertion order decides which view wins when registered views overlap; registering the same
   * view again replaces its listener but keeps its first position.
   */
  private Map<View, OnClickListener> mClickViews = new LinkedHashMap<>();

  public MtgInterceptFrameLayout(Context context) {
    super(context);
    initView(context);
  }

  public MtgInterceptFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public MtgInterceptFrameLayout(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public void addOnClickListener(View view, OnClickListener onClickListener) {
    mClickViews.put(view, onClickListener);
  }

  public void clearClickListener() {
    mClickViews.clear();
  }

  public interface OnClickListener {

    void onClick();
  }

  private void initView(Context context) {
    //添加触摸事件监听
    setOnTouchListener(new MtgFloatWindowOnTouchListener(context) {
      @Override
      public void action_move(int offX, int offY) {
        //拖拽移动
        MtgFloatWindowManager.getInstance().updateViewLayout(offX, offY);
      }

      @Override
      public void action_up(float xOnScreen, float yOnScreen) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = 0;
        //横屏
        if (getContext().getApplicationContext().getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE) {
          screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        }
        //竖屏
        else {
          screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        }
        //根据中线偏移判断
        int center_x = (screenWidth + getWidth()) / 2;
        if (xOnScreen < center_x) {
          MtgFloatWindowManager.getInstance().updateViewLayoutInX(0);
        } else {
          MtgFloatWindowManager.getInstance().updateViewLayoutInX(screenWidth - getWidth());
        }
      }

      @Override
      public void action_click(float x, float y) {
        // The loop stops at the first hit, so at most one listener fires per click.
        for (Map.Entry<View, OnClickListener> entry : mClickViews.entrySet()) {
          if (isPositionInView(entry.getKey(), x, y)) {
            entry.getValue().onClick();
            break;
          }
        }
      }
    });
  }

  private boolean isPositionInView(View view, float x, float y) {
    // Only GONE views are skipped; an INVISIBLE view keeps its layout and can still take the
    // click.
    if (view.getVisibility() == GONE) {
      return false;
    }
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int left = location[0];
    int top = location[1];
    int bottom = top + view.getHeight();
    int right = left + view.getWidth();
    Rect rect = new Rect(left, top, right, bottom);
    // Coordinates are truncated to int; Rect.contains includes the left and top edges and excludes
    // the right and bottom edges.
    return rect.contains((int) x, (int) y);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Intercepting every event, ACTION_DOWN included, sends the whole stream to this layout's own
    // touch listener instead of to the children.
    return true;
  }

}
