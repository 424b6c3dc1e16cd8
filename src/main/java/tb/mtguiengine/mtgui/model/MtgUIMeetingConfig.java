/*
 * Parses a meeting-configuration JSON string into three key-value maps and answers typed questions
 * about the meeting from them. decodeMeetingConfig fills the top-level map. It then parses that
 * map's meetingToken value into the token map, and then parses the token's permissions value into
 * the permissions map, so each level can be read only after the one above it. Getters look up one
 * key in one map and return a fallback such as null, 0, -1, false or true when the key is absent.
 * The CDN list is parsed from the token map on first request and cached until clear() resets all
 * state.
 */
package tb.mtguiengine.mtgui.model;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgTextUtils;

public class MtgUIMeetingConfig {

    // 云录制的分辨率，格式为 宽*高
    public static final String kMtgConfigKeyRecordClarity   = "recordResolution";


    public static final String kMtgConfigHasServerRecord = "serverRecord";

    /**
     * Top-level keys of the configuration JSON; their getters read mMtgConfigSparseArray.
     */
    public static final String kMeetingConfigKeyMeetingId = "meetingId";
    public static final String kMeetingConfigKeyUserName = "userName";
    public static final String kMeetingConfigKeyHostPwd  = "hostPwd";
    public static final String kMeetingConfigKeyHostDisplayName = "hostDisplayName";
    public static final String kMeetingConfigKeyDisplayName = "displayName";
    public static final String kMeetingConfigKeyMeetingPwd = "meetingPwd";
    public static final String kMeetingConfigKeyMeetingPrivacy = "meetingPrivacy";
    public static final String kMeetingConfigKeyMeetingToken = "meetingToken";
    public static final String kMeetingConfigKeyDuration = "duration";
    public static final String kMeetingConfigKeyMeetingStartRule = "meetingStartRule";
    /**
     * Despite its prefix, getMeetingCdnConfig reads this key from the token map, not from the
     * top-level map.
     */
    public static final String kMeetingConfigCdnConfig = "cdnConfig";
    public static final String kMeetingConfigKeyLiveUrl = "liveUrl";
    public static final String kMeetingConfigKeyLivePwd = "livePwd";
    public static final String kMeetingConfigKeyMcChatId = "mcChatId";
    public static final String kMeetingConfigKeyChatAskId = "chatAskId";
	
	// 参数kMeetingTokenKeyIndustryVersion中，0：默认值，1：行业定制版本
    public static final String kMeetingTokenKeyIndustryVersion = "industryVersion";

    // 参数kMeetingTokenKeyMeetingType中，0：视频会议，1：在线教学
    public static final String kMeetingTokenKeyMeetingType = "meetingStatusMgr";

    // 参数kMeetingTokenKeyLiveChatNotice中，控制聊天公告图标是否显示，0：不显示，1：显示
    public static final String kMeetingTokenKeyLiveChatNotice = "chatSystem";
    // 参数kMeetingTokenKeyMcChat中，控制聊天图标是否显示，0：不显示，1：显示
    public static final String kMeetingTokenKeyMcChat = "mcChat";
    // 参数kMeetingTokenKeyLiveChatAsk中，控制提问图标是否显示，0：不显示，1：显示
    public static final String kMeetingTokenKeyLiveChatAsk = "liveChatAsk";


    // 参数kMeetingTokenKeyDesktopSharing中，控制桌面共享图标是否显示，0：不显示，1：显示
    public static final String kMeetingTokenKeyDesktopSharing = "desktopSharing";
    // 参数kMeetingTokenKeyMcWB中，控制白板图标是否显示，0：不显示，1：显示
    public static final String kMeetingTokenKeyMcWB = "mcWb";

    // 参数kMeetingTokenKeyMeetingShare中，控制分享会议图标是否显示，0：不显示，1：显示
    public static final String kMeetingTokenKeyMeetingShare = "meetingShare";
    /**
     * getMeetingType reads this key from the token map; its key string differs from
     * kMeetingTokenKeyMeetingType, which isMeetingEducation reads.
     */
    public static final String kMeetingTokenKeyMeetType = "meetingType";

