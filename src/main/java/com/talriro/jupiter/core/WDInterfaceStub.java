/*
 * Implements the binder side of IWDInterface. Nearly every method passes its arguments to a static
 * native manager (core, chat, biz chat, group, friendship, call, trace or room) or to
 * LocalChatManager, and returns that manager's value unchanged. Login identity, the token and
 * listener registration go through the MsgPushManager given to the constructor. init stores the
 * parsed config in the static WDService.mConfigInner, which the two HTTP methods later read for
 * host choice and app id. Async methods hand the caller's ICallBack to native, while each Sync
 * variant wraps the same native call in a per-call lock and condition and blocks for a bounded
 * time.
 */
package com.talriro.jupiter.core;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.IMessageSendCallBack;
import com.talriro.jupiter.IWDChannelStatusListener;
import com.talriro.jupiter.IWDInterface;
import com.talriro.jupiter.IWDMessageListener;
import com.talriro.jupiter.IWDRoomMessageListener;
import com.talriro.jupiter.IWDSystemMessageListener;
import com.talriro.jupiter._native.WDNativeBizChatManager;
import com.talriro.jupiter._native.WDNativeCallManager;
import com.talriro.jupiter._native.WDNativeChatManager;
import com.talriro.jupiter._native.WDNativeFriendshipManager;
import com.talriro.jupiter._native.WDNativeGroupManager;
import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter._native.WDNativeRoomManger;
import com.talriro.jupiter._native.WDNativeTraceManager;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.http.builder.PostStringBuilder;
import com.talriro.jupiter.http.callback.StringCallback;
import com.talriro.jupiter.local.LocalChatManager;
import com.talriro.jupiter.local.LocalMonitorManager;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.MD5Utils;
import com.talriro.jupiter.utils.RSAUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jni调用的核心接口
 *
 */
public class WDInterfaceStub extends IWDInterface.Stub {

  private final static String TAG = "WDInterfaceStub";
  /**
   * This is the number of seconds each Sync method waits on its condition before it returns
   * its result.
   */
  private static final int TIME_OUT = 15;
  /**
   * Assigned once in the constructor and never replaced. Every login, token, channel-status and
   * listener method below goes through it, so a null here would make all of them throw.
   */
  private MsgPushManager msgPushManager;
  /**
   * Guards WDNativeManager.init so that native initialisation happens at most once for each stub
   * instance. Nothing in this class sets it back to false, and unInit leaves it as it is.
   */
  private boolean isInited = false;

  /**
   * All user id, token and listener state is kept in the MsgPushManager passed in here. This stub
   * holds only the init flag; each Sync method keeps its own result.
   */
  public WDInterfaceStub(MsgPushManager msgPushManager) {
    this.msgPushManager = msgPushManager;
  }

  /**
   * Parses the config, publishes it to the shared static field, asks the monitor manager for its
   * report upload, and only on the first accepted config initialises the native layer. A config
   * whose ip is empty changes nothing at all, not even the shared field.
   */
  @Override
  public void init(String configString)
      throws RemoteException {

    Log.i(TAG, "init  >>>>> :" + configString);

    WDConfigInner wdConfigInner = new WDConfigInner();
    // The parsed object is read directly for its ip on the next line, so parse must return a
    // non-null object for init to proceed.
    WDConfigInner configInner = wdConfigInner.parse(configString);

    // TextUtils.isEmpty is true for both null and an empty string. In either case init returns
    // quietly, and the previous config and native state stay in place.
    if (TextUtils.isEmpty(configInner.ip)) {
      return;
    }

    Logs.d(TAG, "start call jni init");

    // This is set before the isInited check, so a second init with a different config still
    // replaces the shared config that the HTTP methods read, even though native init is then
    // skipped.
    WDService.mConfigInner = configInner;

    // Runs reuploadNetStatusReports on the LocalMonitorManager for msgPushManager's current
    // context. It does this on every init that passes the ip check, not only the first one.
    LocalMonitorManager.getInstance(msgPushManager.getCurrentContext())
        .reuploadNetStatusReports(msgPushManager.getCurrentContext());

    // The flag becomes true only after WDNativeManager.init returns. If that call throws, the
    // exception leaves init with the flag still false, so a later init tries native initialisation
    // again.
    if (!isInited) {
      Log.i(TAG, "jni init" + configString);
      WDNativeManager.init(configInner);
      isInited = true;
    }
  }

  /**
   * Tears down only the native layer. The shared config, the stored login data and isInited are
   * left untouched.
   */
  @Override
  public void unInit() throws RemoteException {
    Logs.logInfo(TAG, "start call jni unInit");
    WDNativeManager.unInit();
  }

  /**
   * Kills the whole process hosting this binder, so the native state and every registered listener
   * go with it, and callers find the binder dead on their next call.
   */
  @Override
  public void killSelf() throws RemoteException {
    android.os.Process.killProcess(android.os.Process.myPid());
  }



  /**
   * Saves the user id and token to msgPushManager before forwarding, so getCurrentUserId and
   * getCurrentToken return them at once. The yxToken, imToken and wdToken values go only to native
   * and are not kept on the Java side.
   */
  @Override
  public void setLoginInfo(String userId, String token, String yxToken, String imToken, String wdToken)
      throws RemoteException {
    Logs.logInfo(TAG, "setLoginInfo " + " userId:" + userId);
    msgPushManager.saveCurrentLoginUserId(userId);
    msgPushManager.saveCurrentToken(token);
    WDNativeManager.setLoginInfo(userId, token, yxToken, imToken, wdToken);
  }

  /**
   * Uses the same save-then-forward order as setLoginInfo. isForce is logged under the label
   * autoLogin and passed on as is, and the login outcome reaches the caller only through the
   * callback given to native.
   */
  @Override
  public void login(String userId, String token, boolean isForce, ICallBack callBack) {
    Logs.logInfo(TAG,
        "login " + " userId:" + userId + " autoLogin:" + isForce);
    msgPushManager.saveCurrentLoginUserId(userId);
    msgPushManager.saveCurrentToken(token);
    WDNativeManager.login(userId, token, isForce, callBack);
  }

  @Override
  public String getCurrentUserId()
      throws RemoteException {
    return msgPushManager.getCurrentUserId();
  }

  /**
   * Both HTTP methods read this value twice per request: once to build the signed string and once
   * for the authentication header.
   */
  @Override
  public String getCurrentToken()
      throws RemoteException {
    return msgPushManager.getCurrentUserToken();
  }

  /**
   * Clears the stored user info before native logout starts, so getCurrentUserId and
   * getCurrentToken already reflect the cleared state while callBack is still pending.
   */
  @Override
  public void logout(ICallBack callBack) throws RemoteException {
    msgPushManager.clearCurrentUserInfo();
    WDNativeManager.logout(callBack);
  }

