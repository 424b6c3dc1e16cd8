package com.talriro.jupiter.exception;

/**
 * A call that the IM server answered with f=false.
 */
public class WYIMException extends Exception {
    private final int code;

    /**
     * Message first, then code.
     */
    public WYIMException(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
