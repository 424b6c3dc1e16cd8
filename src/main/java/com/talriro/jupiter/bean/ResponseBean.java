/*
 * Pairs an int result code with a payload of type T. Both fields are set only by the constructor
 * and have getters but no setters.
 */
package com.talriro.jupiter.bean;

/***
 * 返回对象信封类 含有结果码和数据
 */
public class ResponseBean<T> {
    private int resultCode;

    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public T getData() {
        return data;
    }

    public ResponseBean(int resultCode, T data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