  @Override
  public String logoutSync() throws RemoteException {
    // Like the other Sync methods, this one waits at most TIME_OUT seconds for the logout result.
    msgPushManager.clearCurrentUserInfo();
    // The callback writes into this call's own result.
    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();
    // A one-element array lets the anonymous callback write a value back, since a lambda or inner
    // class can capture only effectively final locals. Every Sync method below uses the same
    // holder.
    final String[] result = new String[1];

    try {
      lock.lock();
      WDNativeManager.logout(new ICallBack.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
          // Because the lock is reentrant, this also works when native invokes the callback on the
          // calling thread, which already holds the lock.
          lock.lock();
          result[0] = data;
          condition.signal();
          lock.unlock();
        }
      });
      // Unlike the other Sync methods, this one skips waiting when the result is already set. That
      // only happens when native has called back on this same thread before returning.
      if (result[0] == null) {
        // If the wait times out, result[0] is still null and null is returned. An interruption is
        // caught below and printed, and whatever result holds at that moment is returned.
        condition.await(TIME_OUT, TimeUnit.SECONDS);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Releasing in finally means a throwing native call or an interrupted wait never leaves this
      // per-call lock held. No other call can see this lock, since it is a local.
      lock.unlock();
    }
    return result[0];
  }

  /**
   * Asks the server over HTTP instead of native. It builds a JSON body from userId, bizType and
   * subBizType, signs body plus token, posts it with appid, authentication and sign headers, and
   * passes the raw reply or a failure JSON to callBack. The method returns before the request
   * completes.
   */
  @Override
  public void getUserIsOnlineFromHttp(final long userId, final String bizType,
      final String subBizType, final ICallBack callBack) throws RemoteException {
    WDConfigInner wdConfigInner = WDService.mConfigInner;
    if (wdConfigInner != null) {
      String url;
      // deployNormalServer chooses between two fixed hosts that share the same path.
      if (wdConfigInner.deployNormalServer) {
        url = "https://im-web.prod.example/api/user/onlineUsers.json";
      } else {
        url = "https://im-web.test.example/api/user/onlineUsers.json";
      }

      Log.d("TAG", "getUserIsOnlineFromHttp url:" + url);

      // A null bizType or subBizType makes JSONObject.put remove that key instead of storing null,
      // so the key is then missing from both the body and the signed string.
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("userId", userId);
        jsonObject.put("bizType", bizType);
        jsonObject.put("subBizType", subBizType);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // For a body {"userId":5,"bizType":"a","subBizType":"b"} and token t1, the string that gets
      // hashed is that body followed by _t1. A null token is appended as the text null by string
      // concatenation.
      String content = jsonObject.toString() + "_" + getCurrentToken();

      // The MD5 form returned by MD5Utils for that string is what gets encrypted into the
      // signature.
      String md5Content = MD5Utils.getMD5Format(content);
      // An embedded public key in the encoded form that RSAUtil.getPublicKey expects. The same
      // literal appears again in getGroupInfoFromServerAsyn, so both copies have to be changed
      // together.
      String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEFIbO/lT79ci7fIZMeZpSiGzwcC7d5PEeeDTZ96qq9Wk5LghLMK7CYFJVOzmQCPm0jw2jcd80laIKdg+3MMUG5o4Y0zqmLWVqMiWQv588j2h4St3wpKE8HDC9bO0urKTpf1t8f+MWe3oVnXt77nuyAqmWEqzQDIeYT8KEmv0FwwIDAQAB";
      String sign = null;
      try {
        // If key parsing or encryption throws, the exception is only printed and sign keeps its
        // initial null value.
        sign = RSAUtil.encrypt(md5Content, RSAUtil.getPublicKey(publicKey));
      } catch (Exception e) {
        e.printStackTrace();
      }


      // The body posted is the JSON alone, without the token suffix. The token goes separately in
      // the authentication header, and appid comes from the shared config read at the top of the
      // method.
      PostStringBuilder postStringBuilder =
          OkHttpUtil.postString().url(url).content(jsonObject.toString())
              .mediaType(MediaType.parse("application/json; charset=utf-8"))
              .addHeader("Content-Type", "application/json").addHeader("appid", wdConfigInner.appId)
              .addHeader("authentication", getCurrentToken());
      // execute hands the request to OkHttpUtil with a StringCallback, so the answer arrives later
      // through onError or onResponse, after this method has returned.
      postStringBuilder.addHeader("sign", sign).build()
          .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
              // A failed request is reported as a JSON object with f set to false and msg set to
              // request failed, the same shape the no-config branch sends. An exception thrown by
              // callBack here, such as a RemoteException from a dead caller, is only printed.
              JSONObject defaultResp = new JSONObject();
              try {
                defaultResp.put("f", false);
                defaultResp.put("msg", "request failed");
                callBack.callback(defaultResp.toString());
              } catch (Exception e1) {
                e1.printStackTrace();
              }
              Log.d("TAG", "getUserIsOnlineFromHttp onError:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
              try {
                // The raw server body is passed on unchanged; nothing here parses it or checks
                // whether it reports success.
                callBack.callback(response);
              } catch (RemoteException e) {
                e.printStackTrace();
              }
              Log.d("TAG", "getUserIsOnlineFromHttp onResponse:" + response);
            }
          });
    } else {
      // When WDService.mConfigInner is null (this class only assigns it in init), no request is
      // attempted and the failure JSON is delivered at once, on the calling thread.
      JSONObject defaultResp = new JSONObject();
      try {
        defaultResp.put("f", false);
        defaultResp.put("msg", "request failed");
        callBack.callback(defaultResp.toString());
      } catch (Exception e) {
        // If the first delivery throws, delivery is tried once more with the same JSON. An
        // exception from this second call leaves the method, which is declared to throw
        // RemoteException.
        callBack.callback(defaultResp.toString());
      }
    }
  }

  @Override
  public long getAndUpdateTimeFromServer() throws RemoteException {
    // Returns the native value unchanged and keeps no copy of it on the Java side.
    return WDNativeManager.getServerTime();
  }

  @Override
  public void linkSting(int code) throws RemoteException {
    // The code is forwarded to native as given; this class attaches no meaning to it.
    WDNativeManager.linkSting(code);
  }

  @Override
  public void onForeground(boolean isForeground) throws RemoteException {
    // Only forwards the flag, and nothing here remembers the last value.
    WDNativeManager.onForeground(isForeground);
  }

  /**
   * All four listener kinds (chat, system, channel status and room) are stored in msgPushManager,
   * and this class adds no logic of its own. Each unregister method takes no argument, so it
   * cannot say which listener to remove.
   */
  @Override
  public void registerChatMessageListener(IWDMessageListener iSdkMessageListener)
      throws RemoteException {
    msgPushManager.registerChatMessageListener(iSdkMessageListener);
  }

  @Override
  public void unRegisterMessageListener() throws RemoteException {
    msgPushManager.unRegisterChatMessageListener();
  }

  @Override
  public void registerSystemMessageListener(
      IWDSystemMessageListener iSdkSystemMessageListener) throws RemoteException {
    msgPushManager.registerSystemMessageListener(iSdkSystemMessageListener);
  }

  @Override
  public void unRegisterSystemMessageListener() throws RemoteException {
    msgPushManager.unRegisterSystemMessageListener();
  }

  @Override
  public void registerChannelStatusListener(
      IWDChannelStatusListener iSdkChannelStatusListener) throws RemoteException {
    msgPushManager.registerChannelStatusListener(iSdkChannelStatusListener);
  }

  @Override
  public void unRegisterChannelStatusListener() throws RemoteException {
    msgPushManager.unRegisterChannelStatusListener();
  }

  @Override
  public int getCurrentChannelStatus() throws RemoteException {
    // The status number comes from msgPushManager, not from native.
    return msgPushManager.getCurrentChannelStatus();
  }

  @Override
  public void registerRoomMessageListener(IWDRoomMessageListener listener) throws RemoteException {
    msgPushManager.registerRoomMessageListener(listener);
  }

  @Override
  public void unRegisterRoomMessageListener() throws RemoteException {
    msgPushManager.unRegisterRoomMessageListener();
  }

  @Override
  public String getLatestSessionList() throws RemoteException {
    // The three session-list versions differ only in their filter: the first takes none, V2 takes
    // a gaoCode, and V3 takes a bizType and a gaoCode. Each returns the native string as is.
    return WDNativeChatManager.getLatestSessions();
  }

  @Override
  public String getLatestSessionListV2(String gaoCode) throws RemoteException {
    return WDNativeChatManager.getLatestSessionsV2(gaoCode);
  }

  @Override
  public String getLatestSessionListV3(String bizType, String gaoCode) throws RemoteException {
    return WDNativeChatManager.getLatestSessionsV3(bizType, gaoCode);
  }

  @Override
  public void cleanSessionUnreadStatusV2(String gaoCode, long timeStamp) throws RemoteException {
    // The V2 and V3 forms differ only in the extra bizType that V3 passes first. The timeStamp is
    // forwarded unchanged.
    WDNativeChatManager.cleanUnreadStatusV2(gaoCode, timeStamp);
  }

  @Override
  public void cleanSessionUnreadStatusV3(String bizType, String gaoCode, long timeStamp)
      throws RemoteException {
    WDNativeChatManager.cleanUnreadStatusV3(bizType, gaoCode, timeStamp);
  }


  @Override
  public String getCurrentLatestMessage(long requestSeq) throws RemoteException {
    return WDNativeChatManager.getLatestMessage(requestSeq);
  }

  @Override
  public void deleteChatSessionV2(String gaoCode, int type, long seq, boolean isAlsoDeleteAll) throws RemoteException {
    // Arguments reach native in the same order they arrive here. V3 below adds only a leading
    // bizType.
    WDNativeChatManager.deleteChatSessionV2(gaoCode,type,seq,isAlsoDeleteAll);
  }

  @Override
  public void deleteChatSessionV3(String bizType,String gaoCode, int type, long seq, boolean isAlsoDeleteAll) throws RemoteException {
    WDNativeChatManager.deleteChatSessionV3(bizType,gaoCode,type,seq,isAlsoDeleteAll);
  }

  @Override
  public void topSessionV2(String gaoCode, long requestSeq) throws RemoteException {
    // Topping and cancelling the top position both take a gaoCode and a requestSeq and return
    // nothing, so no result is reported back.
    WDNativeChatManager.topSessionV2(gaoCode,requestSeq);
  }

  @Override
  public void cancelTopSessionV2(String gaoCode, long requestSeq) throws RemoteException {
    WDNativeChatManager.cancelTopSessionV2(gaoCode,requestSeq);
  }

  @Override
  public int getUnReadMessageNumV2(String gaoCode,long requestSeq) throws RemoteException {
    // The four counter versions are selected by argument set: V2 takes gaoCode and requestSeq, V3
    // takes gaoCode only, V4 adds bizType to V2's pair, and V5 adds bizType to V3's.
    return WDNativeChatManager.getUnReadMessageNumV2(gaoCode,requestSeq);
  }

  @Override
  public int getUnReadMessageNumV3(String gaoCode) throws RemoteException {
    return WDNativeChatManager.getUnReadMessageNumV3(gaoCode);
  }


  @Override
  public int getUnReadMessageNumV4(String bizType, String gaoCode, long requestSeq)
      throws RemoteException {
    return WDNativeChatManager.getUnReadMessageNumV4(bizType, gaoCode, requestSeq);
  }

  @Override
  public int getUnReadMessageNumV5(String bizType, String gaoCode) throws RemoteException {
    return WDNativeChatManager.getUnReadMessageNumV5(bizType, gaoCode);
  }

  @Override
  public void sendBizCustomChatMsg(String data, ICallBack callBack) throws RemoteException {
    // The business chat, not-disturb and online-notice methods pass the caller's callback straight
    // to WDNativeBizChatManager, so their results arrive only through that callback.
    WDNativeBizChatManager.sendBizCustomChatMsg(data, callBack);
  }

  @Override
  public void setNotDisturbMode(boolean isOpen, String gaoCode, String markName,
      ICallBack resultCallback) throws RemoteException {
    WDNativeBizChatManager.setNotDisturbMode(isOpen, gaoCode, markName, resultCallback);
  }

  @Override
  public void getNotDisturbMode(String gaoCode, String markName, ICallBack resultCallback)
      throws RemoteException {
    WDNativeBizChatManager.getNotDisturbMode(gaoCode, markName, resultCallback);
  }

  @Override
  public void subscribeOnlineNotice(String gaoCode, ICallBack resultCallback)
      throws RemoteException {
    WDNativeBizChatManager.subscribeOnlineNotice(gaoCode, resultCallback);
  }

  @Override
  public void unSubscribeOnlineNotice(String gaoCode, ICallBack resultCallback)
      throws RemoteException {
    WDNativeBizChatManager.unSubscribeOnlineNotice(gaoCode, resultCallback);
  }

  @Override
  public int createMessage(int contentType, String content) throws RemoteException {
    // createMessage, updateMessage and sendCreatedMessage all go to WDNativeChatManager and return
    // its values unchanged.
    return WDNativeChatManager.createMessage(contentType, content);
  }

  @Override
  public int updateMessage(int messageId, int contentType, String content) throws RemoteException {
    // Arguments are passed in native order, with contentType before messageId, which differs from
    // this method's own parameter order.
    return WDNativeChatManager.updateMessage(contentType, messageId, content);
  }

  @Override
  public void sendCreatedMessage(int sessionType, int messageId, ICallBack callback)
      throws RemoteException {

    WDNativeChatManager.sendCreatedMessage(sessionType, messageId, callback);
  }

  @Override
  public void send(int insId, int contentType, String content, ICallBack callback)
      throws RemoteException {
    WDNativeChatManager.send(contentType, content, callback);
  }

  @Override
  public void sendFileMsg(int msgType, int type, String targetId, IMessageSendCallBack listener)
      throws RemoteException {
    // File sends, content sends and sendMsgAgainByMsgId go through the LocalChatManager singleton
    // instead of native, and report through IMessageSendCallBack rather than ICallBack.
    LocalChatManager.getInstance().sendFileMsg(msgType,type,targetId,listener);
  }

  @Override
  public void sendContent(int msgType, String content, IMessageSendCallBack listener)
      throws RemoteException {
    LocalChatManager.getInstance().sendContentMsg(msgType,content,listener);
  }


  @Override
  public void readMessage(int sessionType, int conversationId) throws RemoteException {
    // Forwards sessionType and conversationId without checking them.
    WDNativeChatManager.readMessage(sessionType, conversationId);
  }

  @Override
  public int getMessageNum(long conversationId) throws RemoteException {
    // The single-chat and group counts use separate native calls; both take a long conversationId.
    return WDNativeChatManager.getMessageNum(conversationId);
  }

  @Override
  public int getGroupMessageNum(long conversationId) throws RemoteException {
    return WDNativeChatManager.getGroupMessageNum(conversationId);
  }

  @Override
  public void createGroup(String groupName, long[] ids, ICallBack callback)
      throws RemoteException {
    // The id array is passed to native as given, so an empty or duplicated array is left to native
    // to handle. The biz form below maps to the native V2 call.
    WDNativeGroupManager.createGroup(groupName, ids, callback);
  }

  @Override
  public void createGroupByBizTypeAndBizId(String bizType, String bizId, String groupName,
      long[] ids, ICallBack callback) throws RemoteException {
    WDNativeGroupManager.createGroupV2(bizType, bizId, groupName, ids, callback);
  }

  @Override
  public String getMyGroupList(int startIndex, int psize, int type) throws RemoteException {
    // Pages by startIndex and psize, while the ByGTypes and ByBizTypes variants map to native V2
    // and V3 and take offset and limit.
    return WDNativeGroupManager.getMyGroupList(startIndex, psize, type);
  }

  @Override
  public String getMyGroupListByGTypes(int[] groupTypes, int offset, int limit)
      throws RemoteException {
    return WDNativeGroupManager.getMyGroupListV2(groupTypes, offset, limit);
  }

  @Override
  public String getMyGroupListByBizTypes(String[] bizType, int offset, int limit)
      throws RemoteException {
    return WDNativeGroupManager.getMyGroupListV3(bizType, offset, limit);
  }

  @Override
  public String queryMyGroupList(int type, String queryString) throws RemoteException {
    return WDNativeGroupManager.queryMyGroupList(type, queryString);
  }

  @Override
  public String queryMyGroupListByKeyWordsAndGTypes(String queryString, int[] groupTypes)
      throws RemoteException {
    // Native V2 and V3 take the type filter first and the query second, the reverse of this
    // method's own parameter order.
    return WDNativeGroupManager.queryMyGroupListV2(groupTypes, queryString);
  }

  @Override
  public String queryMyGroupListByKeyWordsAndBizTypes(String queryString, String[] bizType)
      throws RemoteException {
    return WDNativeGroupManager.queryMyGroupListV3(bizType, queryString);
  }

  @Override
  public int getMyGroupNumber(int call_type_me) throws RemoteException {
    // call_type_me is passed on unchanged as the only native argument.
    return WDNativeGroupManager.getMyGroupNumber(call_type_me);
  }

  @Override
  public int getGroupUserNumber(long groupIns) throws RemoteException {
    return WDNativeGroupManager.getGroupUserNumber(groupIns);
  }

  @Override
  public String getGroupUserList(long groupIns, int count, int version) throws RemoteException {
    // count and version are forwarded unchanged; this class does not compare versions.
    return WDNativeGroupManager.getGroupUserList(groupIns, count, version);
  }

  @Override
  public void addUserToGroup(long groupIns, long[] ids, int type, ICallBack callback)
      throws RemoteException {

    // type is forwarded with the ids, and the outcome arrives only through callback.
    WDNativeGroupManager.addUserToGroup(groupIns, ids, type, callback);
  }

  @Override
  public void deleteUserFromGroup(long groupIns, long[] ids, ICallBack callback)
      throws RemoteException {
    WDNativeGroupManager.deleteUserFromGroup(groupIns, ids, callback);
  }

  @Override
  public String getGroupInfo(long groupIns) throws RemoteException {
    // Returns native's answer at once, while getGroupInfoFromServer hands the callback to native
    // and getGroupInfoFromServerAsyn fetches over HTTP.
    return WDNativeGroupManager.getGroupInfo(groupIns);
  }

  @Override
  public void getGroupInfoFromServer(long groupIns, ICallBack callback)
      throws RemoteException {
    WDNativeGroupManager.getGroupInfoFromServer(groupIns, callback);
  }

  /**
   * 拉群信息，异步
   */
  @Override
  public void getGroupInfoFromServerAsyn(long groupIns, final ICallBack callback)
      throws RemoteException {

    // Follows the same steps as getUserIsOnlineFromHttp, but the signed JSON holds only groupId.
    // For groupIns 42 and token abc, the MD5 input is {"groupId":42}_abc.
    WDConfigInner wdConfigInner = WDService.mConfigInner;
    if (wdConfigInner != null) {
      String url;
      // The same deployNormalServer switch selects one of two fixed hosts that share this path.
      if (wdConfigInner.deployNormalServer) {
        url = "https://im-web.prod.example/api/group/getGroupInfo.json";
      } else {
        url = "https://im-web.test.example/api/group/getGroupInfo.json";
      }

      Log.d("TAG", "getGroupInfoFromServerAsyn url:" + url);

      JSONObject jsonObject = new JSONObject();
      try {
        // The long is stored as a JSON number, so the body carries 42, not "42".
        jsonObject.put("groupId", groupIns);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      String content = jsonObject.toString() + "_" + getCurrentToken();
      String md5Content = MD5Utils.getMD5Format(content);
      // Identical to the key literal in getUserIsOnlineFromHttp.
      String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEFIbO/lT79ci7fIZMeZpSiGzwcC7d5PEeeDTZ96qq9Wk5LghLMK7CYFJVOzmQCPm0jw2jcd80laIKdg+3MMUG5o4Y0zqmLWVqMiWQv588j2h4St3wpKE8HDC9bO0urKTpf1t8f+MWe3oVnXt77nuyAqmWEqzQDIeYT8KEmv0FwwIDAQAB";
      String sign = null;
      try {
        sign = RSAUtil.encrypt(md5Content, RSAUtil.getPublicKey(publicKey));
      } catch (Exception e) {
        e.printStackTrace();
      }

      PostStringBuilder postStringBuilder =
          OkHttpUtil.postString().url(url).content(jsonObject.toString())
              .mediaType(MediaType.parse("application/json; charset=utf-8"))
              .addHeader("Content-Type", "application/json").addHeader("appid", wdConfigInner.appId)
              .addHeader("authentication", getCurrentToken());
      // Success delivers the raw body to callback, and failure delivers the JSON with f set to
      // false, just as in getUserIsOnlineFromHttp.
      postStringBuilder.addHeader("sign", sign).build()
          .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
              JSONObject defaultResp = new JSONObject();
              try {
                defaultResp.put("f", false);
                defaultResp.put("msg", "request failed");
                callback.callback(defaultResp.toString());
              } catch (Exception e1) {
                e1.printStackTrace();
              }
              Log.d("TAG", "getGroupInfoFromServerAsyn onError:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
              try {
                callback.callback(response);
              } catch (RemoteException e) {
                e.printStackTrace();
              }
              Log.d("TAG", "getGroupInfoFromServerAsyn onResponse:" + response);
            }
          });
    } else {
      // Without a shared config, the failure JSON is sent right away, and delivery is retried once
      // if the first attempt throws.
      JSONObject defaultResp = new JSONObject();
      try {
        defaultResp.put("f", false);
        defaultResp.put("msg", "request failed");
        callback.callback(defaultResp.toString());
      } catch (Exception e) {
        callback.callback(defaultResp.toString());
      }
    }
  }

  @Override
  public String getGroupUserInfo(long groupIns, long userIns) throws RemoteException {
    // Looks up one member by group and user ids and returns native's string.
    return WDNativeGroupManager.getGroupUserInfo(groupIns, userIns);
  }

  @Override
  public void updateGroupAnnouncement(long groupIns, String announce, ICallBack callback)
      throws RemoteException {
    // The announcement text is forwarded unchanged, and the outcome arrives through callback.
    WDNativeGroupManager.updateGroupAnnouncement(groupIns, announce, callback);
  }

  @Override
  public void getGroupQRCode(long groupIns, ICallBack callback) throws RemoteException {

    // The QR code result is delivered only through callback; nothing is returned here.
    WDNativeGroupManager.getGroupQRCode(groupIns, callback);
  }

  @Override
  public void updateGroupName(long groupIns, String name, ICallBack callback)
      throws RemoteException {
    WDNativeGroupManager.updateGroupName(groupIns, name, callback);
  }

  @Override
  public void quitGroup(long groupIns, ICallBack callback) throws RemoteException {
    // Quit, block and unblock each take just the group id and a callback.
    WDNativeGroupManager.quitGroup(groupIns, callback);
  }

  @Override
  public void blockGroup(long groupIns, ICallBack callback) throws RemoteException {
    WDNativeGroupManager.blockGroup(groupIns, callback);
  }

  @Override
  public void unblockGroup(long groupIns, ICallBack callback) throws RemoteException {
    WDNativeGroupManager.unblockGroup(groupIns, callback);
  }

  @Override
  public void entryApplyGroup(long groupIns, int operateStatus, ICallBack callback)
      throws RemoteException {
    // operateStatus is passed through unchanged; its values are defined by native.
    WDNativeGroupManager.entryApplyGroup(groupIns, operateStatus, callback);
  }

  @Override
  public void replyEntryApplyGroup(long groupIns, int result, ICallBack callback)
      throws RemoteException {
    // Both reply methods forward an int result code together with the group id.
    WDNativeGroupManager.replyEntryApplyGroup(groupIns, result, callback);
  }

  @Override
  public void replyGroupInvitation(long groupIns, int result, ICallBack callback)
      throws RemoteException {
    WDNativeGroupManager.replyGroupInvitation(groupIns, result, callback);
  }

  @Override
  public void queryRelationshipGroupInformation(long selUserIns, ICallBack callback)
      throws RemoteException {
    // Maps to the native queryRelationshipGroupInfo call.
    WDNativeGroupManager.queryRelationshipGroupInfo(selUserIns, callback);
  }

  @Override
  public String getGroupNoticeSystemMessageList(int offset, int amount)
      throws RemoteException {
    // Both notice-list versions page by offset and amount and differ only in the native query they
    // call.
    return WDNativeGroupManager.queryGroupSystemNotice(offset, amount);
  }

  @Override
  public String getGroupNoticeSystemMessageList_V2(int offset, int amount)
      throws RemoteException {
    return WDNativeGroupManager.queryGroupSystemNoticeV2(offset, amount);
  }

  @Override
  public void updateGroupInfo(long groupIns, String groupName, String desc, int status,
      ICallBack callback) throws RemoteException {
    // Name, description and status are sent in one native call, and the outcome comes through
    // callback.
    WDNativeGroupManager.updateGroupInfo(groupIns, groupName, desc, status, callback);
  }

  @Override
  public void updateGroupUserInfo(long groupIns, long userIns,
      String callName, long flag, ICallBack callback) {
    // Declares no RemoteException, and flag is forwarded as a long.
    WDNativeGroupManager.updateGroupUserInfo(groupIns, userIns, callName, flag, callback);
  }

  @Override
  public void updateGroupSystemNoticeExternContent(long noticeLogId, String extContent)
      throws RemoteException {
    // Takes no callback and returns nothing, so the caller receives no report of the outcome.
    WDNativeGroupManager.updateGroupSystemNoticeExternContent(noticeLogId, extContent);
  }

  @Override
  public void sendMsgAgainByMsgId(int syncIns, int msgType,
      IMessageSendCallBack callback) throws RemoteException {
    // syncIns and msgType identify the message again, and the outcome comes through
    // IMessageSendCallBack.
    LocalChatManager.getInstance().sendMsgAgainByMsgId(syncIns,msgType,callback);
  }

  @Override
  public String findMsgByMsgId(int syncIns, int msgType) throws RemoteException {
    // Maps to the native getMessage call with the same two identifiers.
    return WDNativeChatManager.getMessage(syncIns, msgType);
  }

  @Override
  public String getMessageListV2(int offset, int amount, String departmentIns, long userIns)
      throws RemoteException {
    // V2 and V4 page by offset and amount. V3 and V5 take a lowerId to upperId range plus
    // hasUpper, and V4 and V5 add a bizType.
    return WDNativeChatManager.getMessageListV2(offset, amount, departmentIns, userIns);
  }

  @Override
  public String getMessageListV3(String chatIns, long lowerId, long upperId, int amount, boolean hasUpper)
      throws RemoteException {
    return WDNativeChatManager.getMessageListV3(chatIns,lowerId,upperId,amount,hasUpper);
  }

  @Override
  public String getMessageListV4(int offset, int amount, String bizType, String departmentIns, long userIns) throws RemoteException {
    return WDNativeChatManager.getMessageListV4(offset,amount,bizType,departmentIns,userIns);
  }

  @Override
  public String getMessageListV5(String bizType, String chatIns, long lowerId, long upperId, int amount, boolean hasUpper) throws RemoteException {
    return WDNativeChatManager.getMessageListV5(bizType, chatIns, lowerId, upperId, amount, hasUpper);
  }


  @Override
  public String getGroupMessageList(int offSet, int amount, long gIns)
      throws RemoteException {
    // Offset and amount paging; the Asyn form below returns the same kind of list through
    // callBack.
    return WDNativeChatManager.getGroupMessageList(offSet, amount, gIns);
  }

  @Override
  public void getGroupMessageListAsyn(int offSet, int amount, long gIns,
                                      ICallBack callBack) throws RemoteException {
    WDNativeChatManager.getGroupMessageListAsyn(offSet, amount, gIns,callBack);
  }

  @Override
  public String getGroupMessageListV2(long department_ins, long msgId, int amount,
      boolean hasUpper) throws RemoteException {
    // V2 pages from a message id together with hasUpper rather than from an offset.
    return WDNativeChatManager.getGroupMessageListV2(department_ins, msgId, amount, hasUpper);
  }

  @Override
  public void getGroupMessageListAsynV2(long department_ins, long localMsgId, int amount, boolean hasUpper, ICallBack callback) throws RemoteException {
    // The callback form of V2, which takes localMsgId as its starting point.
    WDNativeChatManager.getGroupMessageListAsynV2(department_ins,localMsgId,amount,hasUpper,callback);
  }

  @Override
  public void deleteMessage(int departmentIns, int msgIds) throws RemoteException {
    // Both arguments are ints here, although other methods take long conversation ids.
    WDNativeChatManager.deleteMessage(departmentIns, msgIds);
  }

  @Override
  public int saveLocalMessageV2(int type, String content, String uuid, long userIns, String ext,
      boolean isDisplay) throws RemoteException {
    // Returns native's int and forwards the uuid, ext and isDisplay values unchanged.
    return WDNativeChatManager.saveLocalMessageV2(type, content, uuid, userIns, ext, isDisplay);
  }

  @Override
  public String getLastMessage() throws RemoteException {
    // Returns the native string as is.
    String lastMessage = WDNativeChatManager.getLastMessage();
    return lastMessage;
  }

  @Override
  public String queryMsgListByKeywordsV2(int chatType, String chatId, long sequence, int count,
      int type, String key) throws RemoteException {
    // Maps to queryByContentV2 with the arguments in the same order.
    return WDNativeChatManager.queryByContentV2(chatType,chatId,sequence,count,type,key);
  }

  @Override
  public String queryMsgListByIdAndRangeV2(int chatType, String sessionId, long msgId, int frontNum, int backNum, int orderType) throws RemoteException {
    // frontNum and backNum are forwarded together with orderType, around the given msgId.
    return WDNativeChatManager.queryByIdAndRangeV2(chatType,sessionId,msgId,frontNum,backNum,orderType);
  }

  @Override
  public void withDrawGroupMessageById(int msgType, String msgId, ICallBack callBack) throws RemoteException {
    // msgId is a String here, and the outcome arrives through callBack.
    WDNativeChatManager.withDrawGroupMessageById(msgType, msgId, callBack);
  }

  @Override
  public int queryCountByContent(int chatType, long sequence, String keyword)
      throws RemoteException {
    // Returns native's count for the keyword, starting at sequence.
    return WDNativeChatManager.queryCountByContent(chatType,sequence,keyword);
  }

  @Override
  public String getPictureMsgList(String sessionId, int sessionType, long lowerId, long upperId,
      int amount, boolean hasUpper) throws RemoteException {
    // Range paging that mirrors getMessageListV3, with sessionType added.
    return WDNativeChatManager.getPictureMsgList(sessionId,sessionType,lowerId,
        upperId,amount,hasUpper);
  }

  @Override
  public int getFirstUnReadAtMeMsg(long groupId) throws RemoteException {
    // Returns native's int for the given group.
    return WDNativeChatManager.getFirstUnReadAtMeMsg(groupId);
  }

  @Override
  public String getFriendApplicationList(int offset, int amount) throws RemoteException {
    // Friend applications and friends are both paged by offset and amount.
    return WDNativeFriendshipManager.getFriendApplicationList(offset, amount);
  }

  @Override
  public String getFriendList(int offset, int amount) throws RemoteException {
    return WDNativeFriendshipManager.getFriendList(offset, amount);
  }

  @Override
  public String getFriendInfo(long userIns) throws RemoteException {
    return WDNativeFriendshipManager.getFriendInfo(userIns);
  }

  @Override
  public void addFriend(long userIns, String name, long departmentIns, int win,
      ICallBack callBack) throws RemoteException {
    // The async form; addFriendSync wraps the same native call.
    WDNativeFriendshipManager.addFriend(userIns, name, departmentIns, win, callBack);
  }

  @Override
  public String addFriendSync(long userIns, String name, long departmentIns, int win) throws RemoteException {

    // Every Sync method follows the same pattern. The caller takes a fresh lock, starts the native
    // call, then waits on the condition for at most TIME_OUT seconds. The callback takes the same
    // lock before it writes this call's own result and signals. If the callback arrives on another
    // thread, it blocks until await releases the lock, so the signal cannot land before the wait
    // begins.
    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();
    final String[] result = new String[1];

    try {
      lock.lock();
      WDNativeFriendshipManager.addFriend(userIns, name, departmentIns, win, new ICallBack.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
          lock.lock();
          result[0] = data;
          condition.signal();
          lock.unlock();
        }
      });
      // await returns either after the signal or after TIME_OUT (15) seconds; its boolean result
      // is not checked. The method returns this call's result, which is null if none arrived.
      condition.await(TIME_OUT, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
    return result[0];
  }

  @Override
  public void rejectFriend(long friendUserIns, ICallBack callBack) throws RemoteException {
    // Async reject, whose result arrives through callBack.
    WDNativeFriendshipManager.rejectFriend(friendUserIns, callBack);
  }

  @Override
  public String rejectFriendSync(long friendUserIns) throws RemoteException {

    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    final String[] result = new String[1];
    try {
      lock.lock();
      WDNativeFriendshipManager.rejectFriend(friendUserIns, new ICallBack.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
          lock.lock();
          result[0] = data;
          condition.signal();
          lock.unlock();
        }
      });
      // Only a signal sent after await has begun ends the wait early. A result written by a
      // callback that ran earlier on this same thread is returned only once the 15 seconds have
      // passed.
      condition.await(TIME_OUT, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
    return result[0];
  }

  @Override
  public void acceptFriend(long friendUserIns, ICallBack callBack)
      throws RemoteException {

    // Async accept, whose result arrives through callBack.
    WDNativeFriendshipManager.acceptFriend(friendUserIns, callBack);
  }

  @Override
  public String acceptFriendSync(long friendUserIns)
      throws RemoteException {

    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    final String[] result = new String[1];
    try {
      lock.lock();
      WDNativeFriendshipManager.acceptFriend(friendUserIns, new ICallBack.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
          lock.lock();
          result[0] = data;
          condition.signal();
          lock.unlock();
        }
      });
      condition.await(TIME_OUT, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
    return result[0];
  }

  @Override
  public void deleteFriend(long friendUserIns, ICallBack callBack) throws RemoteException {
    // Passes a fixed 1 as the second native argument, and deleteFriendSync passes the same value.
    WDNativeFriendshipManager.deleteFriend(friendUserIns, 1, callBack);
  }

  @Override
  public String deleteFriendSync(long friendUserIns) throws RemoteException {

    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    final String[] result = new String[1];
    try {
      lock.lock();
      WDNativeFriendshipManager.deleteFriend(friendUserIns, 1, new ICallBack.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
          lock.lock();
          result[0] = data;
          condition.signal();
          lock.unlock();
        }
      });
      condition.await(TIME_OUT, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
    return result[0];
  }

  @Override
  public String getFriendApplicationStatus(long userIns) throws RemoteException {
    // Returns native's status string for the user.
    return WDNativeFriendshipManager.getFriendApplicationStatus(userIns);
  }

  @Override
  public void blockFriend(long friendUserIns, ICallBack callBack) throws RemoteException {
    // Async block, with a Sync form below.
    WDNativeFriendshipManager.blockFriend(friendUserIns, callBack);
  }

  @Override
  public String blockFriendSync(long friendUserIns) throws RemoteException {

    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    final String[] result = new String[1];
    try {
      lock.lock();
      WDNativeFriendshipManager.blockFriend(friendUserIns, new ICallBack.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
          lock.lock();
          result[0] = data;
          condition.signal();
          lock.unlock();
        }
      });
      // await can also return on a spurious wakeup, in which case the method returns whatever
      // result holds, possibly null.
      condition.await(TIME_OUT, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
    return result[0];
  }

  @Override
  public void unblockFriend(long friendUserIns, ICallBack callBack) throws RemoteException {
    // Async unblock, with a Sync form below.
    WDNativeFriendshipManager.unblockFriend(friendUserIns, callBack);
  }

  @Override
  public String unblockFriendSync(long friendUserIns) throws RemoteException {

    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    final String[] result = new String[1];
    try {
      lock.lock();
      WDNativeFriendshipManager.unblockFriend(friendUserIns, new ICallBack.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
          lock.lock();
          result[0] = data;
          condition.signal();
          lock.unlock();
        }
      });
      // If the callback comes after the wait has ended, it still writes result, but the method has
      // already returned, so the late value is lost.
      condition.await(TIME_OUT, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
    return result[0];
  }

    /**
     * Wraps the caller's callback so that each result is logged before it is forwarded. The
     * wrapper is a plain ICallBack rather than a Stub, and its asBinder returns this
     * WDInterfaceStub, so native sees this service's binder instead of the caller's.
     */
    @Override
    public void createCall(final String data, final ICallBack callback) throws RemoteException {

        Logs.logInfo(TAG, "createCall", "start createCall");

        WDNativeCallManager.createCall(data, new ICallBack() {

            @Override
            public void callback(String data) throws RemoteException {

                Logs.logInfo(TAG, "createCall", "createCall callback: " + data);
                // An exception from the caller's callback propagates out of this wrapper to
                // whatever invoked it.
                callback.callback(data);
            }

            @Override
            public IBinder asBinder() {
                return WDInterfaceStub.this;
            }
        });
    }

    /**
     * This is the blocking form of createCall. It follows the shared lock, condition and TIME_OUT
     * pattern and returns the result of this call.
     */
    @Override
    public String createCallSync(String data) throws RemoteException {

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        final String[] result = new String[1];
        try {
            lock.lock();
            // No logging wrapper is used here; the anonymous Stub stores the result directly.
            WDNativeCallManager.createCall(data, new ICallBack.Stub() {
                @Override
                public void callback(String data) throws RemoteException {
                    lock.lock();
                    result[0] = data;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result[0];
    }

  @Override
  public void createGroupCall(String data, ICallBack callback) throws RemoteException {
    Logs.logInfo(TAG, "createGroupCall", "start createGroupCall");
    // Logs, then passes the caller's callback through unchanged, unlike createCall, which wraps
    // it.
    WDNativeCallManager.createGroupCall(data, callback);
  }

  @Override
  public String createGroupCallSync(String data) throws RemoteException {

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        final String[] result = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.createGroupCall(data, new ICallBack.Stub() {
                @Override
                public void callback(String data) throws RemoteException {
                    lock.lock();
                    result[0] = data;
                    condition.signal();
                    lock.unlock();
                }
            });
            // The wait is bounded by TIME_OUT, so a native side that never answers makes this
            // return null after 15 seconds.
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result[0];
    }

    @Override
    public void rejectCall(String data, ICallBack callback) throws RemoteException {
        // From here on, most call actions (reject, accept, end, member status, join, call info and
        // join by room id) come in pairs: the async form passes the caller's callback on, and the
        // Sync form blocks on its own result.
        WDNativeCallManager.rejectCall(data, callback);
    }

    @Override
    public String rejectCallSync(String data) throws RemoteException {

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        final String[] result = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.rejectCall(data, new ICallBack.Stub() {
                @Override
                public void callback(String data) throws RemoteException {
                    lock.lock();
                    result[0] = data;
                    condition.signal();
                    lock.unlock();
                }
            });
            // An exception thrown while native starts the call is caught below and printed, so the
            // method returns null instead of throwing.
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result[0];
    }

    @Override
    public void acceptCall(String data, ICallBack callback) throws RemoteException {
        // Async accept; the callback is passed unchanged.
        WDNativeCallManager.acceptCall(data, callback);
    }

    @Override
    public String acceptCallSync(String data) throws RemoteException {

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        final String[] result = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.acceptCall(data, new ICallBack.Stub() {
                @Override
                public void callback(String data) throws RemoteException {
                    lock.lock();
                    result[0] = data;
                    condition.signal();
                    lock.unlock();
                }
            });
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result[0];
    }

    @Override
    public void endCall(String data, ICallBack callback) throws RemoteException {
        // Async end; the callback is passed unchanged.
        WDNativeCallManager.endCall(data, callback);
    }

    @Override
    public String endCallSync(String data) throws RemoteException {

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        final String[] result = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.endCall(data, new ICallBack.Stub() {
                @Override
                public void callback(String data) throws RemoteException {
                    lock.lock();
                    result[0] = data;
                    condition.signal();
                    lock.unlock();
                }
            });
            // A late callback still writes result after the method has returned, and that value is
            // never read.
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result[0];
    }

  @Override
  public void videoMemberStatusNotice(String data, ICallBack callback) throws RemoteException {
    // Async member-status notice.
    WDNativeCallManager.videoMemberStatusNotice(data, callback);
  }

  @Override
  public String videoMemberStatusNoticeSync(String data) throws RemoteException {

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        final String[] result = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.videoMemberStatusNotice(data, new ICallBack.Stub() {
                @Override
                public void callback(String data) throws RemoteException {
                    lock.lock();
                    result[0] = data;
                    condition.signal();
                    lock.unlock();
                }
            });
            // The lock and condition are created for each call, so two concurrent calls of this
            // method never wake each other.
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result[0];
    }

    @Override
    public void joinCall(String data, ICallBack callback) throws RemoteException {
        Logs.logInfo(TAG, "joinCall", "start joinCall");
        // Logs before forwarding, as createGroupCall does.
        WDNativeCallManager.joinCall(data, callback);
    }

    @Override
    public String joinCallSync(String data) throws RemoteException {

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        final String[] result = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.joinCall(data, new ICallBack.Stub() {
                @Override
                public void callback(String data) throws RemoteException {
                    lock.lock();
                    result[0] = data;
                    condition.signal();
                    lock.unlock();
                }
            });
            // Returns null if no answer comes within 15 seconds.
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result[0];
    }

  @Override
  public void getCallInfo(String data, ICallBack callback) throws RemoteException {
    // Async call info; the callback is passed unchanged.
    WDNativeCallManager.getCallInfo(data, callback);
  }

  @Override
  public String getCallInfoSync(String data) throws RemoteException {

        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();

        final String[] result = new String[1];
        try {
            lock.lock();
            WDNativeCallManager.getCallInfo(data, new ICallBack.Stub() {
                @Override
                public void callback(String data) throws RemoteException {
                    lock.lock();
                    result[0] = data;
                    condition.signal();
                    lock.unlock();
                }
            });
            // The returned string is exactly what native handed to the callback; nothing here
            // parses it.
            condition.await(TIME_OUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result[0];
    }

    @Override
    public void videoNetStatusNotice(String data, ICallBack callback) throws RemoteException {
        // Has no Sync form.
        WDNativeCallManager.videoNetStatusNotice(data,callback);
    }

  @Override
  public void audioVideoTransform(String data, ICallBack callback) throws RemoteException {
    // Has no Sync form either.
    WDNativeCallManager.audioVideoTransform(data, callback);
  }

  @Override
  public void joinCallByRoomId(long roomId, ICallBack callback) throws RemoteException {
    // roomId is a long here, while the room methods below take an int.
    WDNativeCallManager.joinCallByRoomId(roomId, callback);
  }

  @Override
  public String joinCallByRoomIdSync(long roomId) throws RemoteException {
    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    final String[] result = new String[1];
    try {
      lock.lock();
      WDNativeCallManager.joinCallByRoomId(roomId, new ICallBack.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
          lock.lock();
          result[0] = data;
          condition.signal();
          lock.unlock();
        }
      });
      // Follows the shared wait pattern with the same 15-second limit.
      condition.await(TIME_OUT, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
    return result[0];
  }

  @Override
  public void sendFamilyDoctorMsg(String data, ICallBack callback) {
    // Maps to sendBizChatMsg, not to sendBizCustomChatMsg, and declares no RemoteException.
    WDNativeBizChatManager.sendBizChatMsg(data, callback);
  }

  @Override
  public String sendFamilyDoctorMsgSync(String data) {

    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    final String[] result = new String[1];
    try {
      lock.lock();
      WDNativeBizChatManager.sendBizChatMsg(data, new ICallBack.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
          lock.lock();
          result[0] = data;
          condition.signal();
          lock.unlock();
        }
      });
      // The same bounded wait as the other Sync methods; it returns null if nothing arrives in
      // time.
      condition.await(TIME_OUT, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
    return result[0];
  }

  @Override
  public void logEvent(String tag, String category, String action, String label)
      throws RemoteException {
    // Each trace method passes a tag first. logEventWithTime adds a caller-supplied time, and
    // commitToServer, close and drop act on that tag alone.
    WDNativeTraceManager.logEvent(tag, category, action, label);
  }

  @Override
  public void logEventWithTime(String tag, long time, String category, String action, String label)
      throws RemoteException {
    WDNativeTraceManager.logEventWithTime(tag, time, category, action, label);
  }

  @Override
  public void commitToServer(String tag) throws RemoteException {
    WDNativeTraceManager.commitToServer(tag);
  }

  @Override
  public void close(String tag) throws RemoteException {
    WDNativeTraceManager.close(tag);
  }

  @Override
  public void drop(String tag) throws RemoteException {
    WDNativeTraceManager.drop(tag);
  }

  @Override
  public void createRoom(String data, ICallBack callBack) throws RemoteException {
    // Room operations take int room ids and deliver their results only through callBack.
    WDNativeRoomManger.createRoom(data, callBack);
  }

  @Override
  public void destroyRoom(int roomId, ICallBack callBack) throws RemoteException {
    WDNativeRoomManger.destroyRoom(roomId, callBack);
  }

  @Override
  public void enterRoom(int roomId, ICallBack callBack) throws RemoteException {
    WDNativeRoomManger.enterRoom(roomId, callBack);
  }

  @Override
  public void exitRoom(int roomId, ICallBack callBack) throws RemoteException {
    WDNativeRoomManger.exitRoom(roomId, callBack);
  }

  @Override
  public void getRoomMemberList(int roomId, ICallBack callBack) throws RemoteException {
    WDNativeRoomManger.getRoomMemberList(roomId, callBack);
  }

  @Override
  public void sendRoomMessage(String data, ICallBack callBack) throws RemoteException {
    WDNativeRoomManger.sendRoomMessage(data, callBack);
  }

  @Override
  public void getRoomMsgListAsync(long maxMsgId, long minMsgId, int limit,
      ICallBack callBack) throws RemoteException {
    // The range is given with the max id first, then the min id, then the limit.
    WDNativeRoomManger.getRoomMsgListAsync(maxMsgId, minMsgId, limit, callBack);
  }
}
