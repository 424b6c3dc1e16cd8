/*
 * Pairs each exception code with its default message; the single constant, RESULT_FAILED, carries
 * -1.
 */
package com.talriro.jupiter.exception;

/**
 * Codes of WYIMException.
 */
public enum ExcCode {
    RESULT_FAILED(-1, "result failed");

    private final int val;
    private final String msg;

    ExcCode(int val, String msg) {
        this.val = val;
        this.msg = msg;
    }

    public int getVal() {
        return val;
    }

    public String getMsg() {
        return msg;
    }
}
