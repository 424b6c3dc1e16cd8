/*
 * Routes app tip requests to the MtgUIBubbleToastUtils singleton, and shows one plain system toast
 * centered on screen. The overloads that take a resource id first turn it into text through
 * ctx.getResources(). Most of them then fall through to showCustomToast, which hands the text, a
 * duration value and the auto-dismiss flag to sendBubbleToast. The fixed, single-top and tail
 * variants call their own bubble methods directly. A static Toast field is cancelled by
 * setOrientation and cancel.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * 气泡 Toast 的包装转接，实际显示交给 {@link MtgUIBubbleToastUtils}
 */
public class MtgUICustomToastUtils {

    /**
     * Read by setOrientation and cancel, which both null-check it first; only cancel also resets
     * it to null.
     */
    private static Toast mShowTipsToast;

    /**
     * Forwards the raw touch event so the bubble helper can test it against its single-top
     * clickable tip.
     */
    public static void checkISClickedSingleTopClickableToast(MotionEvent ev) {
        MtgUIBubbleToastUtils.get().checkISClickedSingleTopClickableToast(ev);
    }

    public static void hideFixedCustomTips() {
        // Counterpart of showFixedCustomTips; a fixed bubble stays up until this is called.
        MtgUIBubbleToastUtils.get().hideFixedBubbleToast();
    }

    public static void showFixedCustomTips(int resId) {
        MtgUIBubbleToastUtils.get().showFixedBubbleToast(resId);
    }

    public static void showCustomTips(Context ctx , int strId ){
        // Defaults are auto-dismiss on, duration 0, no ellipsize and no anchor. An unknown strId
        // makes getString throw Resources.NotFoundException before anything is shown.
        showCustomToast(ctx, ctx.getResources().getString(strId), true, 0, null, null);
    }

    public static void showCustomTips(Context ctx , int strId , boolean isAutoDismiss ){
        showCustomToast(ctx, ctx.getResources().getString(strId), isAutoDismiss, 0, null, null);
    }

    public static void showCustomTips(Context ctx , String strText , boolean isAutoDismiss ){
        showCustomToast(ctx, strText, isAutoDismiss, 0, null, null);
    }

    public static void showCenterToast(Context ctx, int strText) {
        // Skips the bubble helper and shows a short system Toast at the screen center. The toast
        // is not kept in a field, so cancel() does not reach it.
        Toast toast = Toast.makeText(ctx, ctx.getResources().getString(strText), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showSingleTopFixedTips(Context ctx , int strId ){
        MtgUIBubbleToastUtils.get().showSingleTopFixedTips(ctx.getResources().getString(strId));
    }

    public static void showCustomTips(Context ctx , String strText ){
        showCustomToast(ctx, strText, true, 0, null, null);
    }

    public static void showLongCustomTips(Context ctx , int strId ){
        // The long variants pass duration 1 where the short ones pass 0; the value goes to
        // sendBubbleToast unchanged.
        showCustomToast( ctx , ctx.getResources().getString(strId) , true, 1, null, null);
    }

    public static void showLongCustomTips(Context ctx , String strText ){
        showCustomToast( ctx , strText, true, 1, null, null);
    }

    public static void showCustomTipsSingleLine(Context ctx , String strText, TextUtils.TruncateAt ellipsize ){
        showCustomToast(ctx, strText, true, 0, ellipsize, null);
    }


    /**
     * 带气泡 + 指定控件的Toast
     * @param ctx       context
     * @param strId     文本字符串资源
     * @param relatedView 指定的控件
     */
    public static void showCustomTipsWithAnchor( Context ctx ,int strId , View relatedView){
        showCustomToast(ctx, ctx.getResources().getString(strId), true , 0 , null , relatedView);
    }

    /**
     * 基于 showCustomToast 基础上的升级版本：
     * 第3个参数 addtionalBubbleTipInfo 为附加信息，具体见 {@link MtgUIBubbleToastUtils#sendBubbleToastWithTail}
     */
    public static void showCustomToastWithTail(Context ctx , String content , String addtionalBubbleTipInfo ){
        // Always auto-dismisses with duration 0 and truncates the text in the middle.
        MtgUIBubbleToastUtils.get().sendBubbleToastWithTail(content, addtionalBubbleTipInfo, true , 0 , TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * 展示一个气泡描述ToastBubble，可选是否自动消失
     * @param isAutoDismiss     TRUE：自动定时消失； FALSE：用户点击后消失
     */
    public static void showCustomToast(Context ctx , String content , boolean isAutoDismiss , int duration  ,
                                       TextUtils.TruncateAt ellipsize ,
                                       View relatedView  ){

        MtgUIBubbleToastUtils.get().sendBubbleToast(content, duration, isAutoDismiss);
    }

    public static void setOrientation( Context ctx , int or ){
        if( mShowTipsToast != null )
            mShowTipsToast.cancel();
    }

    public static void  cancel(){
        // Resetting to null after cancelling makes a second call do nothing.
        if( mShowTipsToast != null )  {
            mShowTipsToast.cancel();
            mShowTipsToast = null;
        }
    }

}
