/*
 * Declares a meeting backend: register the SDK listener, initialise the SDK with a key and
 * options, join through a server request or with a ready permissions string, and leave.
 */
package com.fennotix.iViewApp.utils.kit;

import android.app.Activity;
import android.content.Context;

public interface MeetingKit {

    void setMeetingCallback(MeetingKitCallBack meetingKitCallBack);
    void initMeetingModule(Context context, String mMeetingKey, String optionsJson);
    void joinMeeting(Activity _this, int mMeetingId, String meetingPassWord, String grSiteUrl, String userId,
                                           String userName, String userDisplayName, String scheduledTime, int isJoinVideo, int isJoinAudio);
    void leaveMeeting();

    void joinMeetingForString(long mMeetingId,String permissionsInfo);
}
