/*
 * Maps a user's camera and microphone state to codes 0 to 3, checking in order whether a device
 * exists, then permission, then whether it is enabled. Because of that order, a user with a device
 * but no permission gets 3 whatever the enabled flag says, and a user with no device gets 0.
 */
package tb.mtguiengine.mtgui.utils;

import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;

public class MtgUIUserStatusModule {

    /**
     * @return 0：没有摄像头 ， 1：启用摄像头， 2，禁用了摄像头，3：没有摄像头权限
     */
    public int videoStatus( MtgUIUser user ) {
        int eStatus = 0;
        // user must be non-null; a null user throws NullPointerException on this first call.
        if (user.hasVideoDevice()) {
            // 有摄像头
            if (user.hasPermissionVideo()) {
                if (user.hasVideoEnable()) {
                    // 启用摄像头
                    eStatus = 1;
                } else {
                    // 禁用摄像头
                    eStatus = 2;
                }
            } else {
                eStatus = 3;
            }
        }
        return eStatus;
    }

    /**
     * @return 0 没有设备,1 启用，2 禁用，3 没有权限
     */
    public int audioStatus( MtgUIUser user ){
        int audioStatus = 0;
        if( user.hasAudioDevice() ) {
            // 有音频
            if (user.hasPermissionAudio()) {
                if (user.isAudioEnabled()) {
                    // 启用
                    audioStatus = 1;
                } else {
                    // 禁用
                    audioStatus = 2;
                }
            } else {
                audioStatus = 3;
            }
        }
        return audioStatus;
    }
}
