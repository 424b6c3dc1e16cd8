package com.fennotix.iViewApp.utils.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;

import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.Sites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the meeting's menu and end hand back to the app. */
@RunWith(RobolectricTestRunner.class)
public class MeetingKitCallBackTest {

    @Test
    public void inviteMenuCopiesTheMeetingLink() {
        Sites.setCurrent(Sites.DEMO);
        MeetingKitCallBack callBack = new MeetingKitCallBack(null, null);
        callBack.setMeetingId(5);
        assertNull(callBack.onNotification(0, null));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Sites.DEMO + "/mobile/join?meetingId=5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_cope_sucessful), ShadowToast.getTextOfLatestToast());
    }
}
