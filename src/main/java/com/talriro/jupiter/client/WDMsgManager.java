/*
 * Forwards chat-message and session requests to a remote service through the binder that
 * BinderManager holds, and turns the JSON strings it returns into WDMessage or LatestMessage
 * objects with Gson. Every method first calls the inherited checkBinder and stops early when it
 * fails, with null, -1 or a plain return depending on the return type; otherwise it makes exactly
 * one remote call. Synchronous methods print any caught exception and fall back to that same
 * value, so a null or -1 covers both a missing binder and a failed call. The Async variants pass
 * an ICallBack stub instead and report the reply or any failure through a ModuleCallBack. One
 * shared instance is reached through getInstance.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.response.GetMessageListResponse;
import com.talriro.jupiter.response.LatestMessage;
import com.talriro.jupiter.response.LatestSessionListResponse;

import java.util.List;

/**
 * Description : 微度业务管理类
 */

public class WDMsgManager extends IManager {

    private static final String TAG = "WDMsgManager";

    /**
     * Private so that callers go through getInstance and share the single instance.
     */
    private WDMsgManager() {
    }

    /**
     * Created eagerly when the class is initialised, so getInstance normally returns this object.
     */
    private static WDMsgManager sInstance = new WDMsgManager();

    public static WDMsgManager getInstance() {
        if (sInstance == null) {
            synchronized (WDMsgManager.class) {
                sInstance = new WDMsgManager();
            }
        }
        return sInstance;
    }

