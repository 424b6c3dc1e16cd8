/*
 * Keeps one shared registry of the meeting UI's confirmation dialogs, keyed by integer id, plus a
 * single separate waiting-for-reconnect dialog. Callers reach the general `showDialog` builder
 * directly, or go through the id-based dispatcher, which clears every open dialog first and then
 * routes the id to a private helper with fixed strings. Each helper funnels down to the
 * ten-argument `showDialog`, which replaces any dialog already stored under the same id. Dialogs
 * leave the registry through their dismiss listener, `closeDlg` or `clear`. The convenience
 * methods that take no activity use the one supplied through `setUIChangeListener`, and do nothing
 * until it is set.
 */
package tb.mtguiengine.mtgui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;

/**
 * dialog manger class
 */
public final class MtgUIDialogMgr {

    /**
     * Open dialogs by id, at most one per id; an entry is present while its dialog is considered
     * showing, which is what `isDlgShowing` reports.
     */
    private SparseArray<MtgUIDialog> msparseArrayDlg = new SparseArray<>();
    /**
     * Kept apart from the id registry so `clear` never touches it; it is only dismissed through
     * `dismissWaitingReconnectDlg`, which also drops the reference.
     */
    private MtgUIWaitingReconnectDialog mDialogWaitingReconnect;
    /**
     * Supplies the current activity to the methods that take no context; while it is null those
     * methods silently show nothing.
     */
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;

    /**
     * Created eagerly when the class loads, and the constructor is private, so `getInstance`
     * always returns this one object.
     */
    private static MtgUIDialogMgr mInstance = new MtgUIDialogMgr();

