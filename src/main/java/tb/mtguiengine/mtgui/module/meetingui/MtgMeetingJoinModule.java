/*
 * Turns meeting engine result codes into UI reactions: dialogs through MtgUIDialogMgr, toasts,
 * rejoin attempts, and leave or destroy notices to a MeetingModuleStateListener. It tracks whether
 * the user is in the meeting and whether a reconnect wait is active. A Handler calls rejoinMeeting
 * 2000 ms after each scheduled request. initModule must run before a rejoin can be scheduled,
 * since sendReconnectHandlerMessage does nothing while the handler is null, and unInitModule
 * cancels any pending rejoin. Dialogs open only once a UI change listener that supplies the
 * Activity has been set.
 */
package tb.mtguiengine.mtgui.module.meetingui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.mtguiengine.mtgui.view.dialog.MtgUIWaitingReconnectDialog;
import tb.mtguiengine.mtgui.view.toolbar.MtgUIToolbar;

/**
 * MtgUIEngine 通用UI SDK 会议界面类
 */
public class MtgMeetingJoinModule {

  public interface MeetingModuleStateListener {

    void onNotifyMeetingLeft(int reason);

    void onNotifyMeetingLeave();

    void onNotifyMeetingDestroy();
  }

  private Context mContext;
  /**
   * Built with no Looper argument, so it binds to the looper of the thread that calls initModule,
   * which therefore needs one.
   */
  private Handler mHandlerReconnection;
  private MeetingModuleStateListener mModuleStateListener;
  private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;
  /**
   * While set, a failed join with 205 or 206 schedules another rejoin instead of opening a dialog.
   */
  private boolean mbReconnection = false;     //是否处于重连等待状态
  private boolean mbIsInConf = false;         // 是否在会议中

  public MtgMeetingJoinModule(Context context,
      MeetingModuleStateListener listener) {
    mContext = context;
    mModuleStateListener = listener;
  }

