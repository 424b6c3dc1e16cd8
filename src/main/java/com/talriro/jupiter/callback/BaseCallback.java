/*
 * Serves as the ICallBack stub that native calls report to. It parses the single result string as
 * JSON and sends it to one of two subclass hooks: onSuccess with the parsed object when its
 * boolean "f" is true, and onError otherwise.
 */
package com.talriro.jupiter.callback;

import android.os.RemoteException;
import android.text.TextUtils;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.exception.ExcCode;
import com.talriro.jupiter.exception.WYIMException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调父类
 */

public abstract class BaseCallback extends ICallBack.Stub{

    @Override
    public void callback(String result) throws RemoteException {
        try {
            JSONObject json = new JSONObject(result);
            /* 调用成功判断 */
            boolean flag = json.getBoolean("f");
            if (flag) {
                onSuccess(json);
            }else{
                // optString returns an empty string when "msg" is missing, so the check below
                // covers both a missing message and an empty one. For example, {"f":false} becomes
                // a WYIMException with the RESULT_FAILED message and code.
                String resMsg = json.optString("msg");
                if(TextUtils.isEmpty(resMsg)) {
                    resMsg = ExcCode.RESULT_FAILED.getMsg();
                }
                onError(new WYIMException(resMsg, ExcCode.RESULT_FAILED.getVal()));
            }
        } catch (JSONException e) {
            // Invalid JSON, or an "f" that is missing or not a boolean, ends up here. The
            // JSONException itself is passed to onError instead of a WYIMException.
            onError(e);
        }
    }

    /**
     * 功能 成功后回调结果
     */
    protected abstract void onSuccess(JSONObject json);

    /**
     * 回调异常
     */
    protected abstract void onError(Throwable error);
}
