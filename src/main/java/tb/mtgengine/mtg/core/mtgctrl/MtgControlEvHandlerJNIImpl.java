/*
 * Forwards meeting-control events, received through the IMtgControlEvHandlerJNI callbacks, to an
 * IMtgControlEvHandler on the Android main thread. Every callback follows one pattern: it returns
 * at once when no target handler is set, calls the target directly when already running on the
 * main thread, and otherwise wraps the call in a Runnable that _post queues on a Handler bound to
 * the main Looper. The two fields are the shared state. destroyRes clears the queue and both
 * fields, after which every callback becomes a no-op.
 */
package tb.mtgengine.mtg.core.mtgctrl;

import android.os.Handler;
import android.os.Looper;

import tb.mtgengine.mtg.IMtgControlEvHandler;
import tb.mtgengine.mtg.sync.MtgSyncLayout;

/*
 * Impl：用于监听C++ Control层事件
 * */
public final class MtgControlEvHandlerJNIImpl implements IMtgControlEvHandlerJNI {

    /**
     * The handler may be null, in which case every callback returns at its first check and nothing
     * is ever posted.
     */
    public MtgControlEvHandlerJNIImpl(IMtgControlEvHandler handler) {
        mMtgControlEvHandler = handler;
    }

    /**
     * Delivery target, read by every callback both at entry and again inside any queued Runnable;
     * it is null after destroyRes or when the constructor was given null.
     */
    IMtgControlEvHandler mMtgControlEvHandler;

    /**
     * Created at construction with the main Looper, so queued Runnables run on the main thread
     * whichever thread builds this object.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The steps run in this order so that pending events are discarded first, then _post is
     * stopped from queuing more, then new callbacks stop at their null check. No method sets the
     * fields again, so the instance cannot be reused after this call.
     */
    public final void destroyRes() {
        // A null token removes every pending Runnable and message on this Handler, so events
        // queued before this call are never delivered.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mMtgControlEvHandler = null;
    }

