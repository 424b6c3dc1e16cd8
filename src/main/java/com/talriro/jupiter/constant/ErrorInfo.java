package com.talriro.jupiter.constant;

/**
 * Failures the client reports to a ModuleCallBack without an answer of the server.
 */
public enum ErrorInfo {
    /**
     * All three are negative, -1 to -3; keep new ones negative and distinct.
     */
    REQUEST_FAILED(-1, "request failed"),
    REMOTE_CONN_FAILED(-2, "remote connection failed"),
    JSON_PARSER_EXCEPTION(-3, "json parser exception");

    private final int errorCode;
    private final String errorMsg;

    ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
