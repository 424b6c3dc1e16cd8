package com.talriro.jupiter.response;

/**
 * The result every IM server answer carries.
 */
public class OperateResultResponse {
    public boolean f;
    /**
     * A text code, so compare it as a string.
     */
    public String code;
    public String msg;
}