    @Override
    final public void onModifyHost(int oldUid, int newUid) {
        // Dropping the event here means nothing is queued once the target is gone.
        if (mMtgControlEvHandler == null) {
            return;
        }
        // A direct call runs synchronously, so the target sees the event before this method
        // returns. It can also run ahead of events that other threads queued earlier and that are
        // still waiting on the main loop.
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyHost(oldUid, newUid);
        } else {
            // For example, onModifyHost(5, 7) arriving on a non-main thread is queued here, and
            // later the main loop runs the target's onModifyHost(5, 7). The parameters are
            // captured as effectively final values, but the target field is read when run
            // executes, not when the Runnable is queued.
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyHost(oldUid, newUid);
                }
            });
        }
    }

    @Override
    final public void onModifyPresenter(int oldUid, int newUid) {
        // Same dispatch as onModifyHost; the old and new uid are passed through unchanged.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyPresenter(oldUid, newUid);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyPresenter(oldUid, newUid);
                }
            });
        }
    }

    @Override
    final public void onModifySyncer(int oldUid, int newUid) {
        // Same dispatch pattern; only the target method differs, and both uids reach it as given.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifySyncer(oldUid, newUid);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifySyncer(oldUid, newUid);
                }
            });
        }
    }

    @Override
    final public void onModifyGlobalPermission(int oldPermission, int newPermission) {
        // Permission values are opaque ints here and are forwarded unchanged, with no checking or
        // mapping.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyGlobalPermission(oldPermission, newPermission);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyGlobalPermission(oldPermission, newPermission);
                }
            });
        }
    }

    @Override
    final public void onModifyGlobalPresenterPermission(int oldPermission, int newPermission) {
        // Same null check and main-thread choice as the other global permission callback above.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyGlobalPresenterPermission(oldPermission, newPermission);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyGlobalPresenterPermission(oldPermission, newPermission);
                }
            });
        }
    }

    @Override
    final public void onModifyPermission(int uid, int oldPermission, int newPermission, boolean cancelMyRequest) {
        // All four arguments, including the cancelMyRequest flag, are captured together, so a
        // queued call delivers the same combination that arrived.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyPermission(uid, oldPermission, newPermission, cancelMyRequest);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyPermission(uid, oldPermission, newPermission, cancelMyRequest);
                }
            });
        }
    }

    @Override
    final public void onModifyVideoPermission(int uid, String sourceID, int oldPermission, int newPermission, boolean cancelMyRequest) {
        // sourceID is captured as a reference, not copied, so the queued call receives the same
        // String object.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyVideoPermission(uid, sourceID, oldPermission, newPermission, cancelMyRequest);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyVideoPermission(uid, sourceID, oldPermission, newPermission, cancelMyRequest);
                }
            });
        }
    }

    @Override
    final public void onModifyDisplayName(int uid, String oldName, String newName) {
        // Both name Strings are forwarded as the same references, and a null name is passed
        // through as null.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyDisplayName(uid, oldName, newName);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyDisplayName(uid, oldName, newName);
                }
            });
        }
    }

    @Override
    final public void onModifyReqVideoPermission(int uid, String sourceID, int oldVideoPermission, int newVideoPermission) {
        // Same dispatch as onModifyVideoPermission, minus the cancelMyRequest flag.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyReqVideoPermission(uid, sourceID, oldVideoPermission, newVideoPermission);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyReqVideoPermission(uid, sourceID, oldVideoPermission, newVideoPermission);
                }
            });
        }
    }

    @Override
    final public void onModifyReqPermission(int uid, int oldPermission, int newPermission) {
        // Same dispatch as onModifyPermission, minus the cancelMyRequest flag.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyReqPermission(uid, oldPermission, newPermission);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyReqPermission(uid, oldPermission, newPermission);
                }
            });
        }
    }

    @Override
    final public void onModifyMeetingStatus(int oldStatus, int newStatus) {
        // The status pair is forwarded in the order received: old value first, then new.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyMeetingStatus(oldStatus, newStatus);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyMeetingStatus(oldStatus, newStatus);
                }
            });
        }
    }

    @Override
    final public void onModifyGlobalControl(int oldControl, int newControl) {
        // Same pattern; the control values are passed through without interpretation.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyGlobalControl(oldControl, newControl);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyGlobalControl(oldControl, newControl);
                }
            });
        }
    }

    @Override
    final public void onModifyMeetingSyncType(int syncType) {
        // Only the new sync type is delivered; no earlier value is kept or compared.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyMeetingSyncType(syncType);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyMeetingSyncType(syncType);
                }
            });
        }
    }

    @Override
    final public void onModifyFollowPresenterType(int followType) {
        // Same single-value dispatch as onModifyMeetingSyncType.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyFollowPresenterType(followType);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyFollowPresenterType(followType);
                }
            });
        }
    }

    @Override
    final public void onModifyMeetingSyncLayout(MtgSyncLayout syncLayout) {
        // The MtgSyncLayout reference is captured rather than copied, so if the caller changes
        // that object before the main loop runs the Runnable, the target sees the changed state.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyMeetingSyncLayout(syncLayout);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyMeetingSyncLayout(syncLayout);
                }
            });
        }
    }

    @Override
    final public void onKickOut(int fromUid) {
        // Same dispatch; fromUid is delivered unchanged.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onKickOut(fromUid);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onKickOut(fromUid);
                }
            });
        }
    }

    @Override
    final public void onCheckHostPwdResult(int retCode) {
        // retCode is forwarded as received, with no interpretation of success or failure here.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onCheckHostPwdResult(retCode);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onCheckHostPwdResult(retCode);
                }
            });
        }
    }

    @Override
    final public void onLocalVideoToOpenByHost(int fromUid, String sourceID) {
        // Same dispatch as the other uid-and-source callbacks.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onLocalVideoToOpenByHost(fromUid, sourceID);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onLocalVideoToOpenByHost(fromUid, sourceID);
                }
            });
        }
    }

    @Override
    final public void onLocalVideoToCloseByHost(int fromUid, String sourceID) {
        // Paired with onLocalVideoToOpenByHost and using the same dispatch. Events queued from the
        // same thread through this one Handler run on the main loop in the order they were posted.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onLocalVideoToCloseByHost(fromUid, sourceID);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onLocalVideoToCloseByHost(fromUid, sourceID);
                }
            });
        }
    }

    @Override
    final public void onLocalAudioToOpenByHost(int fromUid, boolean mustOpen) {
        // The mustOpen flag is forwarded unchanged to the target.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onLocalAudioToOpenByHost(fromUid, mustOpen);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onLocalAudioToOpenByHost(fromUid, mustOpen);
                }
            });
        }
    }

    @Override
    final public void onLocalAudioToCloseByHost(int fromUid, boolean mustClose) {
        // Mirrors onLocalAudioToOpenByHost, with mustClose forwarded unchanged.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onLocalAudioToCloseByHost(fromUid, mustClose);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onLocalAudioToCloseByHost(fromUid, mustClose);
                }
            });
        }
    }

    @Override
    final public void onHandsUpStatus(int uid, boolean handsUp, long timestamp) {
        // The long timestamp is captured along with uid and handsUp and is not converted.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onHandsUpStatus(uid, handsUp, timestamp);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onHandsUpStatus(uid, handsUp, timestamp);
                }
            });
        }
    }

    @Override
    final public void onAppEnterBackgroundStatus(int uid, boolean toBackground) {
        // Same dispatch; the toBackground flag is passed through as received.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onAppEnterBackgroundStatus(uid, toBackground);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onAppEnterBackgroundStatus(uid, toBackground);
                }
            });
        }
    }

    @Override
    final public void onModifyMeetingAntPermission(int antType, boolean hasAntPermission) {
        // Both antType and the permission flag are forwarded unchanged.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onModifyMeetingAntPermission(antType, hasAntPermission);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onModifyMeetingAntPermission(antType, hasAntPermission);
                }
            });
        }
    }

    @Override
    final public void onLockMeetingStatus(boolean meetingLock) {
        // Same single-value dispatch pattern, here with a boolean.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onLockMeetingStatus(meetingLock);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onLockMeetingStatus(meetingLock);
                }
            });
        }
    }

    @Override
    final public void onLockMeeting(int retCode) {
        // Same retCode dispatch as onCheckHostPwdResult.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onLockMeeting(retCode);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onLockMeeting(retCode);
                }
            });
        }
    }

    @Override
    final public void onUnlockMeeting(int retCode) {
        // Mirrors onLockMeeting and uses the same dispatch.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onUnlockMeeting(retCode);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onUnlockMeeting(retCode);
                }
            });
        }
    }

    @Override
    final public void onSendSortedUserList(int retCode) {
        // Same retCode dispatch as the other result callbacks.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onSendSortedUserList(retCode);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onSendSortedUserList(retCode);
                }
            });
        }
    }

    @Override
    final public void onQuerySortedUserList(String sortedUserList) {
        // The list arrives as a single String reference and is delivered as is, without parsing.
        if (mMtgControlEvHandler == null) {
            return;
        }
        if (_isMainThread()) {
            mMtgControlEvHandler.onQuerySortedUserList(sortedUserList);
        } else {
            _post(new Runnable() {
                @Override
                public void run() {
                    mMtgControlEvHandler.onQuerySortedUserList(sortedUserList);
                }
            });
        }
    }

    /**
     * Looper.myLooper returns null on a thread that has no Looper, so such a thread compares
     * unequal and its events are posted rather than called directly.
     */
    private boolean _isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** Posts to the main thread, unless destroyRes has already dropped the main handler. */
    private void _post(Runnable task) {
        // The field is read once into a local, so the null check and the post act on the same
        // Handler reference.
        final Handler mainHandler = mMainHandler;
        if (null != mainHandler) {
            // Queuing puts the task on the main thread's message queue. The calling thread returns
            // without waiting for it to run.
            mainHandler.post(task);
        }
    }
}
