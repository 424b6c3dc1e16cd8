/*
 * Routes each log line from the annotation component's LogCallback to Logger at info level.
 */
package tb.selmelix.screenshare;

import app.selmelix.annotation.component.util.LogCallback;
import tb.selmelix.scc.util.Logger;

final class LogCallbackImpl implements LogCallback {
    final SelmeLix engine;

    LogCallbackImpl(SelmeLix engine) {
        this.engine = engine;
    }

    @Override
    public final void log(String logInfo) {
        Logger.info(logInfo);
    }
}
