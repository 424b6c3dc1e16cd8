/*
 * Exposes meeting-control operations (status, roles, permissions, sync layout, parameters and time
 * queries) as a thin gate in front of MtgControlBridge. Each interface method first asserts it is
 * on the main thread, then checks mbCreateEngine. While the flag is false, it returns a fixed
 * fallback without touching the bridge; otherwise it passes the bridge's result through unchanged.
 * Events travel the other way: a caller-supplied IMtgControlEvHandler is wrapped in an
 * MtgControlEvHandlerJNIImpl, and the bridge holds that wrapper. destroy releases the wrapper and
 * clears the flag, after which every call falls back again.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.bridge.MtgControlBridge;
import tb.mtgengine.mtg.core.mtgctrl.IMtgControlEvHandlerJNI;
import tb.mtgengine.mtg.core.mtgctrl.MtgControlEvHandlerJNIImpl;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtgengine.mtg.util.MainThreadUtil;

final public class MtgControlImpl implements MtgControlKit
{
	/**
	 * Assigned only in the constructor, so one bridge serves this object for its whole life.
	 */
	private MtgControlBridge		bridge;
	/**
	 * The wrapper around the current caller handler, or null. This object owns it and calls
	 * destroyRes on it whenever it is replaced or cleared.
	 */
	private IMtgControlEvHandlerJNI	handlerJNI;
	/**
	 * Gates every call. Within this class only tryMarkCreated sets it true and only destroy sets
	 * it false; it is package-private, so other code in the package can also read or set it.
	 */
	boolean							mbCreateEngine	= false;
	
	public MtgControlImpl() {
		this.handlerJNI = null;
		this.bridge = new MtgControlBridge();
	}
	
	/**
	 * Sets the created flag once: the first call turns it on and returns 0, and a repeat call
	 * returns 8 and leaves it on.
	 */
	private int tryMarkCreated() {
		if (this.mbCreateEngine) {
			return 8;
		}
		else
			this.mbCreateEngine = true;
		return 0;
	}
	
	/**
	 * Returns 6 when nothing was created. Otherwise it ends in the same state as
	 * setMtgControlHandler(null) followed by clearing the flag, and returns 0. Unlike the
	 * interface methods it is synchronized and skips the main-thread assertion.
	 */
	public synchronized int destroy() {
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// Detaches the handler wrapper from the bridge and releases it before clearing the flag.
		this.bridge.setMtgControlHandler(null);
		// The null check covers the cases where no handler was ever set or the handler was already
		// cleared.
		if (this.handlerJNI != null)
			((MtgControlEvHandlerJNIImpl) (this.handlerJNI)).destroyRes();
		this.handlerJNI = null;
		this.mbCreateEngine = false;
		return 0;
	}
	
	@Override
	public int setMtgControlHandler(final IMtgControlEvHandler handler) {
		// Handlers can be changed only on the main thread and only after creation; before creation
		// the call returns 6 and keeps nothing.
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// A null handler turns events off: the old wrapper, if any, is released and nothing new is
		// built.
		if (handler == null) {
			if (this.handlerJNI != null)
				((MtgControlEvHandlerJNIImpl) (this.handlerJNI)).destroyRes();
			this.handlerJNI = null;
		}
		else {
			// When replacing, the old wrapper is released before the new one is built, so this
			// object never holds two wrappers at once.
			if (this.handlerJNI != null)
				((MtgControlEvHandlerJNIImpl) (this.handlerJNI)).destroyRes();
			this.handlerJNI = new MtgControlEvHandlerJNIImpl(handler);
		}
		// This runs after both branches, so the bridge always ends up with the same reference this
		// object keeps, either the new wrapper or null.
		this.bridge.setMtgControlHandler(this.handlerJNI);
		return 0;
	}
	
	@Override
	public int modifyMeetingStatus(final int status) {
		MainThreadUtil.assertMainThread();
		// Mutating calls like this one return 6 before creation. After creation the bridge's
		// return code reaches the caller as is, with no mapping here.
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.modifyMeetingStatus(status);
	}
	
	@Override
	public int setMeetingProfile(final int profile) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// The profile value is forwarded unchecked; its valid range is decided by the bridge.
		return this.bridge.setMeetingProfile(profile);
	}
	
	@Override
	public int modifyMeetingControl(final int ctrlID, final int enable) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// Both the ctrlID and the enable flag are passed as ints exactly as the caller gave them.
		return this.bridge.modifyMeetingControl(ctrlID, enable);
	}
	
	@Override
	public int setMeetingSyncType(int ctrlID) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.setMeetingSyncType(ctrlID);
	}
	
	@Override
	public int getMeetingSyncType() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			// Type getters return 2 before creation, not the 6 used by the setters. A caller
			// cannot tell this fallback from a real answer of 2.
			return 2;
		}
		return this.bridge.getMeetingSyncType();
	}
	
	@Override
	public int setFollowPresenterType(int ctrlID) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.setFollowPresenterType(ctrlID);
	}
	
	@Override
	public int getFollowPresenterType() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			// Follows the same fallback as getMeetingSyncType: 2 while not created.
			return 2;
		}
		return this.bridge.getFollowPresenterType();
	}
	
	@Override
	public int setMeetingSyncInfo(final MtgSyncLayout info) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// info is handed to the bridge as given; no null check happens at this layer.
		return this.bridge.setMeetingSyncInfo(info);
	}
	
	@Override
	public int kickOut(final int uid) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// The uid is not checked against the current users here; the bridge's return code reports
		// the outcome.
		return this.bridge.kickOut(uid);
	}
	
	@Override
	public int handsUp() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.handsUp();
	}
	
	@Override
	public int handsDown() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.handsDown();
	}
	
	@Override
	public int setAppEnterBackground(final boolean info) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// The background flag is forwarded both ways, so entering and leaving the background go
		// through this one call.
		return this.bridge.setAppEnterBackground(info);
	}
	
	@Override
	public int reqPermission(final int permission) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.reqPermission(permission);
	}
	
	@Override
	public int giveupReqPermission(final int permission) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.giveupReqPermission(permission);
	}
	
	@Override
	public int refuseReqPermission(final int uid, final int permission) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// Unlike reqPermission and giveupReqPermission, this call names the uid whose request is
		// refused along with the permission.
		return this.bridge.refuseReqPermission(uid, permission);
	}
	
	@Override
	public int reqVideoPermission(final String id) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// The video permission calls identify the target by a String id instead of an int
		// permission; the id is forwarded as is.
		return this.bridge.reqVideoPermission(id);
	}
	
	@Override
	public int giveupReqVideoPermission(final String id) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.giveupReqVideoPermission(id);
	}
	
	@Override
	public int refuseReqVideoPermission(final int uid, final String id) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.refuseReqVideoPermission(uid, id);
	}
	
	@Override
	public int addGlobalPermission(final int permission, final boolean containDefault) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// containDefault is forwarded unchanged; its effect on the permission set is decided by
		// the bridge.
		return this.bridge.addGlobalPermission(permission, containDefault);
	}
	
	@Override
	public int removeGlobalPermission(final int permission, final boolean containDefault) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.removeGlobalPermission(permission, containDefault);
	}
	
	@Override
	public int addGlobalPresenterPermission(final int permission) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.addGlobalPresenterPermission(permission);
	}
	
	@Override
	public int removeGlobalPresenterPermission(final int permission) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.removeGlobalPresenterPermission(permission);
	}
	
	@Override
	public int addVideoPermission(final int uid, final String id) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.addVideoPermission(uid, id);
	}
	
	@Override
	public int removeVideoPermission(final int uid, final String id) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.removeVideoPermission(uid, id);
	}
	
	@Override
	public int addPermission(final int uid, final int permission) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.addPermission(uid, permission);
	}
	
	@Override
	public int removePermission(final int uid, final int permission) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.removePermission(uid, permission);
	}
	
	@Override
	public int addGlobalControl(final int controlType) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.addGlobalControl(controlType);
	}
	
	@Override
	public int removeGlobalControl(final int controlType) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.removeGlobalControl(controlType);
	}
	
	@Override
	public int modifyDisplayName(final int uid, final String name) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.modifyDisplayName(uid, name);
	}
	
	@Override
	public boolean isHost(final int uid) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			// Role queries answer false before creation, so no uid counts as host, presenter or
			// syncer until then.
			return false;
		}
		return this.bridge.isHost(uid);
	}
	
	@Override
	public boolean isPresenter(final int uid) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return false;
		}
		return this.bridge.isPresenter(uid);
	}
	
	@Override
	public boolean isSyncer(final int uid) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return false;
		}
		return this.bridge.isSyncer(uid);
	}
	
	@Override
	public int hostUid() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			// Uid queries return 0 before creation, not an error code.
			return 0;
		}
		return this.bridge.hostUid();
	}
	
	@Override
	public int presenterUid() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 0;
		}
		return this.bridge.presenterUid();
	}
	
	@Override
	public int syncerUid() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 0;
		}
		return this.bridge.syncerUid();
	}
	
	@Override
	public boolean isSelfHost() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return false;
		}
		return this.bridge.isSelfHost();
	}
	
	@Override
	public boolean isSelfPresenter() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return false;
		}
		return this.bridge.isSelfPresenter();
	}
	
	@Override
	public boolean isSelfSyncer() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return false;
		}
		return this.bridge.isSelfSyncer();
	}
	
	@Override
	public int setHost(final int uid) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.setHost(uid);
	}
	
	@Override
	public int setPresenter(final int uid) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.setPresenter(uid);
	}
	
	@Override
	public int setSyncer(final int uid) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.setSyncer(uid);
	}
	
	@Override
	public int checkHostPwd(final String value) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// The value is passed to the bridge for checking; this class neither stores it nor
		// compares it.
		return this.bridge.checkHostPwd(value);
	}
	
	@Override
	public long curServerTimestamp() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			// Timestamp queries fall back to 0 before creation, the same as mtgOpenTimestamp.
			return 0;
		}
		return this.bridge.curServerTimestamp();
	}
	
	@Override
	public int countDown() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			// countDown falls back to 0 rather than the 6 that the mutating calls use.
			return 0;
		}
		return this.bridge.countDown();
	}
	
	@Override
	public long mtgOpenTimestamp() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 0;
		}
		return this.bridge.mtgOpenTimestamp();
	}
	
	@Override
	public boolean findParamBool(final String param, final boolean defaultVal) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			// Parameter lookups return the caller's own defaultVal before creation, so the
			// fallback is whatever the caller chose.
			return defaultVal;
		}
		return this.bridge.findParamBool(param, defaultVal);
	}
	
	@Override
	public int findParamInt(final String param, final int defaultVal) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return defaultVal;
		}
		return this.bridge.findParamInt(param, defaultVal);
	}
	
	@Override
	public String findParamString(final String param, final String defaultVal) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			// defaultVal is returned exactly as passed, null included, while the flag is false.
			return defaultVal;
		}
		return this.bridge.findParamString(param, defaultVal);
	}
	
	@Override
	public int setAnnotationPermission(final int mUid, final boolean isAllowed) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.setAnnotationPermission(mUid, isAllowed);
	}
	
	@Override
	public boolean getAnnotationPermission(final int mUid) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			// Before creation no uid has annotation permission, so this returns false.
			return false;
		}
		return this.bridge.getAnnotationPermission(mUid);
	}
	
	@Override
	public int lockMeeting() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// lockMeeting and unlockMeeting are separate calls with no argument; each returns the
		// bridge's code for its own request.
		return this.bridge.lockMeeting();
	}
	
	@Override
	public int unlockMeeting() {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.unlockMeeting();
	}
	
	@Override
	public int setChatPermission(final int permission) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		return this.bridge.setChatPermission(permission);
	}
	
	@Override
	public int sendSortedUserList(final String jsonUserList) {
		MainThreadUtil.assertMainThread();
		if (this.mbCreateEngine == false) {
			return 6;
		}
		// The JSON user list is forwarded as a raw string; it is not parsed or validated here.
		return this.bridge.sendSortedUserList(jsonUserList);
	}
}
