package com.talriro.jupiter.response;

/**
 * Answer of Login; callers read only its result.
 */
public class LoginResponse extends OperateResultResponse {
}
