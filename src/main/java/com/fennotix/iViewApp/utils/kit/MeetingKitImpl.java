/*
 * Joins a cloud meeting in two steps: a signed form POST to the meeting server, then an MtgUISDK
 * join using the permissions string in the reply. joinMeeting signs the request with an MD5 of the
 * cached user token, a random nonce and the current time, and requestJoinMeetingInfo sends it and
 * handles the response. joinMeetingForString skips the server request when the permissions string
 * is already known. initMeetingModule has to run before either join path. Both join paths register
 * the stored callback first, so setMeetingCallback should be called before joining.
 */
package com.fennotix.iViewApp.utils.kit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.http.net.TBHttp;
import com.fennotix.iViewApp.http.net.TBHttpJsonResponse;
import com.fennotix.iViewApp.utils.KLog;
import com.fennotix.iViewApp.utils.Md5Util;
import com.fennotix.iViewApp.utils.SystemUtils;
import com.fennotix.iViewApp.utils.UserCacheUtils;

import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.FormBody;

import tb.mtguiengine.mtgui.MtgUISDK;
import tb.selmelix.screenshare.SelmeLix;

public class MeetingKitImpl  implements MeetingKit{

    /**
     * Registered with the SDK just before each join; if null, the join goes ahead without a
     * listener.
     */
    private MeetingKitCallBack meetingKitCallBack;
    /**
     * Holds the last scheduled time passed to joinMeeting; it stays empty until the first join.
     */
    private String meetingTime = "";

    public void setMeetingCallback(MeetingKitCallBack meetingKitCallBack){
        this.meetingKitCallBack = meetingKitCallBack;


    }

    @Override
    public void initMeetingModule(Context context,String mMeetingKey,String optionsJson){
        // Uses the application context so the SDK does not hold the calling activity.
        MtgUISDK.getInstance().initUISDK(context.getApplicationContext(), mMeetingKey);
        // Passes the options JSON to the SDK under option key 0, right after init.
        MtgUISDK.getInstance().setOption(0, optionsJson);
        KLog.d("当前云会议sdk的版本号为：" + MtgUISDK.getInstance().version(context));
        KLog.d("当前Sccsdk的版本号为：" + SelmeLix.shareInstance().getVersion());
    }


    /**
     * 加入会议
     * @param _this
     * @param mMeetingId  会议ID
     * @param meetingPassWord  会议密码
     * @param grSiteUrl   服务器地址
     * @param userId  用户标识
     * @param username  用户名
     * @param useraccid  用户展示名称
     * @param scheduledTime  开会时间
     * @param isJoinVideo  是否加入视频
     * @param isJoinAudio  是否加入音频
     */
    @Override
    public void joinMeeting(Activity _this, int mMeetingId,String meetingPassWord,String grSiteUrl,String userId,
                            String username,String useraccid,String scheduledTime,int isJoinVideo, int isJoinAudio) {
        meetingTime = scheduledTime;
        // grSiteUrl should have no trailing slash, or the path gets a double slash.
        String server = grSiteUrl + "/api/v5.0/joinMeeting";  // 服务器地址 + 加入会议接口

        String nonce = String.valueOf(new SecureRandom().nextInt(10000)); // 0~9999
        // The token input is the raw concatenation with no separators, so token T, nonce 42 and
        // time 1000 hash "T421000".
        String curTime = String.valueOf((System.currentTimeMillis()));

        // 生成token，用户token + 随机数 + 时间戳
        String siteToken = Md5Util.MD5(UserCacheUtils.getInstance().getAthorToken() + nonce + curTime);

        // The user's display name goes in as userDisplayName, the user password as an empty
        // string, and getPermissions as "1".
        requestJoinMeetingInfo(_this,String.valueOf(mMeetingId),grSiteUrl, server, nonce, curTime,
                siteToken,meetingPassWord,userId,username,"",useraccid,"1",isJoinVideo,isJoinAudio);

    }

