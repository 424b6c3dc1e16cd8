/*
 * Integer codes for the status of a public group join notice, numbered 0 to 3.
 */
package com.talriro.jupiter.response;

/**
 * 0 申请
 * 1 接受申请
 * 2 拒绝申请
 * 3 退出群
 */
public class ApplyPublicGroupStatusNoticeType {

    public static final int Add = 0;
    public static final int Accept = 1;
    public static final int Reject = 2;
    public static final int Quit = 3;
}
