/*
 * Loads server settings from the jupiter.properties asset into public static fields, then
 * optionally merges a WDConfigInner. A config value that is set replaces the file value, and an
 * unset one is filled in from the file, so after init the statics and the config hold the same
 * effective values. When deployNormalServer is true, the *_RELEASE keys are used for the monitor,
 * report, file-request and file-load servers and for the sign key. Host, port, backup IP and biz
 * codes have no release variant. getRealBizCodeByChatTypeAndMsgType reads the biz-code statics, so
 * it returns "" until init has run.
 */
package com.talriro.jupiter.constant;

import android.content.Context;
import android.text.TextUtils;

import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.core.MsgType;

import java.util.Properties;

/*
 * @desc: 加载服务器相关的配置信息
 */

public class WDProperites {

    /**
     * Key names looked up in jupiter.properties.
     */
    private static final String KEY_JUPITER_SERVER_IP = "JUPITER_SERVER_IP";
    private static final String KEY_JUPITER_SERVER_PORT = "JUPITER_SERVER_PORT";
    private static final String KEY_MONITOR_SERVER = "MONITOR_SERVER";
    private static final String KEY_REPORT_SERVER = "REPORT_SERVER";
    private static final String KEY_KANO_FILE_REQUEST_SERVER = "KANO_FILE_REQUEST_SERVER";
    private static final String KEY_KANO_FILE_LOAD_SERVER = "KANO_FILE_LOAD_SERVER";
    private static final String KEY_KANO_GROUP_CHAT_BIZ_CODE_IMG = "KANO_GROUP_CHAT_BIZ_CODE_IMG";
    private static final String KEY_KANO_GROUP_CHAT_BIZ_CODE_VOICE = "KANO_GROUP_CHAT_BIZ_CODE_VOICE";
    private static final String KEY_KANO_GROUP_CHAT_BIZ_CODE_FILE = "KANO_GROUP_CHAT_BIZ_CODE_FILE";
    private static final String KEY_KANO_SINGLE_CHAT_BIZ_CODE_IMG = "KANO_SINGLE_CHAT_BIZ_CODE_IMG";
    private static final String KEY_KANO_SINGLE_CHAT_BIZ_CODE_VOICE = "KANO_SINGLE_CHAT_BIZ_CODE_VOICE";
    private static final String KEY_KANO_SINGLE_CHAT_BIZ_CODE_FILE = "KANO_SINGLE_CHAT_BIZ_CODE_FILE";
    private static final String KEY_KANO_SIGN_KEY = "KANO_SIGN_KEY";
    private static final String KEY_BACK_UP_IP = "BACKUP_IP";
    //以下是发布版的环境
    private static final String KEY_MONITOR_SERVER_RELEASE = "MONITOR_SERVER_RELEASE";
    private static final String KEY_REPORT_SERVER_RELEASE = "REPORT_SERVER_RELEASE";
    private static final String KEY_KANO_FILE_REQUEST_SERVER_RELEASE = "KANO_FILE_REQUEST_SERVER_RELEASE";
    private static final String KEY_KANO_FILE_LOAD_SERVER_RELEASE = "KANO_FILE_LOAD_SERVER_RELEASE";
    private static final String KEY_KANO_SIGN_KEY_RELEASE = "KANO_SIGN_KEY_RELEASE";

    /**
     * Start as "" or 0 and are replaced by loadProperties. Properties.getProperty returns null for
     * a missing key, so after init any of these can be null.
     */
    public static String HOST = "";
    public static int PORT;
    public static String MONITOR_HOST = "";
    public static String REPORT_SERVER_HOST = "";
    public static String KANO_FILE_REQUEST_HOST = "";
    public static String KANO_FILE_LOAD_HOST = "";
    public static String KANO_GROUP_CHAT_BIZ_CODE_IMG = "";
    public static String KANO_GROUP_CHAT_BIZ_CODE_VOICE = "";
    public static String KANO_GROUP_CHAT_BIZ_CODE_FILE = "";
    public static String KANO_SINGLE_CHAT_BIZ_CODE_IMG = "";
    public static String KANO_SINGLE_CHAT_BIZ_CODE_VOICE = "";
    public static String KANO_SINGLE_CHAT_BIZ_CODE_FILE = "";
    public static String KANO_SIGN_KEY = "";
    public static String BACK_UP_IP = "";

    /**
     * 根据会话类型和消息类型获取bizcode
     *
     * @return 比如单聊就返回单聊bizcode 如果groupType 为群，就返回群枚举对应的bizcode
     */
    public static String getRealBizCodeByChatTypeAndMsgType(int typeCaht, int msgType) {

        // 1 为单聊，其余为群聊
        if (typeCaht == 1) {
            // Only typeCaht 1 is single chat; any other value, such as 2 or 0, is treated as
            // group. Within each branch, image and audio have their own codes and every other
            // msgType falls to the FILE code. For example, typeCaht 2 with TYPE_AUDIO returns
            // KANO_GROUP_CHAT_BIZ_CODE_VOICE.
            if (msgType == MsgType.TYPE_IMG.getValue()) {
                return KANO_SINGLE_CHAT_BIZ_CODE_IMG;
            } else if (msgType == MsgType.TYPE_AUDIO.getValue()) {
                return KANO_SINGLE_CHAT_BIZ_CODE_VOICE;
            } else {
                return KANO_SINGLE_CHAT_BIZ_CODE_FILE;
            }
        } else {
            if (msgType == MsgType.TYPE_IMG.getValue()) {
                return KANO_GROUP_CHAT_BIZ_CODE_IMG;
            } else if (msgType == MsgType.TYPE_AUDIO.getValue()) {
                return KANO_GROUP_CHAT_BIZ_CODE_VOICE;
            } else {
                return KANO_GROUP_CHAT_BIZ_CODE_FILE;
            }
        }

    }