    /**
     * 获取当前用户的历史聊天消息列表
     *
     * @param sessionId 会话Id
     * @param limit     最大分页条数
     * @param type      存储区
     * @param msgId     消息Id,使下次分页获取的数据不和本次数据交叉
     * @return
     */
    public List<WDMessage> getMessageList(int type, int limit, String sessionId, long msgId) {
        // Without a usable binder there is nothing to call, so the result is null rather than an
        // empty list.
        if (!checkBinder()) return null;
        try {
            // The service answers with a JSON string, not objects, because only a string crosses
            // the remote interface here.
            String data = BinderManager.getInstance().getBinder().getMessageListV2(type, limit, sessionId, msgId);
            // Gson gives null for a null reply, which is why the next line checks rep before
            // reading its list.
            GetMessageListResponse rep = mGson.fromJson(data, GetMessageListResponse.class);
            // Even with a parsed response the list field can be null if the JSON lacked it, so
            // callers must handle null either way.
            return rep == null ? null : rep.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前用户的历史聊天消息列表
     *
     * @param sessionId  会话Id
     * @param limit      最大分页条数
     * @param type       存储区
     * @param msgId      消息Id,使下次分页获取的数据不和本次数据交叉
     * @param department 科室（hospitalId ＋ department）
     * @return
     */
    public List<WDMessage> getMessageList(int type, int limit, String sessionId, String department, long msgId) {
        if (!checkBinder()) return null;
        try {
            // Same decoding as the overload above; the department string is passed through to the
            // V4 query unchanged.
            String data = BinderManager.getInstance().getBinder().getMessageListV4(type, limit, sessionId, department, msgId);
            GetMessageListResponse rep = mGson.fromJson(data, GetMessageListResponse.class);
            return rep == null ? null : rep.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前用户的历史聊天消息列表,包含按本地msg进行分页
     *
     * @param sessionId 会话Id
     * @param normalId  消息分页Id
     * @param readId    已读消息分页Id
     * @param limit     最大单次分页条数
     * @param fromNet   是否从服务器端获取
     * @return
     */
    public List<WDMessage> getMessageList(String sessionId, long normalId, long readId, int limit, boolean fromNet) {
        if (!checkBinder()) return null;
        try {
            // Pages with two cursors, normalId and readId, instead of one msgId; the reply is
            // decoded exactly like the other list queries.
            String data = BinderManager.getInstance().getBinder().getMessageListV3(sessionId, normalId, readId, limit, fromNet);
            GetMessageListResponse rep = mGson.fromJson(data, GetMessageListResponse.class);
            return rep == null ? null : rep.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前用户的历史聊天消息列表,包含按本地msg进行分页
     *
     * @param sessionId  会话Id
     * @param department 科室（hospitalId ＋ department）
     * @param normalId   消息分页Id
     * @param readId     已读消息分页Id
     * @param limit      最大单次分页条数
     * @param fromNet    是否从服务器端获取
     * @return
     */
    public List<WDMessage> getMessageList(String sessionId, String department, long normalId, long readId, int limit, boolean fromNet) {
        if (!checkBinder()) return null;
        try {
            // The V3 query above plus a department argument; the cursors and fromNet flag are
            // forwarded as given.
            String data = BinderManager.getInstance().getBinder().getMessageListV5(sessionId, department, normalId, readId, limit, fromNet);
            GetMessageListResponse rep = mGson.fromJson(data, GetMessageListResponse.class);
            return rep == null ? null : rep.list;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 分页获取当前群的聊天消息列表
     *
     * @param limit 最大分页条数
     * @param type  存储区
     * @param msgid 消息Id,使下次分页获取的数据不和本次数据交叉
     * @return
     */
    public List<WDMessage> getGroupMessageList(int type, int limit, long msgid) {
        // Group queries take no session id; only the storage area, page size and cursor select the
        // page.
        if (!checkBinder()) return null;
        try {
            String data = BinderManager.getInstance().getBinder().getGroupMessageList(type, limit, msgid);
            Log.d(TAG, "getGroupMessageList >>>" + data);
            // The catch below handles Exception rather than only RemoteException, so a null or
            // malformed reply that fails here or on rep.list also ends in the null return.
            GetMessageListResponse rep = mGson.fromJson(data, GetMessageListResponse.class);
            return rep.list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 分页获取当前群的聊天消息列表 （异步的方式）
     *
     * @param limit
     * @param type
     * @param msgid
     * @param back
     */
    public void getGroupMessageListAsync(int type, int limit, long msgid, final ModuleCallBack<GetMessageListResponse> back) {
        // Reporting the failure through the callback means the caller still hears back when no
        // binder is available.
        if (!checkBinder()) {
            callbackError(back);
            return;
        }
        try {
            // The stub's callback is invoked when the remote side replies, which happens on a
            // binder thread rather than the caller's thread; callbackResult receives the raw JSON
            // and the class to decode it into.
            BinderManager.getInstance().getBinder().getGroupMessageListAsyn(type, limit, msgid, new ICallBack.Stub() {
                @Override
                public void callback(String json) throws RemoteException {
                    Log.d(TAG, "getGroupMessageListAsync result[" + json + "]");
                    callbackResult(back, json, GetMessageListResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // The remote call itself failed, so the stub will never be invoked; signal the error
            // here instead.
            callbackError(back);
        }
    }


    /**
     * 分页获取当前群的聊天消息列表,包含按本地msg进行分页
     *
     * @param normalId 消息分页Id
     * @param readId   已读消息分页Id
     * @param limit    最大单次分页条数
     * @param desc     拉取方向  true - 倒序   false - 顺序
     * @return
     */
    public List<WDMessage> getGroupMessageList(long normalId, long readId, int limit, boolean desc) {
        if (!checkBinder()) return null;
        try {
            // desc chooses the paging direction; with both cursors the reply is decoded into the
            // same GetMessageListResponse as the other list queries.
            String data = BinderManager.getInstance().getBinder().getGroupMessageListV2(normalId, readId, limit, desc);
            Log.d(TAG, "getGroupMessageList result[" + data + "]");
            GetMessageListResponse rep = mGson.fromJson(data, GetMessageListResponse.class);
            // As in the other group query, a null reply raises inside the try and is caught,
            // yielding null.
            return rep.list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 分页获取当前群的聊天消息列表,包含按本地msg进行分页
     *
     * @param normalId
     * @param readId
     * @param limit
     * @param desc
     * @param back
     */
    public void getGroupMessageListAsync(long normalId, long readId, int limit, boolean desc, ModuleCallBack<GetMessageListResponse> back) {
        // Same contract as the other async overload: every path ends in exactly one of
        // callbackError or the stub's callbackResult.
        if (!checkBinder()) {
            callbackError(back);
            return;
        }
        try {
            BinderManager.getInstance().getBinder().getGroupMessageListAsynV2(normalId, readId, limit, desc, new ICallBack.Stub() {
                @Override
                public void callback(String json) throws RemoteException {
                    Log.d(TAG, "getGroupMessageListAsync result[" + json + "]");
                    callbackResult(back, json, GetMessageListResponse.class);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callbackError(back);
        }
    }

    /**
     * 在本地保存一条消息
     * 保证消息在本地点击发出时显示的顺序
     *
     * @param type
     * @param sessionId 会话id
     * @param message   消息
     * @return
     */
    public int saveLocaFrontlMsg(int type, String sessionId, String message,
                                 long sentTime, String account) {
        // Delegates with front fixed to true, so the message is placed first to keep the order in
        // which it was sent locally.
        return saveLocalMessage(type, sessionId, message, sentTime, account, true);
    }

    /**
     * 在本地保存一条消息
     *
     * @param type
     * @param sessionId
     * @param message
     * @param front     是否将该消息放置在最前方
     *                  保证消息在本地点击发出时显示的顺序
     * @return
     */
    public int saveLocalMessage(int type, String sessionId, String message,
                                long sentTime, String account, boolean front) {
        // A null session id is rejected before the binder is checked, with the same -1 used for
        // remote failure.
        if (sessionId == null) return -1;
        if (!checkBinder()) return -1;
        try {
            // The service's result code is returned unchanged; only local failures are mapped to
            // -1.
            int code = BinderManager.getInstance().getBinder().
                    saveLocalMessageV2(type, sessionId, message, sentTime, account, front);
            return code;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 根据会话ID获取目前消息的数量
     *
     * @param sessionId 会话Id
     * @return
     */
    public int getMessageNum(long sessionId) {
        // -1 marks failure, keeping it apart from a real count of zero.
        if (!checkBinder()) return -1;
        try {
            int num = BinderManager.getInstance().getBinder().getMessageNum(sessionId);
            return num;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 根据群组ID获取群组消息的数量
     *
     * @param groupId 群组Id
     * @return
     */
    public int getGroupMessageNum(long groupId) {
        // Unlike getMessageNum this catches every Exception, not just RemoteException, before
        // falling back to -1.
        if (!checkBinder()) return -1;
        try {
            int num = BinderManager.getInstance().getBinder().getGroupMessageNum(groupId);
            return num;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 标记一条消息为已读
     *
     * @param type  存储区类型
     * @param msgId 消息标识id
     */
    public void readMessage(int type, int msgId) {
        // Nothing is returned, so a failed mark-as-read is only printed and the caller is not
        // told.
        if (!checkBinder()) return;

        try {
            BinderManager.getInstance().getBinder().readMessage(type, msgId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一条消息
     *
     * @param type  存储区类型
     * @param msgId 消息标识id
     */
    public void deleteMessage(int type, int msgId) {
        // Like readMessage, failures here are printed and not reported to the caller.
        if (!checkBinder()) return;

        try {
            BinderManager.getInstance().getBinder().deleteMessage(type, msgId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获取消息
     *
     * @param msgId 消息标识id
     * @return
     */
    public WDMessage findMsgByMsgId(int type, int msgId) {
        // A null reply from the service skips parsing and falls through to the null return.
        if (!checkBinder()) return null;

        try {
            String message = BinderManager.getInstance().getBinder().findMsgByMsgId(type, msgId);
            if (message != null) {
                Log.d(TAG, "获取到消息信息：" + message);
                // Uses a fresh Gson instance rather than the inherited mGson; the result is one
                // WDMessage, not a list.
                return new Gson().fromJson(message, WDMessage.class);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据关键字获取消息列表
     *
     * @param sessionId
     * @param limit
     * @param type
     * @param msgId
     * @param keywords
     * @return
     */
    public List<WDMessage> queryMsgListByKeywords(int type, String sessionId, long msgId, int limit, int asc, String keywords) {
        // A null session id is rejected first, before any remote work.
        if (sessionId == null) return null;
        if (!checkBinder()) return null;
        // Stays null when the reply is empty or the remote call fails, so null does not mean zero
        // matches.
        List<WDMessage> imMessageList = null;
        try {
            String messageList = BinderManager.getInstance().getBinder()
                    .queryMsgListByKeywordsV2(type, sessionId, msgId, limit, asc, keywords);
            Log.d(TAG, "queryMsgListByKeywords result[" + messageList + "]");
            // TextUtils.isEmpty treats both null and "" as empty, so parsing only runs on a
            // non-empty reply.
            if (!TextUtils.isEmpty(messageList)) {
                GetMessageListResponse response = mGson.fromJson(messageList, GetMessageListResponse.class);
                imMessageList = response.list;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return imMessageList;
    }

    /**
     * 根据消息ID和查找范围获取消息列表
     *
     * @param type
     * @param sessionId
     * @param msgId
     * @param limit
     * @param msgNum
     * @param desc
     * @return
     */
    public List<WDMessage> queryMsgListByIdAndRange(int type, String sessionId, long msgId,
                                                           int limit, int msgNum, int desc) {
        // Same guard order as queryMsgListByKeywords: the session id check first, then the binder.
        if (sessionId == null)
            return null;

        if (!checkBinder())
            return null;

        List<WDMessage> imMessageList = null;
        try {
            // msgNum and desc are forwarded as given; the result list keeps whatever order the
            // service returns.
            String messageList = BinderManager.getInstance().getBinder().
                            queryMsgListByIdAndRangeV2(type, sessionId, msgId, limit, msgNum, desc);
            Log.d(TAG, "queryMsgListByIdAndRange result[" + messageList + "]");
            // An empty reply leaves imMessageList null rather than an empty list.
            if (!TextUtils.isEmpty(messageList)) {
                GetMessageListResponse response = mGson.fromJson(messageList, GetMessageListResponse.class);
                imMessageList = response.list;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return imMessageList;
    }

    /**
     * 通过关键字检索id之后的消息数量(包含id消息)
     *
     * @param type      存储区
     * @param sessionId 会话
     * @param keywords  关键字
     * @return
     */
    public int queryCountByContent(int type, long sessionId, String keywords) {
        // -1 is returned on any exception, which keeps it apart from a count of zero matches.
        if (!checkBinder()) return -1;

        try {
            int count = BinderManager.getInstance().getBinder().
                            queryCountByContent(type, sessionId, keywords);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 按天获取图片消息信息
     *
     * @param sessionId 会话ID
     * @param time      指定日期的当天零点的时间戳
     * @param limit     拉取数目
     * @param msgId
     * @param desc      拉取方向  true - 倒序   false - 顺序
     * @return
     */
    public String getPictureMsgList(String sessionId, int type,
                                    long time, long msgId, int limit, boolean desc) {
        // Unlike the other list queries, the raw JSON string is returned unparsed, so callers
        // decode it themselves.
        if (sessionId == null) return null;
        if (!checkBinder()) return null;
        try {
            String data = BinderManager.getInstance().getBinder()
                    .getPictureMsgList(sessionId, type, time, msgId, limit, desc);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取最近聊天的列表
     *
     * @return
     */
    public List<LatestMessage> getLatestSessionList() {
        if (!checkBinder()) return null;
        try {
            // Parsed only when non-empty; an empty reply and a remote failure both end in null.
            String list = BinderManager.getInstance().getBinder().getLatestSessionList();
            Log.d(TAG, "getLatestSessionList result[" + list + "]");

            if (!TextUtils.isEmpty(list)) {
                // Builds its own Gson instead of using mGson; the list comes from
                // LatestSessionListResponse.
                LatestSessionListResponse response = new Gson().fromJson(list, LatestSessionListResponse.class);
                return response.list;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取最近聊天的列表
     *
     * @return
     */
    public List<LatestMessage> getLatestSessionList(String extra) {
        if (!checkBinder()) return null;
        try {
            // Same decoding as the no-argument version; extra is forwarded to the V2 call
            // unchanged.
            String list = BinderManager.getInstance().getBinder().getLatestSessionListV2(extra);
            Log.d(TAG, "getLatestSessionList result[" + list + "]");

            if (!TextUtils.isEmpty(list)) {
                LatestSessionListResponse response = new Gson().fromJson(list, LatestSessionListResponse.class);
                return response.list;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取最近聊天的列表 (包含分组)
     *
     * @return
     */
    public List<LatestMessage> getLatestSessionList(String sessionId, String extra) {
        if (!checkBinder()) return null;
        try {
            // Adds a session id to the V3 call so that grouped sessions can be listed; decoding
            // matches the overloads above.
            String list = BinderManager.getInstance().getBinder().getLatestSessionListV3(sessionId, extra);
            Log.d(TAG, "getLatestSessionList result[" + list + "]");

            if (!TextUtils.isEmpty(list)) {
                LatestSessionListResponse response = new Gson().fromJson(list, LatestSessionListResponse.class);
                return response.list;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除会话的未读状态
     *
     * @param account 会话ID
     * @param time
     */
    public void cleanSessionUnreadStatus(String account, long time) {
        // A null account returns quietly without reaching the service.
        if (account == null) return;
        if (!checkBinder()) return;

        try {
            BinderManager.getInstance().getBinder().cleanSessionUnreadStatusV2(account, time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除会话的未读状态 (包含分组)
     *
     * @param id    会话ID
     * @param extra
     * @param time
     */
    public void cleanSessionUnreadStatus(String id, String extra, long time) {
        if (id == null) return;
        if (!checkBinder()) return;

        try {
            // The grouped variant: extra is forwarded unchanged, and only a null id is rejected
            // locally.
            BinderManager.getInstance().getBinder().cleanSessionUnreadStatusV3(id, extra, time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前会话的最后一条消息
     *
     * @param sessionId 会话Id
     * @return
     */
    public LatestMessage getCurrentLatestMessage(long sessionId) {
        if (!checkBinder()) return null;
        try {
            // There is no empty check here, so a null reply makes Gson return null, the same value
            // as a failed call.
            String data = BinderManager.getInstance().getBinder().getCurrentLatestMessage(sessionId);
            Log.d(TAG, "getCurrentLatestMessage result[" + data + "]");
            return new Gson().fromJson(data, LatestMessage.class);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除一个聊天会话
     *
     * @param sess       会话ID
     * @param type       存储区
     * @param delType    移除类型(仅从会话列表中移除 1 /将聊天记录漫游删除 2/将聊天记录完整删除 3)
     * @param removeRoam
     */
    public void deleteChatSession(String sess, int type, long delType, boolean removeRoam) {
        // A null session id returns without calling the service; delType and removeRoam are
        // forwarded as given.
        if (sess == null) return;
        if (!checkBinder()) return;

        try {
            BinderManager.getInstance().getBinder().deleteChatSessionV2(sess, type, delType, removeRoam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一个聊天会话 (包含删除分组)
     *
     * @param sess
     * @param extra      其他信息（PASS中标识分组）
     * @param type       存储区
     * @param delType    移除类型(仅从会话列表中移除 1 /将聊天记录漫游删除 2/将聊天记录完整删除 3)
     * @param removeRoam
     */
    public void deleteChatSession(String sess, String extra, int type, long delType, boolean removeRoam) {
        // Same guards as the other overload, with extra forwarded to deleteChatSessionV3.
        if (sess == null) return;
        if (!checkBinder()) return;

        try {
            BinderManager.getInstance().getBinder().deleteChatSessionV3(sess, extra, type, delType, removeRoam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 置顶
     *
     * @param id   会话ID
     * @param time 时间戳,本地会话时为-1
     */
    public void topSession(String id, long time) {
        if (id == null) return;
        if (!checkBinder()) return;

        try {
            // The time is forwarded without a range check, so the -1 documented for local sessions
            // reaches topSessionV2.
            BinderManager.getInstance().getBinder().topSessionV2(id, time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消置顶
     *
     * @param sessionId
     * @param time
     */
    public void cancelTopSession(String sessionId, long time) {
        // Only a positive time gets through: with time 0 or -1 the method returns before the
        // binder is checked.
        if (sessionId == null || time <= 0) return;
        if (!checkBinder()) return;

        try {
            BinderManager.getInstance().getBinder().cancelTopSessionV2(sessionId, time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据账号和id获取未读消息个数 单聊备用 群组后期加上
     *
     * @param sessionId 会话Id
     * @param msgId     消息Id
     * @return
     */
    public int getUnReadMessageNum(String sessionId, long msgId) {
        // -1 is returned both for a null session id and for a failed remote call.
        if (sessionId == null) return -1;
        if (!checkBinder()) return -1;
        try {
            int num = BinderManager.getInstance().getBinder().getUnReadMessageNumV2(sessionId, msgId);
            return num;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取某个会话的未读消息数量
     *
     * @param sessionId
     * @return
     */
    public int getUnReadMessageNum(String sessionId) {
        if (sessionId == null) return -1;
        if (!checkBinder()) return -1;
        try {
            // The V3 call takes only the session id, with no message cursor.
            int num = BinderManager.getInstance().getBinder().getUnReadMessageNumV3(sessionId);
            return num;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 根据会话ID、分组ID和消息标识ID获取未读消息个数
     *
     * @param sessionId 会话Id
     * @param extra
     * @param msgId     消息Id
     * @return
     */
    public int getUnReadMessageNum(String sessionId, String extra, long msgId) {
        if (sessionId == null) return -1;
        if (!checkBinder()) return -1;
        try {
            // Same as the two-argument count plus an extra value that is forwarded unchanged.
            int num = BinderManager.getInstance().getBinder().getUnReadMessageNumV4(sessionId, extra, msgId);
            return num;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 根据会话ID和分组ID获取未读消息个数
     *
     * @param sessionId
     * @param extra
     * @return
     */
    public int getUnReadMessageNum(String sessionId, String extra) {
        if (sessionId == null) return -1;
        if (!checkBinder()) return -1;
        try {
            // The grouped count without a message id; a null sessionId is rejected first.
            int num = BinderManager.getInstance().getBinder().getUnReadMessageNumV5(sessionId, extra);
            return num;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取所有会话总的未读消息数量
     *
     * @return
     */
    public int getUnReadTotalMessageNum() {
        if (!checkBinder()) return -1;
        try {
            // Reuses the per-session V2 query with fixed arguments instead of a dedicated total
            // call.
            int num = BinderManager.getInstance().getBinder().getUnReadMessageNumV2("", -1);
            return num;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取某个会话  *群聊* 中先圈me未读的位置
     *
     * @param dstId
     * @return
     */
    public int getFirstUnReadAtMeMsg(long dstId) {
        if (!checkBinder()) return -1;
        try {
            // The service's value is returned unchanged; any exception maps to -1.
            int at = BinderManager.getInstance().getBinder().getFirstUnReadAtMeMsg(dstId);
            return at;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 获取最后一条消息
     *
     * @return
     */
    public LatestMessage getLastMessage() {
        if (!checkBinder()) return null;
        try {
            String lastMessage = BinderManager.getInstance().getBinder().getLastMessage();
            Log.d(TAG, "getLastMessage >>> " + lastMessage);
            // An empty or null reply returns null before Gson is asked to parse it.
            if (TextUtils.isEmpty(lastMessage)) return null;
            return mGson.fromJson(lastMessage, LatestMessage.class);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
