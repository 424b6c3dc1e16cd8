/*
 * Stores app settings and login details in two private SharedPreferences files. One file is named
 * by keySiteInfo and keyLoginInfo, which hold the same text; the other is named by kMeetingInfo.
 * Every accessor opens its file by name with mode 0 (MODE_PRIVATE), and every setter writes one
 * key and calls commit(), which writes to disk synchronously on the calling thread. Getters return
 * a fixed default when the key is missing, so callers can only tell "never saved" from those
 * defaults. Token, login name, user id and corp id live in the login file. Site names, history,
 * flags and window positions live in the meeting file, and getVerCode reads the installed
 * package's version name.
 */
package tb.mtguiengine.mtgui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;

import tb.mtguiengine.mtgui.model.MtgUIMeetingInfo;

/**
 * sharedPerefence的封装
 */
public class SharedPereferencesUtils {

    /** 登录信息 */
    private static final String keySiteInfo = "login_info";

    private static final String keyVideoProfile = "keyVideoProfile";

    private static final String keyShowNetwork = "keyShowNetwork";

    private static final String keyXInScreenFloatWindow = "keyXInScreenFloatWindow";

    private static final String keyYInScreenFloatWindow = "keyYInScreenFloatWindow";

    private static final String keyXInScreenFloatAudio = "keyXInScreenFloatAudio";

    private static final String keyYInScreenFloatAudio = "keyYInScreenFloatAudio";

    /**
     * Name of the second preferences file, which holds site names, history, one-time flags, the
     * video profile and floating positions.
     */
    private static final String kMeetingInfo = "meeting_info";

    /**
     * Holds the same text as keySiteInfo, so clearLoginInfo empties the very file that the token,
     * name, user id and corp id setters write to.
     */
    private static final String keyLoginInfo = "login_info";

    /**
     * Backs setIsFirstInGuideLaunch and getIsFirstInGuideLaunch.
     */
    private static final String IS_FIRST_IN_MEETING="is_first_in_meeting";

    /**
     * Backs setIsFirstLaunch and getIsFirstLaunch.
     */
    private static final String IS_FIRST_LOGIN="is_first_login";
    private static final String UPDATE_TIME="update_time";

    private static final String CANCEL_PROMPT_UPDATE_VERSION="cancelPromptUpdateVersion";

    private static final String TALKING_USER_SHOWED="takingUserShowed";

    /** 是否显示过help气泡 **/
    private static final String HELP_BUBBLE_SHOWED="helpBubbleShowed";

    /** 是否显示过无AVS接入的悬浮对话框 **/
    private static final String IS_NEED_SHOW_FLOAT_DLG_ENTER_HOME="is_need_show_float_enter_home";

    /** 是否第一次显示过共享凭证的tips提示 */
    private static final String IS_NEED_SHOW_FLOAT_SCREEN_SHARE="is_need_show_float_screen_share";

    /** 是否是第一次显示权限dlg */
    private static final String IS_FIRST_SHOW_PERMISSION_DLG="is_first_show_permission_dlg";

    /** 是否显示过屏幕共享支持手势缩放提示 */
    private static final String SCREEN_SHARE_GESTURE_PROMOTION_SHOWED="screenShareGesturePromotionShowed";

    /** 是否同意隐私政策和用户协议环节。true：同意； false：不同意 */
    private static final String PRIVACY_AND_USER_AGREEMENT="privacyAndUserAgreement";
    /** 是否播放进入会议室提示语，true：播放；false：不播放 */
    private static final String IS_PLAY_JOIN_ROOM_HINT ="is_play_join_room_hint";
    /* ------------------------------ 登录信息 ---------------------------*/
    /** corp ID */
    private static final String CORP_ID="corp_id";

    /** 用户名 IM 端显示用 */
    private static final String IM_SITE_NAME = "im_site_name";

    /** 登录接口返回 */
    private static final String LOGIN_ACCESS_TOKEN = "login_access_token";

    /** 登录名 */
    private static final String LOGIN_NAME = "login_name";

    /** 用户Id */
    private static final String USER_ID = "user_id";

    /** 保存历史会议室 **/
    private static final String HISTORY_MEETING_NAME_SET = "history_meeting_name_set";

    /** 保存历史localSite **/
    private static final String IM_SITE_NAME_SET = "im_site_name_set";

