/*
 * Sends the view's in-progress stroke through the bridge's appendStroke when it has gained points
 * since the last send, recording the new length.
 */
package tb.selmelix.annotation;

final class StrokeSendTask implements Runnable {
    final SccAndroidAntView view;

    StrokeSendTask(SccAndroidAntView smc) {
        view = smc;
    }

    @Override
    public final void run() {
        if (view.nmStrokeToSend != null) {
            if (view.nmStrokeToSend.points.size() > view.nmCurrentStrokeLength) {
                view.nmCurrentStrokeLength = view.nmStrokeToSend.points.size();
                if (view.mSccAnnotatioinBridge != null) {
                    view.mSccAnnotatioinBridge.appendStroke(view.nmStrokeToSend);
                }
            }
        }
        // Reposts itself every time, so it runs every 200 ms while posted, even with no stroke.
        view.mHandler.postDelayed(this, 200);
    }
}
