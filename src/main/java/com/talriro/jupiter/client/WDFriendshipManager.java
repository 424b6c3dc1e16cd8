/*
 * Gives app code the friend-relationship operations: listing friend applications and friends,
 * reading a friend's details and application status, and adding, accepting, rejecting, deleting,
 * blocking and unblocking users. Each operation forwards to the remote binder from BinderManager
 * after a checkBinder call inherited from IManager. Query methods turn the returned JSON string
 * into response classes with the inherited mGson. Each write operation comes in three forms: a
 * deprecated WDCallBack variant, a ModuleCallBack<OperateResultResponse> variant and a deprecated
 * blocking variant that returns a JSONObject. The listener methods pass registrations straight to
 * BinderManager and do no binder check.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.callback.system.OnFriendAddListener;
import com.talriro.jupiter.callback.system.OnFriendApplyAddListener;
import com.talriro.jupiter.callback.system.OnFriendApplyUpdateListener;
import com.talriro.jupiter.callback.system.OnFriendDeleteListener;
import com.talriro.jupiter.callback.system.OnFriendUpdateListener;
import com.talriro.jupiter.response.FriendApplicationInfo;
import com.talriro.jupiter.response.FriendApplicationInfoResponse;
import com.talriro.jupiter.response.FriendInfo;
import com.talriro.jupiter.response.FriendInfoListResponse;
import com.talriro.jupiter.response.OperateResultResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * 好友关系管理
 */
public class WDFriendshipManager extends IManager{

    /**
     * Tag for the debug logs written when an asynchronous result arrives; some error paths log
     * under the literal class name instead.
     */
    private static final String TAG = "WDFriendshipManager";

    /**
     * Single shared instance, created lazily by getInstance and reused for all later calls.
     */
    private static WDFriendshipManager manager;

    /**
     * Constructs the manager on the first call, while the field is still null, and returns that
     * same object on every later call.
     */
    public static WDFriendshipManager getInstance() {
        if (manager == null) {
            synchronized (WDFriendshipManager.class) {
                manager = new WDFriendshipManager();
            }
        }
        return manager;
    }

    /**
     * Private so that instances are only obtained through getInstance.
     */
    private WDFriendshipManager() {
    }

    /**
     * 批量获取好友申请
     */
    public List<FriendApplicationInfo> getFriendApplicationList(int type, int page){
        // A missing binder returns null, the same value as a parse failure or exception, so a null
        // result does not tell the caller which of these happened.
        if (!checkBinder())
            return null;

        try {
            // type and page are passed to the remote service unchanged; this method does no range
            // checking on them.
            String result = BinderManager.getInstance().getBinder().getFriendApplicationList(type,page);
            // Gson yields null when the result string is null, so the next check covers an empty
            // reply as well as a wrapper that could not be built.
            FriendApplicationInfoResponse response = mGson.fromJson(result,FriendApplicationInfoResponse.class);
            if(response==null){
                return null;
            }
            // Only the wrapped list is returned, and it may itself be null if the reply had no
            // list field.
            return response.list;
        } catch (Exception e) {
            // Any failure, including a RemoteException or malformed JSON, is logged and turned
            // into the null returned below.
            Log.e("WDFriendshipManager",e.getMessage());
        }
        return null;
    }