    public static final String kMeetingTokenKeyMeetingKey = "meetingKey";
    // 参数kMeetingTokenKeyAudioNumber中，本地拨号数量，0：默认值，大于0可以使用本地拨号
    public static final String kMeetingTokenKeyAudioNumber = "audioNumber";
    // 参数kMeetingTokenKeyLiveBroadcast中，是否直播会议，0：否，1：是
    public static final String kMeetingTokenKeyLiveBroadcast = "liveBroadcast";
    // 参数kMeetingTokenKeyPermissions中，用户权限
    public static final String kMeetingTokenKeyPermissions = "permissions";
    /**
     * Token-map key for getMeetingTopic.
     */
    public static final String kMeetingTokenKeyMeetingTopic = "meetingTopic";
    /**
     * No map is searched for this key; getMeetingTime scans the raw token JSON for it.
     */
    public static final String kMeetingConfigKeyStartTime = "meetingStartTime";


    /**
     * Top-level entries of the configuration JSON, with values as org.json returns them (Integer,
     * String, nested JSONObject and so on), so getters cast them or call toString on them.
     */
    private ArrayMap<String, Object> mMtgConfigSparseArray;
    /**
     * Entries of the JSON object found under meetingToken; empty when that key is missing or its
     * text does not parse.
     */
    private ArrayMap<String, Object> mMtgTokenSparseArray;
    /**
     * Entries of the JSON object found under the token's permissions key; the show/hide and
     * live-broadcast getters read it.
     */
    private ArrayMap<String, Object> mMtgPermissionsSparseArray;
    /**
     * Lazily built CDN list; null until getMeetingCdnConfig builds it, and null again after
     * clear().
     */
    private ArrayList<MtgCdnConfig> mCdnConfig;
    /**
     * Raw text last passed to decodeMeetingConfig, kept even when parsing it failed.
     */
    private String mMeetingConfig;

    /**
     * All three maps exist from construction, so getters called before any decode return their
     * fallbacks.
     */
    public MtgUIMeetingConfig () {
        mMtgConfigSparseArray = new ArrayMap<>();
        mMtgTokenSparseArray = new ArrayMap<>();
        mMtgPermissionsSparseArray = new ArrayMap<>();
    }

    /**
     * Returns 0 after parsing the top-level object, or 3 when the text is not a JSON object; in
     * that case the maps are unchanged and neither token nor permissions is decoded. The maps are
     * not emptied first, so a second call adds keys and overwrites same-named ones unless clear()
     * runs before it.
     */
    public int decodeMeetingConfig(String meetingConfig) {
        this.mMeetingConfig = meetingConfig;

        try {
            JSONObject jsonObject = new JSONObject(meetingConfig);
            Iterator<?> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                mMtgConfigSparseArray.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 会议配置解析失败
            return 3;
        }
        // Order matters: getPermissions reads the token map, so the token must be decoded before
        // the permissions.
        decodeMeetingToken(getMeetingToken());
        decodePermissions(getPermissions());
        return 0;
    }

