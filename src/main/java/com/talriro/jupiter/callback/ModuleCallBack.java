package com.talriro.jupiter.callback;

/**
 * Result of a manager call, parsed into its response class and delivered on the main thread.
 */
public interface ModuleCallBack<T> {
    void onModuleCallBackSuccess(T response);

    /**
     * code may be a negative ErrorInfo code when the server never answered.
     */
    void onModuleCallBackFailed(int code, String msg);
}