    @Override
    public void joinMeetingForString(long mMeetingId,String permissionsInfo) {
        // Registers the listener before joining so no early SDK event is missed.
        if (meetingKitCallBack != null) {
            MtgUISDK.getInstance().setMeetingListener(meetingKitCallBack);
        }
        // Joins directly with a permissions string from elsewhere, with no server request.
        MtgUISDK.getInstance().joinMeeting(permissionsInfo, null, null, mMeetingId, null, null);
    }

    /**
     *  接口请求信息库
     * @param activity context
     * @param meetingId   会议ID
     * @param siteKey  站点地址
     * @param url   http://addr:port/api/v5.0/joinMeeting
     * @param nonce 随机数
     * @param curTime   时间戳
     * @param siteToken     (（用户token+nonce+curTime）进行MD5加密)
     * @param meetingPwd 会议密码
     * @param userId 用户标识
     * @param userName 用户名
     * @param userPwd 用户密码
     * @param userDisplayName 用户展示名称
     */
    public void requestJoinMeetingInfo(Activity activity, String meetingId,String siteKey,String url,String nonce,String curTime,
                                       String siteToken,String meetingPwd, String userId, String userName, String userPwd,
                                       String userDisplayName,String getPermissions,int openVideo, int openAudio) {
        // Parsed before the request so the response callback can use it; a non-numeric ID throws
        // here, but joinMeeting always passes a number's text.
        final long meetingIds = Long.valueOf(meetingId);
        FormBody.Builder builder = new FormBody.Builder()
                .add("siteKey",siteKey)
                .add("nonce",nonce)
                .add("curTime",curTime)
                .add("siteToken",siteToken)
                .add("meetingId",meetingId) // 5个
                .add("meetingPwd",meetingPwd)
                .add("userName",userName)
                .add("userPwd",userPwd)
                .add("userDisplayName",userDisplayName)
                .add("getPermissions",getPermissions)
                .add("openAudio",String.valueOf(openAudio)) //麦克风 是否开启(1:开启；0:关闭)
                .add("openVideo",String.valueOf(openVideo)) // 摄像头是否开启(0:关闭;1:开启)
                .add("site","1")
                .add("language", SystemUtils.getLocalLanguageEN(activity));
        // userId is optional and is sent only when it is not empty.
        if (!TextUtils.isEmpty(userId))
            builder.add("userId",userId);
        // The response arrives later in a callback, so this method returns before the join
        // happens.
        TBHttp.HttpRequestPostForHead(activity, url, "", builder.build(),
                new TBHttpJsonResponse() {
                    @Override
                    public void onSuccess(Call call, JSONObject jsonObject) {
                        // Only a reply with a permissionsInfo key leads to a join; any other reply
                        // shows its msg field as a toast.
                        if (null != jsonObject && jsonObject.containsKey("permissionsInfo")) {
                            Log.d("debug", "_requestJoinMeetingInfo result = " + jsonObject.toString());
                            jsonObject.getJSONObject("permissionsInfo");
                            // The permissions value is passed to the SDK as a raw string rather
                            // than as a parsed object.
                            String ppup = jsonObject.getString("permissionsInfo");

                            if (meetingKitCallBack != null) {
                                MtgUISDK.getInstance().setMeetingListener(meetingKitCallBack);
                            }
                            // Uses the ID parsed before the request, not a value from the reply.
                            MtgUISDK.getInstance().joinMeeting(ppup, null, null, meetingIds, null, null);

                        } else {
                            Toast.makeText(activity,""+ jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.d("error","error   = " + e.getLocalizedMessage());
                        // Any network or parsing failure shows one generic no-connection toast.
                        Toast.makeText(activity, R.string.toast_no_connect_service,Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 离开会议
     */
    @Override
    public void leaveMeeting(){
        // Exceptions from the SDK are caught and printed so a failed leave does not crash the
        // caller.
        try {
            MtgUISDK.getInstance().leaveMeeting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when no time is stored, so callers never get null.
     */
    String getMeetingTime(){
        if (TextUtils.isEmpty(meetingTime)) {
            return "";
        }
        return meetingTime;
    }

}