    /**
     * @param config 用户配置，非空项覆盖配置文件中的值
     */
    public static void init(Context context, WDConfigInner config) {
        // Loads the file and merges config both ways, so config also gains the file values for the
        // fields it left unset.
        loadProperties(context, config);
    }

    /**
     * @param context 用于读取assets中的配置文件
     */
    public static void init(Context context) {
        // Loads only the file values; the release keys are never chosen on this path because there
        // is no config.
        loadProperties(context, null);
    }

    private static void loadProperties(Context context, WDConfigInner config) {
        try {
            Properties properties = new Properties();
            // If the asset is missing, the IOException is caught below and no field is changed.
            properties.load(context.getAssets().open("jupiter.properties"));
            HOST = properties.getProperty(KEY_JUPITER_SERVER_IP);
            // parseInt throws when the port key is missing (null) or not numeric. Because this
            // runs before the other assignments, HOST is already updated, but every field after it
            // and the whole config merge are skipped.
            PORT = Integer.parseInt(properties.getProperty(KEY_JUPITER_SERVER_PORT));
            // With a null config, or deployNormalServer false, the non-release key is used.
            MONITOR_HOST = properties.getProperty(
                    (config != null && config.deployNormalServer) ? KEY_MONITOR_SERVER_RELEASE
                            : KEY_MONITOR_SERVER);
            REPORT_SERVER_HOST = properties.getProperty(
                    (config != null && config.deployNormalServer) ? KEY_REPORT_SERVER_RELEASE
                            : KEY_REPORT_SERVER);
            KANO_FILE_REQUEST_HOST = properties.getProperty(
                    (config != null && config.deployNormalServer) ? KEY_KANO_FILE_REQUEST_SERVER_RELEASE
                            : KEY_KANO_FILE_REQUEST_SERVER);
            KANO_FILE_LOAD_HOST = properties.getProperty(
                    (config != null && config.deployNormalServer) ? KEY_KANO_FILE_LOAD_SERVER_RELEASE
                            : KEY_KANO_FILE_LOAD_SERVER);
            KANO_GROUP_CHAT_BIZ_CODE_IMG = properties.getProperty(KEY_KANO_GROUP_CHAT_BIZ_CODE_IMG);
            KANO_GROUP_CHAT_BIZ_CODE_VOICE = properties.getProperty(KEY_KANO_GROUP_CHAT_BIZ_CODE_VOICE);
            KANO_GROUP_CHAT_BIZ_CODE_FILE = properties.getProperty(KEY_KANO_GROUP_CHAT_BIZ_CODE_FILE);
            KANO_SINGLE_CHAT_BIZ_CODE_IMG = properties.getProperty(KEY_KANO_SINGLE_CHAT_BIZ_CODE_IMG);
            KANO_SINGLE_CHAT_BIZ_CODE_VOICE = properties.getProperty(KEY_KANO_SINGLE_CHAT_BIZ_CODE_VOICE);
            KANO_SINGLE_CHAT_BIZ_CODE_FILE = properties.getProperty(KEY_KANO_SINGLE_CHAT_BIZ_CODE_FILE);
            KANO_SIGN_KEY = properties.getProperty(
                    (config != null && config.deployNormalServer) ? KEY_KANO_SIGN_KEY_RELEASE
                            : KEY_KANO_SIGN_KEY);
            BACK_UP_IP = properties.getProperty(KEY_BACK_UP_IP);

            // Merge rule: an empty config value (or port 0) is filled from the file, and a
            // non-empty one replaces the static. For example, config.ip "" with HOST "a" sets
            // config.ip to "a", while config.ip "b" sets HOST to "b".
            if (config != null) {
                if (TextUtils.isEmpty(config.ip)) {
                    config.ip = HOST;
                } else {
                    HOST = config.ip;
                }
                // Port 0 counts as unset.
                if (config.port == 0) {
                    config.port = PORT;
                } else {
                    PORT = config.port;
                }
                // Unlike the other fields, only null counts as unset here, so an empty string in
                // config.backupIp replaces BACK_UP_IP.
                if (config.backupIp == null) {
                    config.backupIp = BACK_UP_IP;
                } else {
                    BACK_UP_IP = config.backupIp;
                }
                if (TextUtils.isEmpty(config.monitorServer)) {
                    config.monitorServer = MONITOR_HOST;
                } else {
                    MONITOR_HOST = config.monitorServer;
                }
                if (TextUtils.isEmpty(config.reportServer)) {
                    config.reportServer = REPORT_SERVER_HOST;
                } else {
                    REPORT_SERVER_HOST = config.reportServer;
                }
                if (TextUtils.isEmpty(config.fileRequestServer)) {
                    config.fileRequestServer = KANO_FILE_REQUEST_HOST;
                } else {
                    KANO_FILE_REQUEST_HOST = config.fileRequestServer;
                }
                if (TextUtils.isEmpty(config.fileLoadServer)) {
                    config.fileLoadServer = KANO_FILE_LOAD_HOST;
                } else {
                    KANO_FILE_LOAD_HOST = config.fileLoadServer;
                }
                if (TextUtils.isEmpty(config.kanoSignKey)) {
                    config.kanoSignKey = KANO_SIGN_KEY;
                } else {
                    KANO_SIGN_KEY = config.kanoSignKey;
                }
            }
        } catch (Exception e) {
            // Any failure in loading or merging is printed and ends loading at that point; init
            // itself does not throw.
            e.printStackTrace();
        }
    }

}
