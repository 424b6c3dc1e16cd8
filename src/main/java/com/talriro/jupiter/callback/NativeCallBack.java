/*
 * Single-method callback that passes a native call's result on as one string.
 */
package com.talriro.jupiter.callback;

/**
 * Native回调父类
 *
 */
public interface NativeCallBack {
    void call(String jsonResult);
}
