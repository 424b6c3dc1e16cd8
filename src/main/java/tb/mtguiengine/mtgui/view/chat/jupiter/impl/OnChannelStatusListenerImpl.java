/*
 * Logs each change of the IM long-connection status, with its numeric value and the last-login
 * timestamp, under the tag "test", and does nothing more.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.impl;

import android.util.Log;

import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.constant.ChannelStatus;

public class OnChannelStatusListenerImpl implements OnIMChannelStatusListener
{
    @Override
    public void onChannelStatus(ChannelStatus channelStatus, long lastLoginedTs)
    {
        Log.i("test", "------ channelStatus : " + channelStatus.getVal());
        Log.i("test", "------ lastLoginedTs : " + lastLoginedTs);
    }
}
