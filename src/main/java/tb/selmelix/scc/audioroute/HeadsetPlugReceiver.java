/*
 * Converts wired headset plug broadcasts into event 1 on the AudioRouteManager, encoding the
 * headset kind in the parameter. A headset with a microphone sends 0, one without sends 2, and
 * unplugging sends -1. Broadcasts with no state extra, or with a state other than 0 or 1, send
 * nothing.
 */
package tb.selmelix.scc.audioroute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tb.selmelix.scc.util.Logger;

public final class HeadsetPlugReceiver extends BroadcastReceiver {

    public boolean registered = false;
    final AudioRouteManager router;

    HeadsetPlugReceiver(AudioRouteManager router) {
        this.router = router;
    }

    private boolean isRegistered() {
        return registered;
    }

    private void setRegistered(boolean registered) {
        this.registered = registered;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG) && intent.hasExtra("state"))
        {
            int state = intent.getIntExtra("state", -1);

            if (state == 1)
            {
                // A missing microphone extra reads as -1 and is treated as no microphone, so 2 is
                // sent.
                int microphoneState = intent.getIntExtra("microphone", -1);
                if (microphoneState == 1) {
                    Logger.info("[ARoute]Headset mic connected");
                    router.sendEvent(1, 0);
                } else {
                    Logger.info("[ARoute]Headsetonly no mic connected");
                    router.sendEvent(1, 2);
                }
            }
            else if (state == 0)
            {
                Logger.info("[ARoute]Headset disconnected");
                router.sendEvent(1, -1);
            }
            else
            {
                Logger.info("[ARoute]Headset unknown event detected, state=" + state);
            }
        }
    }

}
