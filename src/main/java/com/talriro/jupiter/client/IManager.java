/*
 * Base class for client managers that hands remote results back to callers on the main thread.
 * Subclasses check the remote connection through BinderManager before each call. They then report
 * the answer through wdCallBackSuccess, callbackResult or callbackError. All three post to one
 * static main-looper Handler, so callbacks run later on the UI thread even when they are triggered
 * from it.
 */
package com.talriro.jupiter.client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.constant.ErrorInfo;
import com.talriro.jupiter.response.GroupMemberInfo;
import com.talriro.jupiter.response.parser.GroupMemberInfoParser;
import com.talriro.jupiter.response.parser.GroupMemberSyncVOParser;
import com.tencent.mars.xlog.Log;

public class IManager {
    private static final String TAG = "IManager";
    
    /**
     * Static, so every manager subclass shares this one Handler bound to the main looper.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Registering these adapters makes mGson.fromJson for GroupMemberInfo and GroupMemberSyncVO go
     * through the custom parsers, not Gson's default reflection.
     */
    protected static Gson mGson = new GsonBuilder()
            .registerTypeAdapter(GroupMemberInfo.class, new GroupMemberInfoParser(JsonObject.class))
            .registerTypeAdapter(GroupMemberSyncVO.class, new GroupMemberSyncVOParser(JsonObject.class))
            .create();
    
    protected boolean checkBinder() {
        // Passes no callback, so BinderManager.checkBinder decides alone how a missing connection
        // is reported.
        return checkBinder(null);
    }

    /**
     * 检测Binder是否已连接
     * @param callBack
     * @return
     */
    protected boolean checkBinder(WDCallBack callBack) {
        return BinderManager.getInstance().checkBinder(callBack);
    }
    
    /**
     * 在主线程执行指定的回调
     * @param callBack
     * @param result
     */
    protected void wdCallBackSuccess(final WDCallBack callBack, final String result) {
        // Here the null check happens before posting, so nothing is queued for a null callback;
        // callbackResult instead checks inside the posted task.
        if (callBack != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        } else {
            Log.d(TAG, "callBack is null");
        }
    }

    /**
     * 在主线程解析结果并回调; 结果为空或解析失败时回调失败
     * 
     * @param callback
     * @param result
     * @param cls
     */
    protected <T> void callbackResult(final ModuleCallBack<T> callback, final String result, final Class<T> cls) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // A null or empty result is reported as REQUEST_FAILED, not as a parse error.
                    if (TextUtils.isEmpty(result)) {
                        callback.onModuleCallBackFailed(ErrorInfo.REQUEST_FAILED.getErrorCode(), ErrorInfo.REQUEST_FAILED.getErrorMsg());
                    } else {
                        T t;
                        try {
                            // JsonSyntaxException is a subclass of JsonParseException, so
                            // malformed text is caught here. A JSON literal null yields t == null
                            // without an exception.
                            t = mGson.fromJson(result, cls);
                        } catch (JsonParseException e) {
                            Log.e(TAG, "parse result failed: " + e.getMessage());
                            t = null;
                        }
                        // Both a thrown parse error and a null result end in
                        // JSON_PARSER_EXCEPTION.
                        if (t != null) {
                            callback.onModuleCallBackSuccess(t);
                        } else {
                            callback.onModuleCallBackFailed(ErrorInfo.JSON_PARSER_EXCEPTION.getErrorCode(), ErrorInfo.JSON_PARSER_EXCEPTION.getErrorMsg());
                        }
                    }
                } else {
                    Log.d(TAG, "callBack is null");
                }
            }
        });
    }

    /**
     * 远程调用异常
     * 
     * @param callback
     */
    protected void callbackError(final ModuleCallBack<?> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The failure is always REMOTE_CONN_FAILED; the cause of the remote error is
                    // not passed on.
                    callback.onModuleCallBackFailed(ErrorInfo.REMOTE_CONN_FAILED.getErrorCode(), ErrorInfo.REMOTE_CONN_FAILED.getErrorMsg());
                } else {
                    Log.d(TAG, "callBack is null");
                }
            }
        });
    }

}
