/*
 * Holds string constants for HTTP access: a key string, a test base address, a production base
 * address, and endpoint paths.
 */
package com.talriro.jupiter.constant;

/**
 *
 * 地址相关
 */
public class HttpURL {

    /**
     * 正式环境公钥
     */
    public static final String KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEFIbO/lT79ci7fIZMeZpSiGzwcC7d5PEeeDTZ96qq9Wk5LghLMK7CYFJVOzmQCPm0jw2jcd80laIKdg+3MMUG5o4Y0zqmLWVqMiWQv588j2h4St3wpKE8HDC9bO0urKTpf1t8f+MWe3oVnXt77nuyAqmWEqzQDIeYT8KEmv0FwwIDAQAB";

    /**
     * HTTP server, test load balancing configuration. (test\staging)
     */
    public static final String ECHAT_HTTP_SERVER_TEST = "https://im-web.test.example/api";

    /**
     * HTTP server, product load balancing configuration.
     */
    public static final String ECHAT_HTTP_SERVER = "https://im-web.prod.example/api";

    /**
     * Each path begins with "/" and the base addresses do not end with one, so joining a base and
     * a path by plain concatenation gives a well-formed address.
     */
    public static final String CHAT_GETGROUPINFO = "/group/getGroupInfo.json";

    /**
     * 获取指定用户群聊成员在线状态
     */
    public static final String CHAT_GET_USER_ONLINE_INFO = "/user/onlineUsers.json";


}