    /**
     * A missing token is skipped silently; a parse failure is only printed, leaving the token map
     * as it was.
     */
    private void decodeMeetingToken(String meetingToken) {
        if (null == meetingToken) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(meetingToken);
            Iterator<?> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                mMtgTokenSparseArray.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as decodeMeetingToken one level deeper, filling the permissions map.
     */
    private void decodePermissions(String permissions) {
        if(null == permissions) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(permissions);
            Iterator<?> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                mMtgPermissionsSparseArray.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks top-level keys only, not token or permission keys.
     */
    public boolean containsKey(Object key) {
        return mMtgConfigSparseArray.containsKey(key);
    }

    public String getMeetingConfig() {
        return mMeetingConfig;
    }

    public String getMeetingToken() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyMeetingToken)){
            return null;
        } else {
            // toString turns a nested JSON object back into JSON text and returns a string value
            // as is, so decodeMeetingToken can parse either form.
            return mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyMeetingToken).toString();
        }
    }

    public int getMeetingId() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyMeetingId)){
            return 0;
        } else {
            return  (int)mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyMeetingId);
        }
    }

    /**
     * Formats the value from getMeetingId, so an absent id is passed on as the text "0".
     */
    public String getMeetingIdWithSpace () {
        return MtgTextUtils.getSeparatorString(String.valueOf(getMeetingId()), " ", 3);
    }
    public String getDisplayName() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyDisplayName)){
            return null;
        } else {
            return  mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyDisplayName).toString();
        }
    }
    public String getUserName() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyUserName)){
            return null;
        } else {
            return  mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyUserName).toString();
        }
    }
    public String getHostPwd() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyHostPwd)){
            return null;
        } else {
            return  mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyHostPwd).toString();
        }
    }
    public String getHostDisplayName() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyHostDisplayName)){
            return null;
        } else {
            return  mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyHostDisplayName).toString();
        }
    }

    public int getMeetingPrivacy() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyMeetingPrivacy)){
            return 0;
        } else {
            return  (int)mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyMeetingPrivacy);
        }
    }
    /**
     * Read from the token map, not the top-level map; 0 when absent.
     */
    public int getIndustryVersion(){
        if (!mMtgTokenSparseArray.containsKey(MtgUIMeetingConfig.kMeetingTokenKeyIndustryVersion)){
            return 0;
        }else {
            return (int)mMtgTokenSparseArray.get(MtgUIMeetingConfig.kMeetingTokenKeyIndustryVersion);
        }
    }

    //是否是在线教学会议
    public boolean isMeetingEducation(){
        if (!mMtgTokenSparseArray.containsKey(MtgUIMeetingConfig.kMeetingTokenKeyMeetingType)){
            return false;
        }else {
            // Only a token meetingStatusMgr value of exactly 1 counts as teaching; any other
            // number gives false.
            return (int)mMtgTokenSparseArray.get(MtgUIMeetingConfig.kMeetingTokenKeyMeetingType)==1?true:false;
        }
    }

    public String getMeetingPwd() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyMeetingPwd)){
            return null;
        } else {
            return  mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyMeetingPwd).toString();
        }
    }

    /**
     * The instanceof check makes a missing key and a non-integer value, such as the string "60" or
     * the number 60.5, both return 0.
     */
    public int getDuration() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyDuration)){
            return 0;
        }
        if (!(mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyDuration) instanceof Integer)){
            return 0;
        } else {
            return  (int)mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyDuration);
        }
    }

    /**
     * Unlike the other permission flags, this one defaults to true. With no meetingShare entry, or
     * with one that is not an integer string such as 1.0, sharing is shown; only an integer other
     * than 1 hides it.
     */
    public boolean isShowMeetingShare() {
        boolean showMeetingShare = true;
        if (mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyMeetingShare)) {
            try {
                showMeetingShare = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyMeetingShare).toString()) == 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return showMeetingShare;
    }

    public int getAudioNumber() {
        if (!mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyAudioNumber)) {
            return 0;
        } else {
            int audioNumber = 0;
            try {
                // toString plus Integer.valueOf accepts both the JSON number 3 and the string "3";
                // any other text leaves 0.
                audioNumber = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyAudioNumber).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return audioNumber;
        }
    }
    //是否是直播会议
    public boolean isLiveBroadCast() {
        if (!mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyLiveBroadcast)){
            return false;
        } else {
            return (int)mMtgPermissionsSparseArray.get(kMeetingTokenKeyLiveBroadcast)==1?true:false;
        }
    }
    //控制im模块总开关
    public boolean isShowIMModule(){
        // True if any one of notice, chat or ask is shown; because the notice view defaults to on,
        // the module shows whenever the permissions lack a chatSystem key.
        return (isShowNoticeView()||isShowChatView()||isShowAskView());
    }

    //控制会议中是否显示提问视图，仅直播会议有效，默认关闭
    public boolean isShowAskView(){
        // Both the liveChatAsk permission and the live-broadcast flag must equal 1.
        return isShowLiveChatAsk()&&isLiveBroadCast();
    }
    //控制提问图标是否显示，默认关闭
    public boolean isShowLiveChatAsk(){
        if (!mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyLiveChatAsk)){
            return false;
        } else {
            int liveChatAsk = 0;
            try {
                liveChatAsk = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyLiveChatAsk).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return liveChatAsk==1;
        }
    }

    //控制聊天公告图标是否显示，默认开启
    public boolean isShowNoticeView(){
        // A missing chatSystem key returns true, but a present value that does not parse leaves
        // chatNotice at 0 and returns false.
        if (!mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyLiveChatNotice)){
            return true;
        } else {
            int chatNotice = 0;
            try {
                chatNotice = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyLiveChatNotice).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return chatNotice==1;
        }
    }
    //控制聊天图标是否显示，默认关闭
    public boolean isShowChatView(){
        if (!mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyMcChat)){
            return false;
        } else {
            int mcChat = 0;
            try {
                mcChat = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyMcChat).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return mcChat==1;
        }
    }
    //控制桌面共享图标是否显示,默认关闭
    public boolean isShowDesktopSharing() {
        if (!mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyDesktopSharing)){
            return false;
        } else {
            int sharing = 0;
            try {
                sharing = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyDesktopSharing).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return sharing==1;
        }
    }
    //控制白板图标是否显示,默认关闭
    public boolean isShowWB() {
        if (!mMtgPermissionsSparseArray.containsKey(kMeetingTokenKeyMcWB)){
            return false;
        } else {
            int mcWb = 0;
            try {
                mcWb = Integer.valueOf(mMtgPermissionsSparseArray.get(kMeetingTokenKeyMcWB).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return mcWb==1;
        }
    }

    /**
     * Reads recordResolution from the token map as width*height text: "1920*1080" gives width 1920
     * and height 1080. A missing key, or a part that is not an integer, gives 1280 by 720.
     */
    public Size getServerRecordClarity(){
        Size size;
        if (!mMtgTokenSparseArray.containsKey(MtgUIMeetingConfig.kMtgConfigKeyRecordClarity)){
            size = new Size(1280, 720);
        } else {
            String sizeInfo = (String) mMtgTokenSparseArray.get(MtgUIMeetingConfig.kMtgConfigKeyRecordClarity);
            // The asterisk is escaped because split takes a regular expression.
            String[] info = sizeInfo.split("\\*");
            size = new Size();
            try {
                size.width = Integer.valueOf(info[0]);
                size.height = Integer.valueOf(info[1]);
            } catch (NumberFormatException e) {
                size.width = 1280;
                size.height = 720;
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * The token's permissions value as text; decodeMeetingConfig passes it to decodePermissions.
     */
    public String getPermissions(){
        if(!mMtgTokenSparseArray.containsKey(kMeetingTokenKeyPermissions)) {
            return null;
        } else {
            return mMtgTokenSparseArray.get(kMeetingTokenKeyPermissions).toString();
        }
    }
    public String getMeetingTopic(){
        if(!mMtgTokenSparseArray.containsKey(kMeetingTokenKeyMeetingTopic)) {
            return null;
        } else {
            return mMtgTokenSparseArray.get(kMeetingTokenKeyMeetingTopic).toString();
        }
    }

    /**
     * Returns -1, not 0, when the rule is absent, which keeps absence distinct from a rule value
     * of 0.
     */
    public int getMeetingStartRule(){
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyMeetingStartRule)){
            return -1;
        } else {
            return  (int)mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyMeetingStartRule);
        }
    }

    /**
     * Once built, the cached list is returned without reparsing. Otherwise the token's cdnConfig
     * text is parsed with Gson as a JSON array of objects, and each object is mapped to
     * MtgCdnConfig. When the key is missing or parsing throws, the error is logged with the raw
     * text; the result is then null or holds only the objects converted before the failure. With a
     * missing key the next call tries again.
     */
    public ArrayList<MtgCdnConfig> getMeetingCdnConfig(){
        if (mCdnConfig != null){
            return this.mCdnConfig;
        }
        String objList = null;
        if (mMtgTokenSparseArray.containsKey(kMeetingConfigCdnConfig)){
            try{
                objList = mMtgTokenSparseArray.get(kMeetingConfigCdnConfig).toString();
                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // class literal would lose to erasure.
                Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
                ArrayList<JsonObject> cdnJsonObjects = new Gson().fromJson(objList, type);
                mCdnConfig = new ArrayList<>();
                for (JsonObject jsonObject : cdnJsonObjects) {
                    mCdnConfig.add(new Gson().fromJson(jsonObject, MtgCdnConfig.class));
                }
            } catch (Exception e){
                LocalTRCLOG.error("getMeetingCdnConfig error:"+e.toString()+" objList = "+(objList==null?"":objList));
            }
        }
        return this.mCdnConfig;
    }

    //获取会议类型，根据该参数切换视频抗抖功能开启/关闭，0：视频会议，1：在线教学，2：财务超模极简模式
    public int getMeetingType() {
        // Token meetingType value; 0 when absent.
        if (!mMtgTokenSparseArray.containsKey(MtgUIMeetingConfig.kMeetingTokenKeyMeetType)){
            return 0;
        } else {
            return (int)mMtgTokenSparseArray.get(MtgUIMeetingConfig.kMeetingTokenKeyMeetType);
        }
    }

    //控制直播页面是否显示会议邀请链接和进入直播按钮
    public String getMeetingKey() {
        if (!mMtgTokenSparseArray.containsKey(MtgUIMeetingConfig.kMeetingTokenKeyMeetingKey)){
            return null;
        } else {
            return mMtgTokenSparseArray.get(MtgUIMeetingConfig.kMeetingTokenKeyMeetingKey).toString();
        }
    }

    /**
     * 直播地址
     *
     * @return 直播地址
     */
    public String getLiveUrl() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyLiveUrl)){
            return null;
        } else {
            return mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyLiveUrl).toString();
        }
    }

    /**
     * 直播参与码
     *
     * @return 直播参与码
     */
    public String getLivePwd() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyLivePwd)){
            return null;
        } else {
            return mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyLivePwd).toString();
        }
    }
    /**
     * 会中聊天交互ID
     *
     * @return 会中聊天交互ID
     */
    public String getMcChatId() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyMcChatId)){
            return null;
        } else {
            return mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyMcChatId).toString();
        }
    }
    /**
     * 提问交互ID
     *
     * @return 提问交互ID
     */
    public String getChatAskId() {
        if (!mMtgConfigSparseArray.containsKey(MtgUIMeetingConfig.kMeetingConfigKeyChatAskId)){
            return null;
        } else {
            return mMtgConfigSparseArray.get(MtgUIMeetingConfig.kMeetingConfigKeyChatAskId).toString();
        }
    }

    /**
     * Parses the raw token text again instead of using the token map, and returns its
     * meetingStartTime value as a string; getString also converts a number. Returns an empty
     * string when there is no token, when the key is absent, or when the text fails to parse.
     */
    public String getMeetingTime() {
        if (getMeetingToken() == null) {
            return "";
        }
        String jsonStr = getMeetingToken();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<?> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (key.equals(kMeetingConfigKeyStartTime)) {
                    return jsonObject.getString(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The top-level, token and permissions maps and the cache are all cleared.
     */
    public void clear() {
        mMtgConfigSparseArray.clear();
        mMtgTokenSparseArray.clear();
        mMtgPermissionsSparseArray.clear();
        // Dropping the cache lets getMeetingCdnConfig rebuild the list from the next decoded
        // token.
        mCdnConfig = null;
        mMeetingConfig = null;
    }
}
