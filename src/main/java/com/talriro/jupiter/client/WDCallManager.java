package com.talriro.jupiter.client;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.WDCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public operation comes in four forms: async or sync, and field-based or raw JSON. All of
 * them forward to the binder returned by BinderManager.
 */
public class WDCallManager extends IManager {
	
	private static WDCallManager manager;
	
	private static final String TAG = "WDCallManager";

	/**
	 * This returns the process-wide instance, created lazily on first use.
	 */
	public static WDCallManager getInstance() {
		if (null == manager) {
			synchronized (WDCallManager.class) {
				manager = new WDCallManager();
			}
		}
		return manager;
	}

	/**
	 * The constructor is private so that instances come only from getInstance.
	 */
	private WDCallManager() {
	}

	/**
	 *
	 创建单人会话到IM

	 params:
	 sid 主叫id
	 rid 接听方id
	 provider 服务提供方,用于消息派发, 与roomInfo 传相同的内容即可
	 bizId 业务ID,可无
	 bizType 业务类型
	 model  音视频模式:AVData.TYPE_AUDIO=1 语音, AVData.TYPE_VIDEO=2 视频
	 */
	public void createCall(final String sid, final String rid, final String provider, String bizId, String bizType, String model, final WDCallBack callback) {
		// When no binder is available, checkBinder(callback) decides what the caller hears. This
		// method then returns without sending anything.
		if (!checkBinder(callback)) {
			return;
		}
		// An empty or null bizId is sent as "" rather than left out. JSONObject.put with a null
		// value removes the key, so without this "bizId" would be missing from the request.
		if (TextUtils.isEmpty(bizId)) {
			bizId = "";
		}
		// JSONException is only thrown for non-finite numbers, and every value here is a String,
		// so the catch does not fire in practice. Note that a null sid, rid, provider, bizType or
		// model makes put drop that key instead of failing.
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("rid", rid);
			json.put("provider", provider);
			json.put("bizId", bizId);
			json.put("bizType", bizType);
			json.put("model",model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The field-based overloads only build the request body and delegate to the json overload.
		// Any change to the wire format belongs in one place per operation.
		createCall(json.toString(), callback);
	}

	/**
	 *
	 创建单人会话到IM

	 params json:
	 sid 主叫id
	 rid 接听方id
	 provider 服务提供方,用于消息派发, 与roomInfo 传相同的内容即可
	 bizId 业务ID,可无
	 bizType 业务类型
	 model  音视频模式:AVData.TYPE_AUDIO=1 语音, AVData.TYPE_VIDEO=2 视频
     */
	public void createCall(String json, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		try {
			// The binder call only hands the stub to the other side and returns. The result
			// arrives later in callback(), on whatever thread delivers it, which is why the thread
			// id is logged around the success hand-off.
			BinderManager.getInstance().getBinder().createCall(json, new ICallBack.Stub() {
				@Override
				public void callback(String jsonResult) throws RemoteException {
					WDTraceManager.getInstance().logEvent(TAG,TAG,"createCall","createCall success1 Thread:" + Thread.currentThread().getId());
					wdCallBackSuccess(callback,jsonResult);
					WDTraceManager.getInstance().logEvent(TAG,TAG,"createCall","createCall success2 Thread:" + Thread.currentThread().getId());
				}
			});
		} catch (RemoteException e) {
			// In this async path a RemoteException from the binder call is passed to the caller's
			// onError, so the callback still hears about the failure.
			callback.onError(e);
		}
	}

	/**
	 *
	 创建单人会话到IM

	 params:
	 sid 主叫id
	 rid 接听方id
	 provider 服务提供方,用于消息派发, 与roomInfo 传相同的内容即可
	 bizId 业务ID,可无
	 bizType 业务类型
	 model  音视频模式:AVData.TYPE_AUDIO=1 语音, AVData.TYPE_VIDEO=2 视频
	 */
	public JSONObject createCall(final String sid, final String rid, final String provider, String bizId, String bizType, String model) {
		// The sync variant checks the binder here as well as in createCall(String). That way no
		// JSON is built when there is no binder.
		if (!checkBinder()) {
			return new JSONObject();
		}
		if (TextUtils.isEmpty(bizId)) {
			bizId = "";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("rid", rid);
			json.put("provider", provider);
			json.put("bizId", bizId);
			json.put("bizType", bizType);
			json.put("model",model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createCall(json.toString());
	}

	/**
	 *  同步调用
	 *  创建单人会话到IM
	 *
	 * params json:
	 * sid 主叫id
	 * rid 接听方id
	 * provider 服务提供方,用于消息派发, 与roomInfo 传相同的内容即可
	 * bizId 业务ID,可无
	 * bizType 业务类型
	 * model  音视频模式:AVData.TYPE_AUDIO=1 语音, AVData.TYPE_VIDEO=2 视频
	 *
	 * @return JSONObject
	 */
	public JSONObject createCall(String json) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		try {
			// This blocks the calling thread until the remote side answers. Any failure here,
			// whether from the binder or from parsing the reply as JSON, lands in the catch below.
			String jsonResult = BinderManager.getInstance().getBinder().createCallSync(json);
			return new JSONObject(jsonResult);
		} catch (Exception e) {
			// String.valueOf keeps the log call from getting a null message, which some exceptions
			// carry.
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		// Callers cannot tell a failed call from an empty reply. Both the checkBinder guard and
		// any exception end up as an empty JSONObject.
		return new JSONObject();
	}

	/**
	 * 创建群会话到IM
	 *
	 * @param sid        会话发起者ID
	 * @param rid        消息接收者
	 * @param provider  服务提供方,用于消息派发
	 * @param bizId      业务ID(是否是同一个call或者需要判断背后的业务) 不确定为""
	 * @param bizType    业务类型 不确定为""
	 * @param model     音视频通话标识 AVData.TYPE_AUDIO="1";语音  AVData.TYPE_VIDEO="2";视频
	 * @param callback   回调
	 */
	public void createGroupCall(String sid, String rid,String provider, String bizId, String bizType, String model, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("rid", rid);
			json.put("provider",provider);
			// Unlike createCall, bizId is not normalised here, so a null bizId leaves the key out
			// of the request.
			json.put("bizId", bizId);
			json.put("bizType",bizType);
			json.put("model",model);
			// Group calls always send an empty roomInfo. createCall does not send this key at all.
			json.put("roomInfo","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		createGroupCall(json.toString(), callback);
	}

	/**
	 * 创建群会话到IM
	 *
	 * @param json
	 * params:
	 * {"sid","rid","provider","bizId","bizType","model","roomInfo\":""}";
	 *
	 * provider,提供这次会话的服务,例如问诊,用于消息派发
	 * roomInfo 一般内容为空即可
	 *
	 * @param callback 回调
	 */
	public void createGroupCall(String json, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		try {
			BinderManager.getInstance().getBinder().createGroupCall(json, new ICallBack.Stub() {
				@Override
				public void callback(String jsonResult) throws RemoteException {
					WDTraceManager.getInstance().logEvent(TAG,TAG,"createGroupCall","createGroupCall success1");
					wdCallBackSuccess(callback,jsonResult);
					WDTraceManager.getInstance().logEvent(TAG,TAG,"createGroupCall","createGroupCall success2");
				}
			});
		} catch (RemoteException e) {
			callback.onError(e);
		}
	}

	/**
	 * 创建群会话到IM(同步调用)
	 *
	 * @param sid        会话发起者ID
	 * @param rid        消息接收者
	 * @param provider  服务提供方,用于消息派发
	 * @param bizId      业务ID(是否是同一个call或者需要判断背后的业务) 不确定为""
	 * @param bizType    业务类型 不确定为""
	 * @param model     音视频通话标识 AVData.TYPE_AUDIO="1";语音  AVData.TYPE_VIDEO="2";视频
	 * @return JSONObject
	 */
	public JSONObject createGroupCall(String sid, String rid,String provider, String bizId, String bizType, String model) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("rid", rid);
			json.put("provider",provider);
			json.put("bizId", bizId);
			json.put("bizType",bizType);
			json.put("model",model);
			json.put("roomInfo","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createGroupCall(json.toString());
	}

	/**
	 * 创建群会话到IM (同步调用)
	 *
	 * @param json
	 * params:
	 * {"sid","rid","provider","bizId","bizType","model","roomInfo\":""}";
	 *
	 * provider,提供这次会话的服务,例如问诊,用于消息派发
	 * roomInfo 一般内容为空即可
	 *
	 * @return JSONObject
	 */
	public JSONObject createGroupCall(String json) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		try {
			String jsonResult = BinderManager.getInstance().getBinder().createGroupCallSync(json);
			return new JSONObject(jsonResult);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return new JSONObject();
	}

	/**
	 * 通知IM拒绝接听
	 *
	 * @param roomId  	IM房间ID
	 * @param action	用户动作,为前端的枚举定义
	 * @param callback 	回调
	 */
	public void rejectCall(Long roomId, String action, Long videoRoomId, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		// A missing videoRoomId is sent as 0 so that the key is always present. roomId is a Long
		// and is not defaulted, so a null roomId drops that key.
		if (null == videoRoomId) {
			videoRoomId = 0L;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId);
			json.put("action", action);
			json.put("videoRoomId",videoRoomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rejectCall(json.toString(), callback);
	}

	/**
	 * 通知IM拒绝接听
	 *
	 * @param json
	 * params:
	 *{"roomId","action","videoRoomId"}
	 * @param callback
	 */
	public void rejectCall(String json, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		try {
			BinderManager.getInstance().getBinder().rejectCall(json, new ICallBack.Stub() {
				@Override
				public void callback(String jsonResult) throws RemoteException {
					wdCallBackSuccess(callback,jsonResult);
				}
			});
		} catch (RemoteException e) {
			// In this async path a RemoteException from the binder call is passed to the caller's
			// onError, so the callback still hears about the failure.
			callback.onError(e);
		}
	}

	/**
	 * 通知IM拒绝接听(同步)
	 *
	 * @param roomId  IM房间ID
	 * @param action	用户动作,为前端的枚举定义
	 *
	 * @return JSONObject
	 */
	public JSONObject rejectCall(Long roomId, String action, Long videoRoomId) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		if (null == videoRoomId) {
			videoRoomId = 0L;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId);
			json.put("action", action);
			json.put("videoRoomId",videoRoomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rejectCall(json.toString());
	}

	/**
	 * 通知IM拒绝接听(同步)
	 *
	 * @param json
	 * params:
	 *{"roomId","action","videoRoomId"}
	 *
	 * @return JSONObject
	 */
	public JSONObject rejectCall(String json) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		try {
			String jsonResult = BinderManager.getInstance().getBinder().rejectCallSync(json);
			return new JSONObject(jsonResult);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return new JSONObject();
	}

	/**
	 * 通知IM接听成功
	 *
	 * @param sid        		主叫id
	 * @param rid             	接听方id
	 * @param roomId          	IM房间ID
	 * @param action          	用户动作,为前端的枚举定义
	 * @param roomInfo        	用于创建消息的扩展,没有填""
	 * @param callback        	回调
	 */
	public void acceptCall(String sid, String rid, Long roomId, String action, String roomInfo, String provider, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		// An empty or null roomInfo is sent as "" so that the key is always present in the
		// request.
		if (TextUtils.isEmpty(roomInfo)) {
			roomInfo = "";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("rid", rid);
			json.put("roomId", roomId);
			json.put("action", action);
			json.put("roomInfo", roomInfo);
			json.put("provider", provider);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		acceptCall(json.toString(), callback);
	}

	/**
	 * 通知IM接听成功
	 *
	 * @param json
	 * params:
	 *{"sid","rid","roomId","action","roomInfo","provider"}
	 *
	 * @param callback        	回调
	 */
	public void acceptCall(String json, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		try {
			BinderManager.getInstance().getBinder().acceptCall(json, new ICallBack.Stub() {
				@Override
				public void callback(String jsonResult) throws RemoteException {
					wdCallBackSuccess(callback,jsonResult);
				}
			});
		} catch (RemoteException e) {
			callback.onError(e);
		}
	}

	/**
	 * 通知IM接听成功（同步调用）
	 *
	 * @param sid        		主叫id
	 * @param rid             	接听方id
	 * @param roomId          	IM房间ID
	 * @param action          	用户动作,为前端的枚举定义
	 * @param roomInfo        	用于创建消息的扩展,没有填""
	 *
	 * @return JSONObject
	 */
	public JSONObject acceptCall(String sid, String rid, Long roomId, String action, String roomInfo,  String provider) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		if (TextUtils.isEmpty(roomInfo)) {
			roomInfo = "";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("rid", rid);
			json.put("roomId", roomId);
			json.put("action", action);
			json.put("roomInfo", roomInfo);
			json.put("provider",provider);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return acceptCall(json.toString());
	}

	/**
	 * 通知IM接听成功(同步调用)
	 *
	 * @param json
	 * params:
	 *{"sid","rid","roomId","action","roomInfo","provider"}
	 *
	 * @return JSONObject
	 */
	public JSONObject acceptCall(String json) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		try {
			String jsonResult = BinderManager.getInstance().getBinder().acceptCallSync(json);
			return new JSONObject(jsonResult);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return new JSONObject();
	}

	/**
	 * 通知IM结束会话
	 *
	 * @param roomId  		IM房间ID
	 * @param action        用户动作,为前端的枚举定义
	 * @param msg         用于创建消息的扩展,没有填""
	 * @param callback  回调
	 */
	public void endCall(Long roomId, String action, String msg, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		// An empty or null msg is sent as "" so that the key is always present.
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId);
			json.put("action", action);
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		endCall(json.toString(), callback);
	}

	/**
	 * 通知IM结束会话
	 *
	 * @param json
	 * params:
	 *{"roomId","action","msg"}
	 *
	 * @param callback
	 */
	public void endCall(String json, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		try {
			BinderManager.getInstance().getBinder().endCall(json, new ICallBack.Stub() {
				@Override
				public void callback(String jsonResult) throws RemoteException {
					wdCallBackSuccess(callback,jsonResult);
				}
			});
		} catch (RemoteException e) {
			callback.onError(e);
		}
	}

	/**
	 * 通知IM结束会话(同步调用)
	 *
	 * @param roomId  		IM房间ID
	 * @param action        用户动作,为前端的枚举定义
	 * @param msg         用于创建消息的扩展,没有填""
	 *
	 * @return JSONObject
	 */
	public JSONObject endCall(long roomId, String action, String msg) {
		// This overload takes a primitive long, so roomId is always written. The async overload
		// takes a Long, which may be null and then drops the key.
		if (!checkBinder()) {
			return new JSONObject();
		}
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId);
			json.put("action", action);
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return endCall(json.toString());
	}

	/**
	 * 通知IM结束会话(同步)
	 *
	 * @param json
	 * params:
	 *{"roomId","action","msg"}
	 *
	 * @return JSONObject
	 */
	public JSONObject endCall(String json) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		try {
			String jsonResult = BinderManager.getInstance().getBinder().endCallSync(json);
			return new JSONObject(jsonResult);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return new JSONObject();
	}
	/**
	 * 视频状态通知
	 *
	 * @param roomId         	IM房间ID
	 * @param jid            	用户在信鸽工程的唯一标识
	 * @param action         	通知状态动作
	 * @param callback      	回调
	 *
	 */
	public void videoMemberStatusNotice(Long roomId, String jid, String action, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		// None of these fields are defaulted. A null roomId, action or jid is left out of the
		// request.
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId);
			json.put("action", action);
			json.put("jid", jid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		videoMemberStatusNotice(json.toString(), callback);
	}

	/**
	 * 视频状态通知
	 * @param json
	 * params :
	 *   roomId:roomId
	 *   action:action
	 *   jid:jid
	 * @param callback
	 */
	public void videoMemberStatusNotice(String json, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		try {
			BinderManager.getInstance().getBinder().videoMemberStatusNotice(json, new ICallBack.Stub() {
				@Override
				public void callback(String jsonResult) throws RemoteException {
					wdCallBackSuccess(callback,jsonResult);
				}
			});
		} catch (RemoteException e) {
			callback.onError(e);
		}
	}

	/**
	 * 视频状态通知(同步)
	 *
	 * @param roomId         	IM房间ID
	 * @param jid            	用户在信鸽工程的唯一标识
	 * @param action         	通知状态动作
	 *
	 * @return JSONObject
	 */
	public JSONObject videoMemberStatusNoticeSync(Long roomId, String jid, String action) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId);
			json.put("action", action);
			json.put("jid", jid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return videoMemberStatusNoticeSync(json.toString());
	}

	/**
	 * 视频状态通知(同步)
	 * @param json params :
	 *   roomId:roomId
	 *   action:action
	 *   jid:jid
	 *
	 * @return JSONObject
	 */
	public JSONObject videoMemberStatusNoticeSync(String json) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		try {
			String jsonResult = BinderManager.getInstance().getBinder().videoMemberStatusNoticeSync(json);
			return new JSONObject(jsonResult);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return new JSONObject();
	}

	/**
	 * 加入聊天房间
	 *
	 * @param roomId
	 * @param callback
	 */
	public void joinCall(long roomId,final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		joinCall(json.toString(), callback);
	}


	/**
	 * 加入聊天房间
	 *
	 * @param json
	 * params:
	 *{"roomId"}
	 *
	 * @param callback
	 */
	public void joinCall(String json, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		try {
			// The success hand-off is bracketed by two trace events that carry the same text.
			BinderManager.getInstance().getBinder().joinCall(json, new ICallBack.Stub() {
				@Override
				public void callback(String jsonResult) throws RemoteException {
					WDTraceManager.getInstance().logEvent(TAG,TAG,"joinCall","joinCall success1");
					wdCallBackSuccess(callback,jsonResult);
					WDTraceManager.getInstance().logEvent(TAG,TAG,"joinCall","joinCall success1");
				}
			});
		} catch (RemoteException e) {
			callback.onError(e);
		}
	}

	/**
	 * 加入聊天房间（同步）
	 * @param roomId
	 *
	 * @return JSONObject
	 */
	public JSONObject joinCall(long roomId) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return joinCall(json.toString());
	}

	/**
	 * 加入聊天房间（同步）
	 * @param json
	 * params:
	 *{"roomId"}
	 *
	 * @return JSONObject
	 */
	public JSONObject joinCall(String json) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		try {
			String jsonResult = BinderManager.getInstance().getBinder().joinCallSync(json);
			return new JSONObject(jsonResult);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return new JSONObject();
	}

	/**
	 * 根据业务类型,业务ID查询会话内容
	 *
	 * @param bizType   业务类型 与createCall的bizType相同
	 * @param bizId     业务ID与createCall的bizId相同
	 * @param callback  回调
	 */
	public void getCallInfo(String bizType, String bizId, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("bizType", bizType);
			json.put("bizId", bizId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getCallInfo(json.toString(), callback);
	}

	/**
	 * 根据业务类型,业务ID查询会话内容
	 *
	 * @param json
	 * params:
	 *{"bizType","bizId"}
	 *
	 * @param callback 回调
	 */
	public void getCallInfo(String json, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		try {
			BinderManager.getInstance().getBinder().getCallInfo(json, new ICallBack.Stub() {
				@Override
				public void callback(String jsonResult) throws RemoteException {
					wdCallBackSuccess(callback,jsonResult);
				}
			});
		} catch (RemoteException e) {
			callback.onError(e);
		}
	}

	/**
	 * 根据业务类型,业务ID查询会话内容(同步)
	 *
	 * @param bizType   业务类型 与createCall的bizType相同
	 * @param bizId     业务ID与createCall的bizId相同
	 *
	 * 不推荐使用这个方法
	 * @return JSONObject
	 */
	@Deprecated
	public JSONObject getCallInfo(String bizType, String bizId) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("bizType", bizType);
			json.put("bizId", bizId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getCallInfo(json.toString());
	}

	/**
	 * 根据业务类型,业务ID查询会话内容(同步)
	 *
	 * @param json
	 * params:
	 * {"bizType","bizId"}
	 *
	 * 不推荐使用这个方法
	 * @return JSONObject
	 */
	@Deprecated
	public JSONObject getCallInfo(String json) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		try {
			String jsonResult = BinderManager.getInstance().getBinder().getCallInfoSync(json);
			return new JSONObject(jsonResult);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return new JSONObject();
	}

	/**
	 * 根据RoomId 加入聊天房间
	 *
	 * @param callback  回调
	 */
	public void joinCallByRoomId(long roomId, final WDCallBack callback) {
		if (!checkBinder(callback)) {
			return;
		}
		try {
			// roomId is passed straight through as a long. No JSON body is built, unlike joinCall.
			BinderManager.getInstance().getBinder().joinCallByRoomId(roomId, new ICallBack.Stub() {
				@Override
				public void callback(String jsonResult) throws RemoteException {
					wdCallBackSuccess(callback,jsonResult);
				}
			});
		} catch (RemoteException e) {
			callback.onError(e);
		}
	}

	/**
	 * 根据RoomId 加入聊天房间(同步)
	 *
	 * @param roomId   roomId
	 *
	 * 不推荐使用这个方法
	 * @return JSONObject
	 */
	@Deprecated
	public JSONObject joinCallByRoomIdSync(long roomId) {
		if (!checkBinder()) {
			return new JSONObject();
		}
		try {
			// This blocks until the remote side replies. Failures return an empty JSONObject, the
			// same as the other sync calls.
			String jsonResult = BinderManager.getInstance().getBinder().joinCallByRoomIdSync(roomId);
			return new JSONObject(jsonResult);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return new JSONObject();
	}

	/**
	 * 视频网络状态质量通知(视频选项)
	 *
	 *  @param json
	 * 	params:
	 *   roomId:roomId
	 *   jid:唯一标识
	 *   provider:服务提供方,用于消息派发
	 *   action:枚举状态:GAHC_NETSTATUS_MSG
	 *   upValue:上行网络质量 （好0,较好1 一般2 差3 较差4 极差5）
	 *   downValue:下行网络质量（好0,较好1 一般2 差3 较差4 极差5）
	 *
	 * @param callback 回调
	 */
	public void videoNetStatusNotice(String json, final WDCallBack callback) {
		if(!checkBinder(callback)){
			return;
		}
		try {
			BinderManager.getInstance().getBinder().videoNetStatusNotice(json,new ICallBack.Stub(){
				@Override
				public void callback(String jsonResult) throws RemoteException {
					wdCallBackSuccess(callback,jsonResult);
				}
			});
		} catch (RemoteException e) {
			callback.onError(e);
		}
	}

	/**
	 *  音视频模式转换(不适用于一对多,音视频模式切换)
	 *
	 * @param json
	 * params:
	 *  {
	 *      "roomId": "4614562373707407",
	 *      "jid": "2",                     //发起人JID
	 *      "model": 2                      //1 语音 2 视频
	 *  }
	 *
	 * @param callback 回调
	 */
	public void audioVideoTransform(String json, final WDCallBack callback){
		if(!checkBinder(callback)){
			return;
		}
		try {
			BinderManager.getInstance().getBinder().audioVideoTransform(json,new ICallBack.Stub(){
				@Override
				public void callback(String jsonResult) throws RemoteException {
					wdCallBackSuccess(callback,jsonResult);
				}
			});
		} catch (RemoteException e) {
			callback.onError(e);
		}
	}

}