    public static final void saveSiteName(Context context , String siteName ){
        // The site name goes to the meeting file, not the login file, so clearLoginInfo leaves it
        // in place.
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0 );
        Editor editor = preferences.edit();
        editor.putString(IM_SITE_NAME, siteName);
        editor.commit();
    }

    public static final String getSiteName( Context context ){
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0 );
        // Returns an empty string when nothing has been saved.
        return preferences.getString(IM_SITE_NAME, "");
    }


    public static final void saveLoginToken( Context context, String token ){
        // commit() blocks until the write finishes and returns a success flag, which is ignored
        // here as in every setter of this class.
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        Editor editor = preferences.edit();
        editor.putString(LOGIN_ACCESS_TOKEN, token );
        editor.commit();
    }

    public static final void clearLoginInfo( Context context){
        // Removes every key in the login file in one commit, including token, login name, user id
        // and corp id; meeting-file values are untouched.
        SharedPreferences preferences = context.getSharedPreferences(keyLoginInfo, 0 );
        Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static final void saveLoginName( Context context, String name ){
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        Editor editor = preferences.edit();
        editor.putString(LOGIN_NAME, name );
        editor.commit();
    }

    public static final void saveUserId(Context context, String id ){
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        // Under the SharedPreferences contract, putting a null string removes the key, so a null
        // id makes getUserId return an empty string.
        Editor editor = preferences.edit();
        editor.putString(USER_ID, id );
        editor.commit();
    }

    public static final String getUserId(Context context ){
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        return preferences.getString(USER_ID, "");
    }

    public static final void saveUpdateTime(Context context, String time ){
        // The time is stored exactly as the caller formats it; nothing parses or checks it.
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0 );
        Editor editor = preferences.edit();
        editor.putString(UPDATE_TIME, time );
        editor.commit();
    }

    public static final String getUpdateTime(Context context ){
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0 );
        return preferences.getString(UPDATE_TIME, "");
    }

    public static final String getLoginName( Context context ){
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        // Returns an empty string before any save and after clearLoginInfo.
        return preferences.getString(LOGIN_NAME, "");
    }

    public static final String getLoginToken( Context context ){
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        // Returns an empty string before a login, after clearLoginToken, or after clearLoginInfo.
        return preferences.getString(LOGIN_ACCESS_TOKEN, "");
    }

    public static final void saveCorpId(Context context, String corId ){
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        Editor editor = preferences.edit();
        editor.putString(CORP_ID, corId );
        editor.commit();
    }

    public static final String getCorpId( Context context ){
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        return preferences.getString(CORP_ID, "");
    }

    public static final void clearLoginToken( Context context ){
        // Removes only the token; login name, user id and corp id stay in the file.
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        Editor editor = preferences.edit();
        editor.remove(LOGIN_ACCESS_TOKEN );
        editor.commit();
    }

    public static final void clearUserId(Context context ){
        // Removes only the user id key, leaving the rest of the login data.
        SharedPreferences preferences = context.getSharedPreferences(keySiteInfo, 0 );
        Editor editor = preferences.edit();
        editor.remove(USER_ID );
        editor.commit();
    }

    /** @note 清除缓存的历史会议 **/
    public static final void clearHistoryMeetingSet( Context context ){
        // Only the history key is removed; other meeting-file settings remain.
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0 );
        Editor editor = preferences.edit();
        editor.remove(HISTORY_MEETING_NAME_SET);
        editor.commit();
    }

    /** @note 缓存历史会议 **/
    public static final void saveHistoryMeetingSet( Context context , String value ){
        // History is kept as one string, and each save replaces the previous value whole; any
        // joining or splitting of entries happens outside this class.
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0 );
        Editor editor = preferences.edit();
        editor.putString(HISTORY_MEETING_NAME_SET, value );
        editor.commit();
    }

    public static final String getHistoryMeetingSet(Context context ){
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0 );
        return preferences.getString(HISTORY_MEETING_NAME_SET, "");
    }

    public static final void saveSiteNameSet( Context context, String siteName ){
        // Replaces the whole stored string; this key is separate from the single name saved by
        // saveSiteName.
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0 );
        Editor editor = preferences.edit();
        editor.putString(IM_SITE_NAME_SET, siteName );
        editor.commit();
    }

    public static final String getSiteNameSet( Context context ){
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0 );
        return preferences.getString(IM_SITE_NAME_SET, "");
    }

    public static final void setIsFirstLaunch(Context context , boolean isFirstness ){
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_LOGIN, isFirstness );
        editor.commit();
    }

    public static final boolean getIsFirstLaunch( Context context ){
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0);
        // Defaults to true, so a fresh install counts as a first launch until
        // setIsFirstLaunch(ctx, false) is stored.
        return preferences.getBoolean(IS_FIRST_LOGIN, true );
    }

    public static final void setIsFirstInGuideLaunch(Context context , boolean isFirstInGuide ){
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_IN_MEETING, isFirstInGuide );
        editor.commit();
    }

    public static final boolean getIsFirstInGuideLaunch( Context context ){
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0);
        // Also defaults to true until a false value is stored.
        return preferences.getBoolean(IS_FIRST_IN_MEETING, true );
    }

    public static final void setVideoProfile(Context context ,int videoProfile) {
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putInt(keyVideoProfile, videoProfile );
        editor.commit();
    }

    public static final int getVideoProfile( Context context ){
        SharedPreferences preferences = context.getSharedPreferences(kMeetingInfo, 0);
        // Returns -1 when no profile has been saved, which lets callers detect the unset case.
        return preferences.getInt(keyVideoProfile, -1 );
    }

    /**
     * @note 保存是否显示网络状态，并同步到 MtgUIMeetingInfo
     */
    public static final void setShowNetwork(Context ctx ,boolean visible) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(keyShowNetwork, visible );
        editor.commit();

        // Updates MtgUIMeetingInfo after the commit so the stored and in-memory values match;
        // getShowNetwork reads only the file.
        MtgUIMeetingInfo.setShowNetwork(visible);
    }

    public static final boolean getShowNetwork( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Defaults to false, so the network display is off until it is turned on.
        return preferences.getBoolean(keyShowNetwork, false );
    }

    /**
     * 获取app当前版本号
     */
    public static String getVerCode(Context context) {
        // Stays null if getPackageInfo throws NameNotFoundException, which is caught and ignored.
        String verCode = null;
        try {
            Context appContext = context.getApplicationContext();
            // String.valueOf on a null versionName gives the text "null", not a null reference.
            verCode = String.valueOf( appContext.getPackageManager().
                    getPackageInfo( appContext.getPackageName(), 0 ).versionName );
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    public static void setCancelPromptUpdateVersion(Context ctx ,String promptUpdateVersion) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putString(CANCEL_PROMPT_UPDATE_VERSION, promptUpdateVersion );
        editor.commit();
    }

    public static final  String getCancelPromptUpdateVersion(Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Returns an empty string until a version has been stored.
        return preferences.getString(CANCEL_PROMPT_UPDATE_VERSION, "" );
    }

    /**
     * @note 存储是否显示过会议中说话的人员名称
     */
    public static void setTalkingUserShowed(Context ctx ,boolean showed) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(TALKING_USER_SHOWED, showed );
        editor.commit();
    }

    public static final boolean getTalkingUserShowed( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Defaults to true, unlike the help-bubble flag, so before any save this reports that the
        // speaker names were already shown.
        return preferences.getBoolean(TALKING_USER_SHOWED, true );
    }

    /**
     * @note 存储是否显示过help气泡提示
     */
    public static void setHelpBubbleShowed(Context ctx ,boolean showed) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(HELP_BUBBLE_SHOWED, showed );
        editor.commit();
    }

    public static final boolean getHelpBubbleShowed( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Defaults to false, so the help bubble counts as not yet shown on first run.
        return preferences.getBoolean(HELP_BUBBLE_SHOWED, false );
    }

    /** 存储是否显示过无AVS接入的悬浮对话框
     * @param isFirst true：首次显示；false：不需要再显示
     * */
    public static final void setIsNeedShowFloatDlgEnterHome(Context ctx , boolean isFirst ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(SharedPereferencesUtils.IS_NEED_SHOW_FLOAT_DLG_ENTER_HOME, isFirst );
        editor.commit();
    }

    /**
     * @note 是否是首次显示该dlg
     * 默认首次显示为TRUE
     */
    public static final boolean isFirstShowFloatDlgEnterHome( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Reads the key written by setIsNeedShowFloatDlgEnterHome and defaults to true, so the
        // dialog is treated as due until false is stored.
        return preferences.getBoolean(IS_NEED_SHOW_FLOAT_DLG_ENTER_HOME, true );
    }

    /**
     * @note 是否需要显示 共享凭证 tips提示
     * @param isFirst true 首次显示；false : 不首次显示
     */
    public static final void setIsNeedShowFloatScreenShare(Context ctx , boolean isFirst ) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(SharedPereferencesUtils.IS_NEED_SHOW_FLOAT_SCREEN_SHARE, isFirst );
        editor.commit();
    }

    /**
     * @note 判定是否首次显示 共享凭证tips提示？
     * 默认首次显示为TRUE
     */
    public static final boolean isFirstShowFloatScreenShare( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Reads the key written by setIsNeedShowFloatScreenShare and defaults to true until false
        // is stored.
        return preferences.getBoolean(IS_NEED_SHOW_FLOAT_SCREEN_SHARE, true );
    }

    /**
     * @note 设置：是否是第一次显示权限dlg框
     * @param isFirstShow true:首次显示
     */
    public static final void setIsFirstShowPermissionDlg(Context ctx , boolean isFirstShow ) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(SharedPereferencesUtils.IS_FIRST_SHOW_PERMISSION_DLG, isFirstShow );
        editor.commit();
    }

    /**
     * @return 是否第一次显示 权限dlg框
     * @note 默认首次显示为TRUE
     */
    public static final boolean isFirstShowPermissionDlg( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // True until setIsFirstShowPermissionDlg stores false.
        return preferences.getBoolean(IS_FIRST_SHOW_PERMISSION_DLG, true );
    }

    /** 设置屏幕共享支持手势缩放提示 */
    public static final void setScreenShareGesturePromotionShowed(Context ctx ,boolean showed) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(SCREEN_SHARE_GESTURE_PROMOTION_SHOWED, showed );
        editor.commit();
    }

    public static final boolean getScreenShareGesturePromotionShowed( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Defaults to false, so the gesture hint counts as not yet shown.
        return preferences.getBoolean(SCREEN_SHARE_GESTURE_PROMOTION_SHOWED, false );
    }

    /* ---------------------------------------------------------------------------------------
     *   @note   隐私政策与 用户协议处理
     *  ---------------------------------------------------------------------------------------
     */

    /**
     * @param isAgree true : 代表同意； false : 代表不同意；
     */
    public static final void setPrivacyAndUserAgreementState(Context ctx , boolean isAgree ) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(PRIVACY_AND_USER_AGREEMENT, isAgree );
        editor.commit();
    }

    /**
     * @return 返回：隐私政策和用户协议 是否同意？
     * @note 默认首次显示为false, 代表没有同意
     */
    public static final boolean isPrivacyAndUserAgreementAgree( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Without a stored true, the user counts as not having agreed.
        return preferences.getBoolean( PRIVACY_AND_USER_AGREEMENT, false  );
    }

    public static final void setIsPlayJoinRoomHint(Context ctx , boolean isPlay ) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putBoolean(IS_PLAY_JOIN_ROOM_HINT, isPlay );
        editor.commit();
    }

    public static final boolean isPlayJoinRoomHint( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Defaults to false, so the join hint stays off until it is enabled.
        return preferences.getBoolean( IS_PLAY_JOIN_ROOM_HINT , false);
    }

    public static final void setFloatWindowX(Context ctx , int x ) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putInt(keyXInScreenFloatWindow, x );
        editor.commit();
    }

    public static final int getFloatWindowX( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Returns -1 when no position has been saved; callers must handle this before using it as
        // a coordinate.
        return preferences.getInt(keyXInScreenFloatWindow, -1 );
    }

    public static final void setFloatWindowY(Context ctx , int y ) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putInt(keyYInScreenFloatWindow, y );
        editor.commit();
    }

    public static final int getFloatWindowY( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Returns -1 when unset, matching getFloatWindowX.
        return preferences.getInt(keyYInScreenFloatWindow, -1 );
    }

    public static final void setFloatAudioX(Context ctx , int x ) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putInt(keyXInScreenFloatAudio, x );
        editor.commit();
    }

    public static final int getFloatAudioX( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Unlike the window position, the audio float defaults to X 0 and Y 300 instead of -1, so
        // callers get a concrete position before any save.
        return preferences.getInt(keyXInScreenFloatAudio, 0 );
    }

    public static final void setFloatAudioY(Context ctx , int y ) {
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        Editor editor = preferences.edit();
        editor.putInt(keyYInScreenFloatAudio, y );
        editor.commit();
    }

    public static final int getFloatAudioY( Context ctx ){
        SharedPreferences preferences = ctx.getSharedPreferences(kMeetingInfo, 0);
        // Default Y is 300 when nothing has been stored.
        return preferences.getInt(keyYInScreenFloatAudio, 300 );
    }

}
