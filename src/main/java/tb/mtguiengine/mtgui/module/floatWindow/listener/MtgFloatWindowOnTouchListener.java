/*
 * Turns raw touch events on a floating window into three callbacks: a drag step on each move, a
 * release position after a drag, or a click at the press point when the finger ends close to where
 * it went down. ACTION_DOWN stores the press coordinates. Each ACTION_MOVE reports the delta since
 * the previous event and then moves the stored screen position forward. ACTION_UP measures the
 * straight-line distance back to the press point to choose between a click and a release. onTouch
 * returns true only for an ACTION_UP classed as a click.
 */
package tb.mtguiengine.mtgui.module.floatWindow.listener;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 悬浮窗 onTouch事件 封装
 */
public abstract class MtgFloatWindowOnTouchListener implements View.OnTouchListener {

  private static final String TAG = "TBFloatWindowOnTouchListener";
  //点击范围
  private static final int MAX_PERFORM_CLICK_ACTION_RANGE = 6;
  private static int statusBarHeight;
  private Context mContext;
  // 是否点击
  private boolean isclick;
  //控件坐标
  private float xInView;
  private float yInView;
  //触摸点相对于屏幕坐标
  private float xInScreen;
  private float yInScreen;
  //手指按下相对于屏幕坐标  （ACTION_UP后不改变）
  private float xDownInScreen;
  private float yDownInScreen;

  private boolean isFirstUp = true;

  public MtgFloatWindowOnTouchListener(Context context) {
    mContext = context;
  }

  /**
   * Receives the integer pixel delta between two consecutive events, so an implementation must add
   * it to the current position rather than set the position to it.
   */
  public abstract void action_move(int offX, int offY);

  public abstract void action_up(float xOnScreen, float yOnScreen);

  public abstract void action_click(float x, float y);

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    Log.d(TAG, "WYSccFloatWindowOnTouchListener ====> onTouch [event.getAction :"
        + event.getAction() + " xOnScreen:" + event.getRawX()
        + ",yOnScreen:" + event.getRawY() + "]");

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        isclick = false;
        xInView = event.getX();
        yInView = event.getY();
        xDownInScreen = event.getRawX();
        yDownInScreen = event.getRawY();
        xInScreen = event.getRawX();
        yInScreen = event.getRawY();
        Log.d(TAG, "MotionEvent.ACTION_DOWN ====> [xInView :" + xInView + "] [yInView :" + yInView +
                "] [xDownInScreen :" + xDownInScreen + "] [yDownInScreen :" + yDownInScreen +
                "] [xInScreen :" + xInScreen + "] [yInScreen :" + yInScreen + "]");
        break;
      case MotionEvent.ACTION_MOVE:
        isclick = false;
        // The cast truncates toward zero, and xInScreen is then set to the exact raw value, so any
        // fraction of a pixel lost here is not carried into the next move.
        int xOffset = (int) (event.getRawX() - xInScreen);
        int yOffset = (int) (event.getRawY() - yInScreen);
        action_move(xOffset, yOffset);
        xInScreen = event.getRawX();
        yInScreen = event.getRawY();
        break;
      case MotionEvent.ACTION_UP:

        xInScreen = event.getRawX();
        yInScreen = event.getRawY();
        //获取滑动距离大小
        int dataValue =
            (int) Math.sqrt((xDownInScreen - xInScreen) * (xDownInScreen - xInScreen) + (
                yDownInScreen - yInScreen) * (yDownInScreen - yInScreen));
        if (dataValue <= MAX_PERFORM_CLICK_ACTION_RANGE) {
          isclick = true;
          action_click(xDownInScreen, yDownInScreen);
        } else {
          Log.d(TAG, "MotionEvent.ACTION_UP ====> [x轴的偏移量 :" + Math.abs(xDownInScreen - xInScreen)
              + "] [y轴的偏移量:" + Math.abs(yDownInScreen - yInScreen)
              + "] [isFirstUp:" + isFirstUp
              + "]");
          isclick = false;
          action_up(xInScreen, yInScreen);
        }
        break;
      default:
        break;
    }
    // True only for an ACTION_UP classed as a click; down, move, drag-release and any other action
    // return false.
    return isclick;
  }


}
