package com.talriro.jupiter.response;

/**
 * Answer of OnlineUser; callers read only its result.
 */
public class OnlineUserResponse extends OperateResultResponse {
}
