/*
 * Collects int error codes as interface constants. Negative codes from -100 to -102 sit apart from
 * the positive 999 and the group codes from 4004 to 4013.
 */
package com.talriro.jupiter.constant;

public interface ErrorCode {

    public static final int ERROR_CODE_CREATE_MSG_FAILED = -100; //创建消息包失败
    public static final int ERROR_CODE_UNKNOW = -101;
    public static final int ERROR_CODE_SEND_FILE_FAILED = -102; //发送文件时FailedEvent的创建失败
    public static final int ERROR_CODE_THIRD_CHECK_FAILED = 999; //第三方鉴权失败

    public static final int ERROR_CODE_GROUP_MUC_BANNED_SINGLE = 4004;  //群单禁言
    public static final int ERROR_CODE_GROUP_MUC_BANNED_WHOLE = 4005;   //群全禁言
    public static final int ERROR_CODE_GROUP_MSG_OUT_OF_TIME = 4013;    //拉取群离线消息超出时限

}