  public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener) {
    mUIChangeListener = listener;
  }

  public boolean isMbIsInConf() {
    return mbIsInConf;
  }

  public void initModule() {
    mbReconnection = false;
    mbIsInConf = false;
    mHandlerReconnection = new HandlerReconnection();
  }

  public void unInitModule() {
    mbReconnection = false;
    mbIsInConf = false;

    if (mHandlerReconnection != null) {
      mHandlerReconnection.removeCallbacksAndMessages(null);
      mHandlerReconnection = null;
    }
  }

  public void onJoinMeeting(int result) {
    if (result == 0) {
      mbIsInConf = true;
      mbReconnection = false;

      // On success, both the reconnect-wait dialog and dialog 5, the one onTimeOut opens, are
      // closed.
      if (MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow()) {
        MtgUIDialogMgr.getInstance().dismissWaitingReconnectDlg();
      }

      if (MtgUIDialogMgr.getInstance().isDlgShowing(5)) {
        MtgUIDialogMgr.getInstance().closeDlg(5);
      }
    } else if (result == 205
        || result == 206) {
      // During a reconnect wait this retries after 2000 ms. Otherwise the wait dialog opens, and
      // it schedules its own retry. If dialog 5 is already showing, nothing happens until the user
      // picks a button there.
      if (mbReconnection) {
        sendReconnectHandlerMessage();
      } else if (!MtgUIDialogMgr.getInstance()
          .isDlgShowing(5)) {
        showWaitingReconnectDlg();
      }
    } else if (result == 207) {
      showMaxAttendeesInRoomDlg();
    } else if(result == 102){
      //show dialog
      showAppKeyLicenseExpireDlg();
    } else {
      // Any other code shows a toast and asks the listener to destroy the meeting.
      MtgUIToastUtils.show(mContext,
          "这不是crash,请截图记录信息，onJoinMeetingSuccess:" + result,
          Toast.LENGTH_LONG);
      if (mModuleStateListener != null) {
        mModuleStateListener.onNotifyMeetingDestroy();
      }
    }
  }

  public void onCloseMeeting(int result, boolean isByMySelf) {
    // Closing by oneself notifies left and then destroy at once; otherwise the notice waits for
    // the dialog's button.
    if (isByMySelf) {
      if (mModuleStateListener != null) {
        mModuleStateListener.onNotifyMeetingLeft(result);
        mModuleStateListener.onNotifyMeetingDestroy();
      }
    } else {
      showCloseMeetingByHostDlg(result);
    }
  }

  public void onLeaveMeeting(int result) {
    // Only 10006 opens the kick-out dialog, and its button passes the same code on to
    // leaveAndDestroyMeeting.
    if (result == 10006) {
      showKickoutByHostDlg();
    } else {
      if (mModuleStateListener != null) {
        mModuleStateListener.onNotifyMeetingLeft(result);
        mModuleStateListener.onNotifyMeetingDestroy();
      }
    }
  }

  public void onDisconnect(int result) {
    // Cleared first, so a later reconnect timeout sees the user as out of the meeting and offers
    // dialog 5.
    mbIsInConf = false;

    switch (result) {
      case 300:
        showWaitingReconnectDlg();
        break;

      case 301:
        showDisconnectDuplicateUidDlg();
        break;

      case 302:
        showCloseMeetingByHostDlg(result);
        break;

      default:
        // Unlisted codes only show a toast; unlike the default branch of onJoinMeeting, no destroy
        // notice is sent.
        MtgUIToastUtils.show(mContext,
            "这不是crash,请截图记录信息，onDisconnect:" + result,
            Toast.LENGTH_LONG);
        break;
    }
  }

  public void leaveMeeting() {
    // Only clears the flag; nothing is asked of the engine here.
    mbIsInConf = false;
  }

  //被主持人踢出会议
  public void showKickoutByHostDlg() {
    if (mUIChangeListener != null) {
      MtgUIDialogMgr.getInstance()
          .showDialog(8, mUIChangeListener.getActivity(),
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  leaveAndDestroyMeeting(10006);
                }
              }, null, null);
    }
  }

  //重复登录
  public void showDisconnectDuplicateUidDlg() {
    if (mUIChangeListener != null) {
      MtgUIDialogMgr.getInstance().showDialog(
          12, mUIChangeListener.getActivity(),
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mModuleStateListener != null) {
                mModuleStateListener.onNotifyMeetingDestroy();
              }
            }
          },
          null, null);
    }
  }

  //主持人关闭会议
  public void showCloseMeetingByHostDlg(final int result) {
    if (mUIChangeListener != null) {
      MtgUIDialogMgr.getInstance().showDialog(11,
          mUIChangeListener.getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              leaveAndDestroyMeeting(result);
            }
          }, null, null);
    }
  }

  //主持人关闭会议对话框
  public void showCloseMeetingDialog() {
    if (mUIChangeListener != null) {
      MtgUIDialogMgr.getInstance()
          .showDialog(10, mUIChangeListener.getActivity(),
              null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Only the second click listener is given for dialog 10, and it asks the engine
                  // to close the whole meeting.
                  MtgEngine.shareInstance().closeMeeting();
                }
              }, null);
    }
  }

  public void showLeaveMeetingDialog(final MtgUIToolbar toolbarView) {
    if (mUIChangeListener != null) {
      MtgUIDialogMgr.getInstance()
          .showDialog(9, mUIChangeListener.getActivity(),
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  if (toolbarView != null) {
                    toolbarView.hideToolbar();
                  }
                }
              }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (toolbarView != null) {
                    toolbarView.hideToolbar();
                  }
                  // The flag is cleared before the engine is asked to leave.
                  mbIsInConf = false;
                  MtgEngine.shareInstance().leaveMeeting();
                }
              }, null);
    }
  }

  // 重连对话框点击回调
  public class WaitingReconnectListener implements MtgUIWaitingReconnectDialog.IWaitingReconnectDialogListener {

    // 取消重连
    @Override
    public void onCancelReconnect() {
      mbReconnection = false;

      if (mModuleStateListener != null) {
        mModuleStateListener.onNotifyMeetingLeave();
        mModuleStateListener.onNotifyMeetingDestroy();
      }
    }

    @Override
    public void onNormalDismiss() {
    }

    // 超时回调
    @Override
    public void onTimeOut() {
      mbReconnection = false;

      // Dialog 5 is offered only when the user is not back in the meeting. Its first button leaves
      // and destroys the meeting. Its second button restarts the wait dialog, which also schedules
      // a new rejoin.
      if (!mbIsInConf && mUIChangeListener != null) {
        MtgUIDialogMgr.getInstance()
            .showDialog(5,
                mUIChangeListener.getActivity(), new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    //返回
                    if (mModuleStateListener != null) {
                      mModuleStateListener.onNotifyMeetingLeave();
                      mModuleStateListener.onNotifyMeetingDestroy();
                    }
                  }
                }, new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    //重试  重新显示等待重连对话框
                    showWaitingReconnectDlg();
                  }
                }, null);
      }
    }
  }

  public void showWaitingReconnectDlg() {
    // Set before the Activity check, so a rejoin is still scheduled when the dialog cannot be
    // shown, and later 205 or 206 results keep retrying.
    mbReconnection = true;//正在等待重连

    if (mUIChangeListener != null && !mUIChangeListener.getActivity().isDestroyed()
        && !mUIChangeListener.getActivity().isFinishing()) {

      //显示等待重连对话框
      if (!MtgUIDialogMgr.getInstance().isWaittingReconnectDlgShow()) {
        MtgUIDialogMgr.getInstance()
            .showWaitingReconnectDlg(mUIChangeListener.getActivity(),
                new WaitingReconnectListener());
      }
    }

    sendReconnectHandlerMessage();
  }

  //会议人数已满
  public void showMaxAttendeesInRoomDlg() {
    if (mUIChangeListener != null) {
      MtgUIDialogMgr.getInstance().showDialog(
          17, mUIChangeListener.getActivity(),
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mModuleStateListener != null) {
                  mModuleStateListener.onNotifyMeetingDestroy();
              }
            }
          },
          null, null);
    }
  }


  public void showAppKeyLicenseExpireDlg() {
    if (mUIChangeListener != null) {
      MtgUIDialogMgr.getInstance().showDialog(
          18, mUIChangeListener.getActivity(),
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mModuleStateListener != null) {
                mModuleStateListener.onNotifyMeetingDestroy();
              }
            }
          },
          null, null);
    }

  }

  class HandlerReconnection extends Handler {

    @Override
    public void handleMessage(Message msg) {
      // Only what 1 triggers a rejoin; it is the only code that sendReconnectHandlerMessage posts.
      if (msg.what == 1) {
        MtgEngine.shareInstance().rejoinMeeting();
      }
    }
  }

  private void leaveAndDestroyMeeting(int result) {
    // The listener is notified before the engine is asked to leave.
    if (mModuleStateListener != null) {
      mModuleStateListener.onNotifyMeetingLeft(result);
      mModuleStateListener.onNotifyMeetingDestroy();
    }
    MtgEngine.shareInstance().leaveMeeting();
  }

  private void sendReconnectHandlerMessage() {
    if (mHandlerReconnection == null) {
      return;
    }

    // Removing any pending message before posting keeps at most one rejoin queued, so each call
    // restarts the delay; e.g. calls at 0 ms and 1500 ms give a single rejoin at 3500 ms.
    if (mHandlerReconnection.hasMessages(1)) {
      mHandlerReconnection.removeMessages(1);
    }

    mHandlerReconnection.sendEmptyMessageDelayed(1, 2000);
  }
}