    /**
     * 批量获取好友列表
     */
    public List<FriendInfo> getFriendList(int start, int count){
        // Paging here uses a start offset and a count, unlike the type/page pair used for
        // applications; both are forwarded as given.
        if (!checkBinder())
            return null;

        try {
            String result = BinderManager.getInstance().getBinder().getFriendList(start,count);
            FriendInfoListResponse response = mGson.fromJson(result,FriendInfoListResponse.class);
            if(response==null){
                return null;
            }
            return response.list;
        } catch (Exception e) {
            // Failures print a stack trace rather than logging, and then fall through to return
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取好友详细信息
     */
    public FriendInfo getFriendInfo(long userId){
        if (!checkBinder())
            return null;
        try {
            String result = BinderManager.getInstance().getBinder().getFriendInfo(userId);
            // The reply is parsed directly into FriendInfo with no wrapper object, so a null reply
            // string gives a null result.
            return mGson.fromJson(result, FriendInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加好友
     */
    @Deprecated
    public void addFriend(long userId,String name,long avatar,int allow,final WDCallBack wdCallBack){
        // This overload of checkBinder receives the callback, so the not-ready outcome is decided
        // there; this method only stops.
        if(!checkBinder(wdCallBack)){
            return;
        }
        try {
            // The ICallBack.Stub is the object the remote side invokes when the operation
            // finishes; its callback gets the raw result string.
            BinderManager.getInstance().getBinder().addFriend(userId,name,avatar,allow,new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"addFriend result["+ resultStr +"]");
                    // The unparsed string goes to the inherited wdCallBackSuccess helper, which
                    // decides how the WDCallBack sees it.
                    wdCallBackSuccess(wdCallBack,resultStr);
                }
            });
        } catch (RemoteException e) {
            // Only a RemoteException thrown while making the call is reported here, as the
            // exception object itself.
            wdCallBack.onError(e);
        }
    }

    /**
     * 添加好友
     */
    public void addFriend(long userId,String name,long avatar,int allow,final ModuleCallBack<OperateResultResponse> wdCallBack){
        // Unlike the deprecated overload, the callback is not passed to the binder check. When the
        // binder is unavailable this method reports an error through wdCallBack and returns.
        if(!checkBinder()){
            // Errors reach the ModuleCallBack through callbackError with no exception attached,
            // unlike the deprecated variant's onError(e).
            callbackError(wdCallBack);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().addFriend(userId,name,avatar,allow,new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"addFriend result["+ resultStr +"]");
                    // OperateResultResponse.class is passed so the inherited helper can convert
                    // resultStr into that type before notifying the callback.
                    callbackResult(wdCallBack,resultStr,OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // On a failed call the callback is still told of the error, so each path ends in one
            // report to the caller: the stub's result or callbackError.
            callbackError(wdCallBack);
        }
    }

    /**
     * 添加好友同步接口
     */
    @Deprecated
    public JSONObject  addFriend(long userId,String name,long avatar,int allow){
        // Every path of this blocking variant returns a non-null JSONObject; an empty one stands
        // for a missing binder or a failure.
        if(!checkBinder()){
            return new JSONObject();
        }
        try {
            // Blocks the calling thread until the service returns its result string.
            String rs = BinderManager.getInstance().getBinder().addFriendSync(userId,name,avatar,allow);
            // A null or non-object reply makes this constructor throw, which the catch below turns
            // into an empty JSONObject.
            JSONObject resultJson = new JSONObject(rs);
            return resultJson;
        } catch (Exception e) {
            Log.e("WDFriendshipManager",e.getMessage());
        }
        return new JSONObject();
    }

    /**
     * 拒绝好友申请
     */
    @Deprecated
    public void rejectFriend(long userId,final WDCallBack wdCallBack){
        if(!checkBinder(wdCallBack)){
            return;
        }
        try {
            BinderManager.getInstance().getBinder().rejectFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"rejectFriend result["+ resultStr +"]");
                    // As in the add variant, the raw result string is handed on unparsed.
                    wdCallBackSuccess(wdCallBack,resultStr);
                }
            });
        } catch (RemoteException e) {
            wdCallBack.onError(e);
        }
    }

    /**
     * 拒绝好友申请
     */
    public void rejectFriend(long userId,final ModuleCallBack<OperateResultResponse> wdCallBack){
        // When the binder is unavailable this method reports an error to the callback and returns.
        if(!checkBinder()){
            callbackError(wdCallBack);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().rejectFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"rejectFriend result["+ resultStr +"]");
                    // Same conversion path as the other ModuleCallBack variants, so the callback
                    // receives an OperateResultResponse for a rejection too.
                    callbackResult(wdCallBack,resultStr,OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(wdCallBack);
        }
    }

    /**
     * 拒绝好友申请同步方法
     */
    @Deprecated
    public JSONObject rejectFriend(long userId){
        if(!checkBinder()){
            return new JSONObject();
        }
        try {
            // Uses the service's separate synchronous entry point rather than the callback-based
            // rejectFriend.
            String rs = BinderManager.getInstance().getBinder().rejectFriendSync(userId);
            JSONObject resultJson = new JSONObject(rs);
            return resultJson;
        } catch (Exception e) {
            // Unlike the blocking add, failures here print a stack trace instead of logging, but
            // the returned value is the same empty JSONObject.
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * 通过好友申请
     */
    @Deprecated
    public void acceptFriend(long userId,final WDCallBack wdCallBack){
        if(!checkBinder(wdCallBack)){
            return;
        }
        try {
            BinderManager.getInstance().getBinder().acceptFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"acceptFriend result["+ resultStr +"]");
                    // The callback fires whenever the service answers, whatever the result string
                    // says; interpreting it is left to the helper.
                    wdCallBackSuccess(wdCallBack,resultStr);
                }
            });
        } catch (RemoteException e) {
            wdCallBack.onError(e);
        }
    }

    /**
     * 通过好友申请
     */
    public void acceptFriend(long userId,final ModuleCallBack<OperateResultResponse> wdCallBack){
        // When the binder is unavailable this method reports an error to the callback and returns.
        if(!checkBinder()){
            callbackError(wdCallBack);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().acceptFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"acceptFriend result["+ resultStr +"]");
                    // The accept result follows the same OperateResultResponse conversion as
                    // reject, so callers can treat both replies alike.
                    callbackResult(wdCallBack,resultStr,OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(wdCallBack);
        }
    }

    /**
     * 通过好友申请
     */
    @Deprecated
    public JSONObject acceptFriend(long userId){
        if(!checkBinder()){
            return new JSONObject();
        }
        try {
            // Blocking call to the synchronous accept entry point; its text must be a JSON object
            // or an empty result is returned.
            String rs = BinderManager.getInstance().getBinder().acceptFriendSync(userId);
            JSONObject resultJson = new JSONObject(rs);
            return resultJson;
        } catch (Exception e) {
            Log.e("WDFriendshipManager",e.getMessage());
        }
        return new JSONObject();
    }

    /**
     * 删除好友
     */
    @Deprecated
    public void deleteFriend(long userId,final WDCallBack wdCallBack){
        if(!checkBinder(wdCallBack)){
            return;
        }
        try {
            BinderManager.getInstance().getBinder().deleteFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"deleteFriend result["+ resultStr +"]");
                    // Logged at debug level with the raw text before being delivered.
                    wdCallBackSuccess(wdCallBack,resultStr);
                }
            });
        } catch (RemoteException e) {
            wdCallBack.onError(e);
        }
    }


    /**
     * 删除好友
     */
    public void deleteFriend(long userId,final ModuleCallBack<OperateResultResponse> wdCallBack){
        // When the binder is unavailable this method reports an error to the callback and returns.
        if(!checkBinder()){
            callbackError(wdCallBack);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().deleteFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"deleteFriend result["+ resultStr +"]");
                    // Deletion replies use the same result type as the other write operations.
                    callbackResult(wdCallBack,resultStr,OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(wdCallBack);
        }
    }

    /**
     * 删除好友 同步接口
     */
    @Deprecated
    public JSONObject deleteFriend(long userId){
        if(!checkBinder()){
            return new JSONObject();
        }
        try {
            // Blocking delete; the empty JSONObject returned on failure looks the same as an empty
            // reply from the service.
            String rs = BinderManager.getInstance().getBinder().deleteFriendSync(userId);
            JSONObject resultJson = new JSONObject(rs);
            return resultJson;
        } catch (Exception e) {
            Log.e("WDFriendshipManager",e.getMessage());
        }
        return new JSONObject();
    }

    /**
     * Reads the application state with the user as a typed FriendApplicationInfo; null means a
     * missing binder, a remote failure or unparsable JSON.
     */
    public FriendApplicationInfo getFriendApplicationInfo(long userId) {
        if (!checkBinder()) {
            return null;
        }
        try {
            String rs = BinderManager.getInstance().getBinder().getFriendApplicationStatus(userId);
            // TextUtils.isEmpty is true for null too, so both checks select the same default path
            // for an absent or blank reply.
            if(rs == null || TextUtils.isEmpty(rs)){
                // 无返回数据时使用默认状态
                FriendApplicationInfo applicationInfo = new FriendApplicationInfo();
                // A blank reply therefore yields an object with applyStatus 3 and all other fields
                // at their Java defaults, instead of null.
                applicationInfo.applyStatus = 3;
                return applicationInfo;
            }
            // Malformed JSON throws from Gson and is caught below, giving null rather than the
            // default object.
            FriendApplicationInfo applicationInfo = mGson.fromJson(rs,FriendApplicationInfo.class);
            return applicationInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取好友申请状态
     */
    @Deprecated
    public JSONObject getFriendApplicationStatus0(long userId) {
        // Unlike the other deprecated blocking methods, this one returns null, not an empty
        // JSONObject, when the binder is missing.
        if (!checkBinder()) {
            return null;
        }
        try {
            // Same remote query as getFriendApplicationInfo, but a blank reply is not given a
            // default here: it makes the JSONObject constructor throw and the method returns null.
            String rs = BinderManager.getInstance().getBinder().getFriendApplicationStatus(userId);
            JSONObject resultJson = new JSONObject(rs);
            return resultJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 黑名单用户
     */
    @Deprecated
    public void blockFriend(long userId,final WDCallBack wdCallBack){
        if(!checkBinder(wdCallBack)){
            return;
        }
        try {
            BinderManager.getInstance().getBinder().blockFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"blockFriend result["+ resultStr +"]");
                    // Blocking a user reports through the same success helper as the other
                    // WDCallBack variants.
                    wdCallBackSuccess(wdCallBack,resultStr);
                }
            });
        } catch (RemoteException e) {
            wdCallBack.onError(e);
        }
    }

    /**
     * 黑名单用户
     */
    public void blockFriend(long userId,final ModuleCallBack<OperateResultResponse> wdCallBack){
        // When the binder is unavailable this method reports an error to the callback and returns.
        if(!checkBinder()){
            callbackError(wdCallBack);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().blockFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"blockFriend result["+ resultStr +"]");
                    // Block results are converted into OperateResultResponse like every other
                    // write operation.
                    callbackResult(wdCallBack,resultStr,OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(wdCallBack);
        }
    }

    /**
     * 黑名单用户同步接口
     */
    @Deprecated
    public JSONObject blockFriend(long userId){
        if(!checkBinder()){
            return new JSONObject();
        }
        try {
            // Blocking call to the synchronous block entry point; any exception leads to the empty
            // JSONObject below.
            String rs = BinderManager.getInstance().getBinder().blockFriendSync(userId);
            JSONObject resultJson = new JSONObject(rs);
            return resultJson;
        } catch (Exception e) {
            Log.e("WDFriendshipManager",e.getMessage());
        }
        return new JSONObject();
    }

    /**
     * 移除黑名单
     */
    @Deprecated
    public void unblockFriend(long userId,final WDCallBack wdCallBack){
        if(!checkBinder(wdCallBack)){
            return;
        }
        try {
            BinderManager.getInstance().getBinder().unblockFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"unblockFriend result["+ resultStr +"]");
                    // The unblock reply is delivered raw, just as for block.
                    wdCallBackSuccess(wdCallBack,resultStr);
                }
            });
        } catch (RemoteException e) {
            wdCallBack.onError(e);
        }
    }

    /**
     * 移除黑名单
     */
    public void unblockFriend(long userId,final ModuleCallBack<OperateResultResponse> wdCallBack){
        // When the binder is unavailable this method reports an error to the callback and returns.
        if(!checkBinder()){
            callbackError(wdCallBack);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().unblockFriend(userId, new ICallBack.Stub() {
                @Override
                public void callback(String resultStr) throws RemoteException {
                    Log.d(TAG,"unblockFriend result["+ resultStr +"]");
                    // Conversion to OperateResultResponse mirrors blockFriend, so one handler type
                    // can serve both directions.
                    callbackResult(wdCallBack,resultStr,OperateResultResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(wdCallBack);
        }
    }

    /**
     * 移除黑名单同步接口
     */
    @Deprecated
    public JSONObject unblockFriend(long userId){
        if(!checkBinder()){
            return new JSONObject();
        }
        try {
            // Blocking unblock; the parsed reply is returned as is, and there is no check of its
            // content.
            String rs = BinderManager.getInstance().getBinder().unblockFriendSync(userId);
            JSONObject resultJson = new JSONObject(rs);
            return resultJson;
        } catch (Exception e) {
            Log.e("WDFriendshipManager",e.getMessage());
        }
        return new JSONObject();
    }

    /**
     * 添加好友申请事件监听
     */
    public void addFriendApplyAddListener(OnFriendApplyAddListener listener){
        // Registration is kept by BinderManager; no binder check is made here, and this manager
        // stores no listeners of its own.
        BinderManager.getInstance().addFriendApplyAddListener(listener);
    }

    /**
     * 移除好友申请事件监听
     */
    public boolean removeFriendApplyAddListener(OnFriendApplyAddListener listener){
       // Returns BinderManager's result unchanged, so the meaning of false is whatever that
       // removal reports.
       return  BinderManager.getInstance().removeFriendApplyAddListener(listener);
    }

    /**
     * 添加好友申请状态变更事件监听
     */
    public void addFriendApplyUpdateListener(OnFriendApplyUpdateListener listener){
        // Forwards the application-update listener as given.
        BinderManager.getInstance().addFriendApplyUpdateListener(listener);
    }

    /**
     * 删除好友申请状态变更事件监听
     */
    public boolean removeFriendApplyUpdateListener(OnFriendApplyUpdateListener listener){
       // Removal result comes straight from BinderManager.
       return BinderManager.getInstance().removeFriendApplyUpdateListener(listener);
    }

    /**
     * 添加好友事件监听
     */
    public void addFriendAddListener(OnFriendAddListener listener){
        // Registers for friend-added events through the same shared BinderManager instance.
        BinderManager.getInstance().addFriendAddListener(listener);
    }

    /**
     * 移除好友事件监听
     */
    public boolean removeFriendAddListener(OnFriendAddListener listener){
       // Pairs with addFriendAddListener; the same listener object must be passed to remove it.
       return BinderManager.getInstance().removeFriendAddListener(listener);
    }

    /**
     * 添加好友删除事件监听
     */
    public void addFriendDeleteListener(OnFriendDeleteListener listener){
        // Forwards friend-deletion listeners to BinderManager.
        BinderManager.getInstance().addFriendDeleteListener(listener);
    }

    /**
     * 移除好友删除事件监听
     */
    public boolean removeFriendDeleteListener(OnFriendDeleteListener listener){
        // Returns BinderManager's answer for the deletion-listener removal.
        return BinderManager.getInstance().removeFriendDeleteListener(listener);
    }

    /**
     * 添加好友变更事件监听
     */
    public void addFriendUpdateListener(OnFriendUpdateListener listener){
        // Forwards friend-update listeners to BinderManager.
        BinderManager.getInstance().addFriendUpdateListener(listener);
    }

    /**
     * 移除好友变更事件监听
     */
    public boolean removeFriendUpdateListener(OnFriendUpdateListener listener){
       // Returns BinderManager's removal result for the update listener unchanged.
       return BinderManager.getInstance().removeFriendUpdateListener(listener);
    }
}