    /**
     * Core builder that every text-based overload ends in: it aborts for a finishing or destroyed
     * activity, closes the previous dialog under `dlgID`, then builds a non-cancelable dialog and
     * registers it.
     */
    public void showDialog(final int dlgID, final Context context,
                           final CharSequence showMsg, final CharSequence showTitle,
                           final CharSequence firstBtnText, final View.OnClickListener firstBtnListener,
                           final CharSequence secBtnText, final View.OnClickListener secBtnListener,
                           final CharSequence thridBtnText, final View.OnClickListener thridBtnListener) {
        // Only an `Activity` context is checked; any other context, or null, passes through to the
        // dialog constructor unchecked.
        if (null != context && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        // Closes the previous dialog under the same id, so showing id 5 twice leaves exactly one
        // id-5 dialog on screen.
        closeDlg(dlgID);
        MtgUIDialog dlg = new MtgUIDialog(context, R.style.mtgui_custom_dialog_with_70Opaque_dark_bg);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle(showTitle);
        dlg.setShowMsg(showMsg);
        dlg.setFirstBtnText(firstBtnText, firstBtnListener);
        dlg.setSecBtnText(secBtnText, secBtnListener);
        dlg.setThridBtnText(thridBtnText, thridBtnListener);
        dlg.setCancelable(false);
        dlg.show();
        // The identity check in the listener matters: if an old dialog with this id is dismissed
        // after its replacement has been stored, the new entry is kept rather than removed.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (msparseArrayDlg.get(dlgID) == dialog) {
                    msparseArrayDlg.remove(dlgID);
                }
            }
        });
        // Stored after the listener is attached, so any later dismissal of this dialog removes its
        // own entry.
        msparseArrayDlg.put(dlgID, dlg);
    }

    /**
     * Resource-id variant: a button id of 0 becomes null text and is passed on that way to the
     * dialog setters, but the message and title ids are resolved without a check, so both must be
     * valid resources.
     */
    public void showDialog(final int dlgId, final Context context,
                           final int showMsgResId, final int showTitleResId,
                           final int firstBtnTextResId, final View.OnClickListener firstBtnListener,
                           final int secBtnTextResId, final View.OnClickListener secBtnListener,
                           final int thrBtnTextResId, final View.OnClickListener thridBtnListener) {

        String btn0TextString = null;
        String btn1TextString = null;
        String btn2TextString = null;
        // For example, with `secBtnTextResId` and `thrBtnTextResId` both 0, only `btn0TextString`
        // is looked up and the other two stay null.
        if (firstBtnTextResId != 0) {
            btn0TextString = context.getResources().getString(firstBtnTextResId);
        }
        if (secBtnTextResId != 0) {
            btn1TextString = context.getResources().getString(secBtnTextResId);
        }
        if (thrBtnTextResId != 0) {
            btn2TextString = context.getResources().getString(thrBtnTextResId);
        }
        showDialog(dlgId,
                context,
                context.getResources().getString(showMsgResId),
                context.getResources().getString(showTitleResId),
                btn0TextString,
                firstBtnListener,
                btn1TextString,
                secBtnListener,
                btn2TextString,
                thridBtnListener);
    }

    /**
     * Two-button resource variant; it passes 0 and null for the third button, so that button's
     * text stays null.
     */
    public void showDialog(final int dlgId, final Context context,
                           final int showMsgResId, final int showTitleResId,
                           final int firstBtnTextResId, final View.OnClickListener firstBtnListener,
                           final int secBtnTextResId, final View.OnClickListener secBtnListener) {
        showDialog(dlgId, context,
                showMsgResId,
                showTitleResId,
                firstBtnTextResId,
                firstBtnListener,
                secBtnTextResId,
                secBtnListener,
                0,
                null);
    }

    /**
     * Two-button text variant; null third-button text and listener are forwarded to the core
     * builder.
     */
    public void showDialog(final int dlgId, final Context context,
                           final CharSequence showMsg, final CharSequence showTitle,
                           final CharSequence btnText0, final View.OnClickListener listener0,
                           final CharSequence btnText1, final View.OnClickListener listener1) {
        showDialog(dlgId, context,
                showMsg,
                showTitle,
                btnText0,
                listener0,
                btnText1,
                listener1,
                null,
                null);
    }

    /**
     * Checkbox variant: it repeats the activity guard but does not close an existing dialog under
     * `dlgId` and adds no dismiss listener. Its registry entry therefore stays until `closeDlg`
     * drops a stale one or `clear` runs.
     */
    public void showDialog(final int dlgId, final Context context,
                           final CharSequence showMsg, final CharSequence showTitle,
                           final CharSequence btnText0, final View.OnClickListener listener0,
                           final CharSequence btnText1, final View.OnClickListener listener1,
                           final boolean isChecked, final CompoundButton.OnCheckedChangeListener checkedListener) {
        if (null != context && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        MtgUIDialog dlg = new MtgUIDialog(context);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle(showTitle);
        dlg.setShowMsg(showMsg);
        dlg.setFirstBtnText(btnText0, listener0);
        dlg.setSecBtnText(btnText1, listener1);
        dlg.setCancelable(false);
        dlg.setCheckBox(isChecked, checkedListener);
        dlg.show();
        // Overwrites whatever entry `dlgId` had, so a dialog already shown under that id is no
        // longer reachable through the registry.
        msparseArrayDlg.put(dlgId, dlg);
    }

    /**
     * Single-button resource variant; it forwards 0 and null as the second button, which ends up
     * with null text.
     */
    public void showDialog(final int dlgId, final Context context,
                           final int showMsgResId, final int showTitleResId,
                           final int btnTextResId0, final View.OnClickListener listener0) {
        showDialog(dlgId,
                context,
                showMsgResId,
                showTitleResId,
                btnTextResId0,
                listener0,
                0,
                null);
    }

    /**
     * Single-button text variant with no second button; the `String` parameters let the helpers
     * below pick this overload.
     */
    public void showDialog(final int dlgId, final Context context,
                           final String showMsg, final String showTitle,
                           final String btnText0, final View.OnClickListener listener0) {
        showDialog(dlgId, context,
                showMsg,
                showTitle,
                btnText0,
                listener0,
                null,
                null);
    }

    /**
     * Mixed variant: the message is text, while the title and the single button label are looked
     * up from resources and must be valid ids.
     */
    public void showDialog(final int dlgId, final Context context,
                           final String showMsg, final int showTitleResId,
                           final int btnTextResId0, final View.OnClickListener listener0) {
        showDialog(dlgId,
                context,
                showMsg,
                context.getResources().getString(showTitleResId),
                context.getResources().getString(btnTextResId0),
                listener0,
                null,
                null);
    }

    /**
     * Under id 15: title only, with a null message. The first button cancels and the second
     * confirms, which is the order `showWBDialog` passes its listeners in.
     */
    private void _showWBClearAll(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(15,
                activity,
                null,
                activity.getResources().getString(R.string.wb_dlg_confirm_clear_all),
                activity.getResources().getString(R.string.mtgui_dialog_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                secEvent);
    }

    private void _showWBClose(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(16,
                activity,
                null,
                activity.getResources().getString(R.string.wb_dlg_confirm_close),
                activity.getResources().getString(R.string.mtgui_dialog_request_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_request_ok),
                secEvent);
    }

    private void _showMaxAttendeesInRoomDlg(Activity activity, final View.OnClickListener firstEvent) {
        showDialog(17,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_max_attendees_in_room),
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                firstEvent);
    }

    private void _showAppKeyLicenseExpireDlg(Activity activity, final View.OnClickListener firstEvent) {
        showDialog(18,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_app_key_license_expire),
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                firstEvent);
    }

    /**
     * Audio permission request under id 1; the first listener goes on the cancel-labelled button
     * and the second on the ok-labelled one.
     */
    private void _showReqAudioPermissionDlg(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(1,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_request_audio_permission),
                activity.getResources().getString(R.string.mtgui_dialog_request_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_request_ok),
                secEvent);
    }

    private void _showReqStartScreenShareDlg(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(20,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_start_share),
                activity.getResources().getString(R.string.mtgui_dialog_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                secEvent);
    }

    private void _showReqVideoPermissionDlg(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(2,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_request_video_permission),
                activity.getResources().getString(R.string.mtgui_dialog_request_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_request_ok),
                secEvent);
    }

    private void _showCancelReqAudioDlg(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(3,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_cancel_request_audio),
                activity.getResources().getString(R.string.mtgui_dialog_request_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_request_ok),
                secEvent);
    }

    private void _showCancelReqVideoDlg(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(4,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_cancel_request_video),
                activity.getResources().getString(R.string.mtgui_dialog_request_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_request_ok),
                secEvent);
    }

    private void _showReconnectDlg(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(5,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_try_reconnect),
                activity.getResources().getString(R.string.mtgui_dialog_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_reconnect),
                secEvent);
    }

    /**
     * The kick-out title is a format string filled with the meeting-name resource; `firstEvent` is
     * bound to cancel and `secEvent` to confirm.
     */
    private void _showKickOutDlg(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(7,
                activity,
                null,
                String.format(activity.getResources().getString(R.string.mtgui_dialog_kickout_user),
                        activity.getResources().getString(R.string.mtgui_public_meeting_name)),
                activity.getResources().getString(R.string.mtgui_dialog_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                secEvent);
    }

    private void _showKickOutByHostDlg(Activity activity, final View.OnClickListener firstEvent) {
        showDialog(8,
                activity,
                null,
                String.format(activity.getResources().getString(R.string.mtgui_dialog_kickout_byhost),
                        activity.getResources().getString(R.string.mtgui_public_meeting_name)),
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                firstEvent);
    }

    private void _showCloseMeetingByHostDlg(Activity activity, final View.OnClickListener firstEvent) {
        showDialog(11,
                activity,
                null,
                String.format(activity.getResources().getString(R.string.mtgui_dialog_close_meeting_byhost_or_server),
                        activity.getResources().getString(R.string.mtgui_public_meeting_name)),
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                firstEvent);
    }

    /**
     * The format string receives the meeting-name resource twice, as two separate arguments, so it
     * must use two placeholders or ignore the extra argument.
     */
    private void _showDisconnectDuplicateUidDlg(Activity activity, final View.OnClickListener firstEvent) {
        showDialog(12,
                activity,
                null,
                String.format(activity.getResources().getString(R.string.mtgui_dialog_disconnect_duplicate_uid),
                        activity.getResources().getString(R.string.mtgui_public_meeting_name),
                        activity.getResources().getString(R.string.mtgui_public_meeting_name)),
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                firstEvent);
    }

    private void _showLeaveMeetingDlg(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(9,
                activity,
                null,
                String.format(activity.getResources().getString(R.string.mtgui_dialog_leave_meeting),
                        activity.getResources().getString(R.string.mtgui_public_meeting_name)),
                activity.getResources().getString(R.string.mtgui_dialog_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                secEvent);
    }

    private void _showCloseMeetingDlg(Activity activity, final View.OnClickListener firstEvent, final View.OnClickListener secEvent) {
        showDialog(10,
                activity,
                null,
                String.format(activity.getResources().getString(R.string.mtgui_dialog_close_meeting),
                        activity.getResources().getString(R.string.mtgui_public_meeting_name)),
                activity.getResources().getString(R.string.mtgui_dialog_cancel),
                firstEvent,
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                secEvent);
    }

    private void _showVideoFullDlg(Activity activity, final View.OnClickListener firstEvent) {
        showDialog(21,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_video_full),
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                firstEvent);
    }

    /**
     * Uses id 21, the same id as the video-full dialog, so showing either one closes the other
     * through the core builder's `closeDlg`.
     */
    private void _showAudioFullDlg(Activity activity, final View.OnClickListener firstEvent) {
        showDialog(21,
                activity,
                null,
                activity.getResources().getString(R.string.mtgui_dialog_audio_full),
                activity.getResources().getString(R.string.mtgui_dialog_confirm),
                firstEvent);
    }

    /**
     * Shows a single-confirm dialog under id 13 by calling the text overload directly. It does not
     * go through the dispatcher, so other open dialogs stay up; `uid` is not read.
     */
    public void showReqAudioVideoPermissionDlg(final int uid, View.OnClickListener listener) {
        if (null != mUIChangeListener) {
            if (mUIChangeListener.getActivity().isDestroyed() || mUIChangeListener.getActivity().isFinishing()) {
                return;
            }
            showDialog(13, mUIChangeListener.getActivity(),
                    null,
                    mUIChangeListener.getActivity().getResources().getString(R.string.mtgui_dialog_req_audio_video_device_permission),
                    mUIChangeListener.getActivity().getResources().getString(R.string.mtgui_dialog_confirm),
                    listener);
        }
    }

    /**
     * Goes through the dispatcher with id 7, so every other dialog is cleared first, and the
     * kick-out for `uid` is bound to the second (confirm) button.
     */
    public void showKickoutDlg(final int uid) {
        if (null != mUIChangeListener) {
            showDialog(7,
                    mUIChangeListener.getActivity(),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first (cancel) listener is null, so the cancel button takes no
                            // action of its own here.
                            MtgEngineMgr.getInstance().mtgControlKit().kickOut(uid);
                        }
                    },
                    null);
        }
    }

    /**
     * Dispatcher id 1; the confirm button sends an audio permission request only when the user
     * neither holds audio permission nor already has a request pending.
     */
    public void showAudioPermissionReqDlg(final MtgUIUser mSelfUserInfo) {
        if (null != mUIChangeListener) {
            showDialog(1,
                    mUIChangeListener.getActivity(),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mSelfUserInfo) {
                                // For example, `hasPermissionAudio` false and
                                // `hasReqPermissionAudio` true gives `!(false || true)`, which is
                                // false, so no duplicate request is sent.
                                if (!(mSelfUserInfo.hasPermissionAudio() || mSelfUserInfo.hasReqPermissionAudio())) {
                                    MtgEngineMgr.getInstance().mtgControlKit().reqPermission(1);
                                }
                            }
                        }
                    },
                    null);

        }
    }

    /**
     * 视频权限请求对话框
     */
    public void showVideoPermissionReqDlg(final MtgUserVideo userVideo) {
        // Dispatcher id 2; the confirm button requests video permission for the source id of
        // `userVideo`. `userVideo` is dereferenced only on click, so a null value fails at that
        // point, not here.
        if (null != mUIChangeListener) {
            showDialog(2,
                    mUIChangeListener.getActivity(),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This uses the same neither-granted-nor-pending rule as the audio
                            // case, with the request keyed by the video source id.
                            if (!(userVideo.hasPermissionVideo() || userVideo.hasReqPermissionVideo())) {
                                MtgEngineMgr.getInstance().mtgControlKit().reqVideoPermission(userVideo.getSourceID());
                            }
                        }
                    },
                    null);
        }
    }

    /**
     * This method only shows toasts and opens no dialog. A change in the local user's own hand
     * state is announced only when the user is not host, and another user's raise is announced
     * only when the local user is not a live user. `mSelfUserInfo` must be non-null.
     */
    public void showHandUpAndDownToast(Context context, int uid, boolean isHandUp, String userName,
                                       MtgUIUser mSelfUserInfo, boolean isTimeout) {
        // For the user's own hand going down, `isTimeout` picks the time-out message over the
        // plain hand-down message.
        if (uid == mSelfUserInfo.getUid()) {//申请的是自己
            if (!MtgEngineMgr.getInstance().isSelfHost()) {
                if (isHandUp) {
                    MtgUICustomToastUtils.showCustomTips(context, R.string.mtgui_meeting_toolbar_toast_self_hand_up);
                } else {
                    if (isTimeout) {
                        MtgUICustomToastUtils.showCustomTips(context, R.string.mtgui_meeting_toolbar_toast_self_hand_up_time_out);
                    } else {
                        MtgUICustomToastUtils.showCustomTips(context, R.string.mtgui_meeting_toolbar_toast_self_hand_down);
                    }
                }
            }
        } else {
            // A lowered hand from another user produces no toast at all.
            if (isHandUp && !mSelfUserInfo.isLiveUser()) {
                MtgUICustomToastUtils.showCustomToastWithTail(context, userName,
                        context.getResources().getString(R.string.mtgui_meeting_toast_other_hand_up));
            }
        }
    }

    /**
     * 显示重连对话框
     */
    public void showWaitingReconnectDlg(Activity activity,
                                        MtgUIWaitingReconnectDialog.IWaitingReconnectDialogListener iListener) {
        // Clearing every dialog first also dismisses and drops any showing reconnect dialog, so
        // the code after this line then builds a fresh one owned by `activity`.
        _dismissAllDlg();
        if (null == mDialogWaitingReconnect) {
            mDialogWaitingReconnect = new MtgUIWaitingReconnectDialog(activity, R.style.mtgui_custom_dialog_with_70Opaque_dark_bg);
            mDialogWaitingReconnect.setCanceledOnTouchOutside(false);
            mDialogWaitingReconnect.setCancelable(false);
        } else {
            // A reused reconnect dialog is shown only if its owner activity is still alive;
            // otherwise the call returns without showing anything and without swapping the
            // listener.
            if (mDialogWaitingReconnect.getOwnerActivity() == null || mDialogWaitingReconnect.getOwnerActivity().isFinishing()) {
                return;
            }
            if (mDialogWaitingReconnect.getOwnerActivity().isDestroyed()) {
                return;
            }
        }
        // The listener is replaced on every call, so only the most recent caller receives the
        // reconnect dialog's callbacks.
        mDialogWaitingReconnect.setWaitingReconnectDialogListener(iListener);
        mDialogWaitingReconnect.show();
    }

    /**
     * This returns false both when no reconnect dialog exists and when one exists but is hidden.
     */
    public boolean isWaittingReconnectDlgShow() {
        if (mDialogWaitingReconnect != null) {
            return mDialogWaitingReconnect.isShowing();
        } else {
            return false;
        }
    }

    /**
     * The dialog is dismissed and the reference dropped only while it is showing and its owner
     * activity is neither missing, finishing nor destroyed; in any other state the reference is
     * kept.
     */
    public void dismissWaitingReconnectDlg() {
        if (null != mDialogWaitingReconnect) {
            if (mDialogWaitingReconnect.isShowing()
                    && null != mDialogWaitingReconnect.getOwnerActivity()
                    && !mDialogWaitingReconnect.getOwnerActivity().isFinishing()) {
                if (mDialogWaitingReconnect.getOwnerActivity().isDestroyed()) {
                    return;
                }
                mDialogWaitingReconnect.dismiss();
                // Dropping the reference makes the next `showWaitingReconnectDlg` build a new
                // dialog rather than reuse this one.
                mDialogWaitingReconnect = null;
            }
        }
    }

    /**
     * Id-based dispatcher: `listener0` goes to the first button and `lisener1` to the second, and
     * `arg2` is not read. Single-button ids (8, 11, 12, 17, 18, 21, 22) ignore `lisener1`.
     */
    public void showDialog(int dlgId, Activity activity,
                           View.OnClickListener listener0, View.OnClickListener lisener1, Object arg2) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // The clear runs before the switch, so an id with no case (for example 6, 13, 14 or 19)
        // still closes every open dialog and then shows nothing.
        _dismissAllDlg();
        switch (dlgId) {
            case 1:
                _showReqAudioPermissionDlg(activity, listener0, lisener1);
                break;
            case 2:
                _showReqVideoPermissionDlg(activity, listener0, lisener1);
                break;
            case 3:
                _showCancelReqAudioDlg(activity, listener0, lisener1);
                break;
            case 4:
                _showCancelReqVideoDlg(activity, listener0, lisener1);
                break;
            case 5:
                _showReconnectDlg(activity, listener0, lisener1);
                break;
            case 7:
                _showKickOutDlg(activity, listener0, lisener1);
                break;
            case 8:
                _showKickOutByHostDlg(activity, listener0);
                break;
            case 9:
                _showLeaveMeetingDlg(activity, listener0, lisener1);
                break;
            case 10:
                _showCloseMeetingDlg(activity, listener0, lisener1);
                break;
            case 11:
                _showCloseMeetingByHostDlg(activity, listener0);
                break;
            case 12:
                _showDisconnectDuplicateUidDlg(activity, listener0);
                break;
            case 15:
                _showWBClearAll(activity, listener0, lisener1);
                break;
            case 16:
                _showWBClose(activity, listener0, lisener1);
                break;
            case 17:
                _showMaxAttendeesInRoomDlg(activity, listener0);
                break;
            case 18:
                _showAppKeyLicenseExpireDlg(activity, listener0);
                break;
            case 20:
                _showReqStartScreenShareDlg(activity,listener0,lisener1);
                break;
            case 21:
                _showVideoFullDlg(activity, listener0);
                break;
            case 22:
                _showAudioFullDlg(activity, listener0);
                break;
        }
    }

    /**
     * Whiteboard entry point: only ids 15 and 16 are forwarded, and any other id shows nothing and
     * dismisses nothing. A finishing or destroyed activity is rejected here before the dispatcher
     * checks it again.
     */
    public void showWBDialog(int dialogId, View.OnClickListener cListener, View.OnClickListener sListener) {
        if (null != mUIChangeListener) {
            if (mUIChangeListener.getActivity().isDestroyed()) {
                return;
            }
            if (mUIChangeListener.getActivity().isFinishing()) {
                return;
            }
            switch (dialogId) {
                case 15:
                    showDialog(15, mUIChangeListener.getActivity(), cListener, sListener, null);
                    break;
                case 16:
                    showDialog(16, mUIChangeListener.getActivity(), cListener, sListener, null);
                    break;
            }
        }
    }

    /**
     * This is the counterpart of `initModule` and does the same as `destroy`.
     */
    public void unInitModule() {
        destroy();
    }

    /**
     * Unlike `dismissWaitingReconnectDlg`, this drops the reconnect reference even when the dialog
     * could not be dismissed, for example because its owner activity is already finishing.
     */
    public void destroy() {
        _dismissAllDlg();
        mDialogWaitingReconnect = null;
    }

    /**
     * The reconnect dialog is handled first and separately, because `clear` only walks the id
     * registry.
     */
    private void _dismissAllDlg() {
        if (isWaittingReconnectDlgShow()) {
            dismissWaitingReconnectDlg();
        }
        clear();
    }

    /**
     * When the owner activity is alive, the entry is removed by the dismiss listener that the core
     * builder attached, not here. A stale entry whose owner activity is gone, finishing or
     * destroyed is removed directly without calling `dismiss`.
     */
    public void closeDlg(int dlgId) {
        MtgUIDialog dlg = msparseArrayDlg.get(dlgId);
        if (null != dlg) {
            // A null owner activity is treated like a finishing one, so the entry is dropped
            // without touching the window.
            if (dlg.getOwnerActivity() == null || dlg.getOwnerActivity().isFinishing()) {
                msparseArrayDlg.remove(dlgId);
                return;
            }
            if (dlg.getOwnerActivity().isDestroyed()) {
                msparseArrayDlg.remove(dlgId);
                return;
            }
            // For dialogs from the checkbox overload, which have no dismiss listener, this hides
            // the window but leaves the registry entry in place.
            dlg.dismiss();
        }
    }

    /**
     * Empties the registry completely, and calls `dismiss` only on dialogs whose owner activity is
     * present and still alive.
     */
    public void clear() {
        // walk backwards so removing entries does not skip any
        for (int i = msparseArrayDlg.size() - 1; i >= 0; i--) {
            final MtgUIDialog dlg = msparseArrayDlg.valueAt(i);
            // Removing the entry before dismissing means the dismiss listener finds no matching
            // entry and does nothing, and an entry is never left behind.
            msparseArrayDlg.removeAt(i);
            if (null != dlg.getOwnerActivity() && !dlg.getOwnerActivity().isFinishing()) {
                if (!dlg.getOwnerActivity().isDestroyed()) {
                    dlg.dismiss();
                }
            }
        }
    }

    /**
     * Pass the listener whose `getActivity` is the current activity; the convenience show methods
     * dereference that activity without a null check.
     */
    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener) {
        this.mUIChangeListener = mUIChangeListener;
    }

    public void initModule() {
        //nothing to do for now
    }

    /**
     * True while an entry exists for the id, which can outlive the window for dialogs that were
     * closed outside this class's removal paths.
     */
    public boolean isDlgShowing(int dlgId) {
        return null != msparseArrayDlg.get(dlgId);
    }

    private MtgUIDialogMgr() {
    }

    /**
     * Returns the single instance created when the class loaded; it is never null and never
     * recreated.
     */
    public static MtgUIDialogMgr getInstance() {
        return mInstance;
    }

}
